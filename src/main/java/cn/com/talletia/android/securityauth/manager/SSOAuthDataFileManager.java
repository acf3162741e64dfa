package cn.com.talletia.android.securityauth.manager;

import android.content.Context;

import cn.com.talletia.android.filestorage.FileStorageManager;
import cn.com.talletia.android.securityauth.constants.SecurityConstants;

/**
 * The SSO login data (JSON) kept encrypted in a file of the SSO token directory.
 */
public class SSOAuthDataFileManager {

    public static final String AUTH_DATA_FILE_NAME = "sso_auth.dat";

    private final FileStorageManager fileStorageManager;

    public SSOAuthDataFileManager(Context context) {
        this.fileStorageManager = new FileStorageManager(context);
    }

    public boolean saveAuthData(String authData) {
        return fileStorageManager.encryptStringToFile(SecurityConstants.SSO_TOKEN_DIR, AUTH_DATA_FILE_NAME, authData);
    }

    /**
     * The saved data, or null with none.
     */
    public String readAuthData() {
        return fileStorageManager.decryptStringFromFile(SecurityConstants.SSO_TOKEN_DIR, AUTH_DATA_FILE_NAME);
    }

    public boolean clearAuthData() {
        return fileStorageManager.getFile(SecurityConstants.SSO_TOKEN_DIR, AUTH_DATA_FILE_NAME).delete();
    }
}
