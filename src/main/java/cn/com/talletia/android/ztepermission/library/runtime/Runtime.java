/*
 * Implements RuntimeOption for one Source. Each permission call builds a fresh RuntimeRequest on
 * that source, and setting() builds an AllRequest on it.
 */
package cn.com.talletia.android.ztepermission.library.runtime;

import cn.com.talletia.android.ztepermission.library.runtime.option.RuntimeOption;
import cn.com.talletia.android.ztepermission.library.runtime.setting.AllRequest;
import cn.com.talletia.android.ztepermission.library.runtime.setting.SettingRequest;
import cn.com.talletia.android.ztepermission.library.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests from one source.
 */
public class Runtime implements RuntimeOption {

    private final Source mSource;

    public Runtime(Source source) {
        this.mSource = source;
    }

    @Override
    public PermissionRequest permission(String... permissions) {
        return new RuntimeRequest(mSource, permissions);
    }

    @Override
    public PermissionRequest permission(String[]... groups) {
        // Groups are flattened in order. A null group is skipped, and null permissions inside a
        // group are dropped later by the RuntimeRequest constructor.
        List<String> permissions = new ArrayList<String>();
        if (groups != null) {
            for (String[] group : groups) {
                if (group != null) {
                    permissions.addAll(Arrays.asList(group));
                }
            }
        }
        // Example: (CALENDAR, CAMERA) becomes [READ_CALENDAR, WRITE_CALENDAR, CAMERA].
        return new RuntimeRequest(mSource, permissions.toArray(new String[0]));
    }

    @Override
    public SettingRequest setting() {
        return new AllRequest(mSource);
    }
}
