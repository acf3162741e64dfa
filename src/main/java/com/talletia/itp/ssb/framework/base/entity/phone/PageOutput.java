/*
 * Serializable page-result entity holding two int fields and one string field, with no accessors
 * declared.
 */
package com.talletia.itp.ssb.framework.base.entity.phone;

import com.google.gson.annotations.Expose;
import com.talletia.itp.ssb.framework.base.entity.BaseJsonEntity;

/**
 * common page params
 *
 */
public class PageOutput extends BaseJsonEntity {
    /**
     * Excluded from Gson serialization in both directions.
     */
    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 3865880744560756962L;
    private int T;
    private int U;
    private String E;
}
