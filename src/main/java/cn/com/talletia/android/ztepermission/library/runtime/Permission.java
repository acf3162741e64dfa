/*
 * Names the runtime permission strings, bundles them into groups, and turns permissions into the
 * readable group names from string resources. The three transformText overloads all end in the
 * List form. That form looks up each permission with nameOf, skips those in no group and keeps
 * each resulting name once, in order of first appearance.
 */
package cn.com.talletia.android.ztepermission.library.runtime;

import android.content.Context;

import cn.com.talletia.android.ztepermission.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions by group, and the names the user reads for them.
 */
public final class Permission {

    /**
     * Each value is the platform permission string matching the constant's name.
     */
    public static final String READ_CALENDAR = "android.permission.READ_CALENDAR";
    public static final String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String READ_CONTACTS = "android.permission.READ_CONTACTS";
    public static final String WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
    public static final String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String CALL_PHONE = "android.permission.CALL_PHONE";
    public static final String READ_CALL_LOG = "android.permission.READ_CALL_LOG";
    public static final String WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
    public static final String BODY_SENSORS = "android.permission.BODY_SENSORS";
    public static final String SEND_SMS = "android.permission.SEND_SMS";
    public static final String RECEIVE_SMS = "android.permission.RECEIVE_SMS";
    public static final String READ_SMS = "android.permission.READ_SMS";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * The arrays taken by the String[]... overloads; nameOf matches a permission against them to
     * find its name.
     */
    public static final class Group {
        public static final String[] CALENDAR = {READ_CALENDAR, WRITE_CALENDAR};
        /**
         * Qualified because inside Group the simple name CAMERA would mean this array field
         * itself.
         */
        public static final String[] CAMERA = {Permission.CAMERA};
        public static final String[] CONTACTS = {READ_CONTACTS, WRITE_CONTACTS, GET_ACCOUNTS};
        public static final String[] LOCATION = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
        public static final String[] MICROPHONE = {RECORD_AUDIO};
        public static final String[] PHONE = {READ_PHONE_STATE, CALL_PHONE, READ_CALL_LOG, WRITE_CALL_LOG};
        public static final String[] SENSORS = {BODY_SENSORS};
        public static final String[] SMS = {SEND_SMS, RECEIVE_SMS, READ_SMS};
        public static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }

    private Permission() {
    }

    /**
     * The names of the permissions' groups, each once, in the order of the permissions.
     */
    public static List<String> transformText(Context context, String... permissions) {
        // A null array becomes a null list, which the List overload turns into an empty result.
        return transformText(context, permissions == null ? null : Arrays.asList(permissions));
    }

    /**
     * Null groups are skipped and the rest flattened in order.
     */
    public static List<String> transformText(Context context, String[]... groups) {
        List<String> permissions = new ArrayList<String>();
        if (groups != null) {
            for (String[] group : groups) {
                if (group != null) {
                    permissions.addAll(Arrays.asList(group));
                }
            }
        }
        return transformText(context, permissions);
    }

    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<String>();
        // A null list gives an empty list, never null.
        if (permissions == null) {
            return names;
        }
        // Example: [WRITE_CALENDAR, CAMERA, READ_CALENDAR, "x"] gives [calendar name, camera
        // name]. READ_CALENDAR maps to a name already kept, and "x" is in no group.
        for (String permission : permissions) {
            int nameId = nameOf(permission);
            if (nameId == 0) {
                continue;
            }
            // Names are compared as text after lookup, so two permissions of one group give one
            // entry.
            String name = context.getString(nameId);
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * A linear scan; each group holds at most four entries.
     */
    private static boolean in(String permission, String[] group) {
        return Arrays.asList(group).contains(permission);
    }

    /**
     * Tries the groups in a fixed order and returns the first match's string resource id, or 0 for
     * null or an unknown permission. No permission sits in two groups, so the order doesn't change
     * the result.
     */
    private static int nameOf(String permission) {
        if (permission == null) {
            return 0;
        }
        if (in(permission, Group.CALENDAR)) {
            return R.string.permission_name_calendar;
        } else if (in(permission, Group.CAMERA)) {
            return R.string.permission_name_camera;
        } else if (in(permission, Group.CONTACTS)) {
            return R.string.permission_name_contacts;
        } else if (in(permission, Group.LOCATION)) {
            return R.string.permission_name_location;
        } else if (in(permission, Group.MICROPHONE)) {
            return R.string.permission_name_microphone;
        } else if (in(permission, Group.PHONE)) {
            return R.string.permission_name_phone;
        } else if (in(permission, Group.SENSORS)) {
            return R.string.permission_name_sensors;
        } else if (in(permission, Group.SMS)) {
            return R.string.permission_name_sms;
        } else if (in(permission, Group.STORAGE)) {
            return R.string.permission_name_storage;
        }
        return 0;
    }
}
