/*
 * Returns the fixed value "1" for both version code and source type. The context argument is
 * ignored.
 */
package cn.com.talletia.lib.zm.commonutils;

import android.content.Context;

public class FixedConfig {
    public FixedConfig(Context context) {
    }

    public String getVersionCode() {
        return "1";
    }

    public String getSourceType() {
        return "1";
    }
}
