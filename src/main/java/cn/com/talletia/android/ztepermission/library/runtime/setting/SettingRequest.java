package cn.com.talletia.android.ztepermission.library.runtime.setting;

/**
 * Setting page request.
 *
 */
public interface SettingRequest {

    /**
     * Open a setting page with a request code.
     * @param requestCode The request code for setting callback results.
     */
    void start(int requestCode);

}
