/*
 * Produces a random UUID as 32 hex characters, with its four dashes removed.
 */
package com.talletia.itp.ssb.framework.commonutil;

import java.util.UUID;

public class UuidUtil {
    /**
     * random UUID without dashes
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
