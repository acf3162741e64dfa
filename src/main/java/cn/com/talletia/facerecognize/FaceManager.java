/*
 * Drives face registration and verification. It launches CaptureActivity with security, mode, user
 * and language extras, or registers a picture from a file through the native engine in
 * SystemUtils. Native face ids are stored per user key in the "userFaceId" preferences.
 * Picture-based calls use the key user + "_pic", while startCapture and isUserRegistered use the
 * bare name, so the two kinds of registration are tracked separately. prepareModels copies the
 * model assets into the app's files directory before registerFace and verifyFace use the engine.
 */
package cn.com.talletia.facerecognize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import cn.com.talletia.facerecognize.activity.CaptureActivity;
import cn.com.talletia.facerecognize.util.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FaceManager {
    /**
     * Values sent in the "security" extra; every launch shown here sends SECURITY_ON.
     */
    public static int SECURITY_OFF = 0;

    public static int SECURITY_ON = 1;

    public static int SECURITY_STRICT = 2;

    /**
     * Values sent in the "mode" extra: register 0, verify 1.
     */
    public static int MODE_REGISTER = 0;

    public static int MODE_VERIFY = 1;

    public static int MODE_PREVIEW = 2;

    private String user;

    private String token;

    private boolean secured;

    /**
     * Set true by startCapture, registerFace and verifyFace; nothing shown resets it.
     */
    private boolean started = false;

    /**
     * Volatile, so double-checked locking in getInstance cannot expose a half-built instance.
     */
    private static volatile FaceManager instance;

    private FaceManager() {

    }

    public static FaceManager getInstance() {
        if (instance == null) {
            synchronized (FaceManager.class) {
                if (instance == null) {
                    instance = new FaceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Chooses register mode when the bare user name has no stored face, otherwise verify mode; the
     * result comes back to the activity's onActivityResult with requestCode.
     */
    public void startCapture(Activity activity, String user, int requestCode, String language) {
        started = true;
        this.user = user;
        if (!SystemUtils.hasRegisteredFace(activity, user)) {
            Intent intent = new Intent();
            intent.setClass(activity, CaptureActivity.class);
            intent.putExtra("security", SECURITY_ON);
            // * 注册为0，验证为1
            intent.putExtra("mode", MODE_REGISTER);
            intent.putExtra("user", user);
            intent.putExtra("language", language);
            activity.startActivityForResult(intent, requestCode);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, CaptureActivity.class);
            intent.putExtra("security", SECURITY_ON);
            // * 注册为0，验证为1
            intent.putExtra("mode", MODE_VERIFY);
            intent.putExtra("user", user);
            intent.putExtra("language", language);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public boolean isUserRegistered(Activity activity, String user) {
        return SystemUtils.hasRegisteredFace(activity, user);
    }

    /**
     * Uses the same "_pic" key that registerFace and verifyFace build.
     */
    public boolean isPictureRegistered(Activity activity, String user) {
        user += "_pic";
        return SystemUtils.hasRegisteredFace(activity, user);
    }

    /**
     * 我们限定：
     * 1.注册的图片大小应该在4000*4000以内
     * 2.图片宽、高都能被2整除。不能被2整除时，我们会截下图片(缩小图片宽、高直到能被2整除)
     */
    public boolean registerFace(Activity activity, String user, String filePath) {
        // Models must be in place before initEngineJNI reads the facerecbins directory.
        prepareModels(activity);
        started = true;
        this.user = user + "_pic";
        // The old face is deleted before the file checks, so any failure return below leaves this
        // user with no stored picture face.
        SystemUtils.deleteFace(activity, this.user);

        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.photo_not_exist), Toast.LENGTH_LONG).show();
            return false;
        }

        Bitmap originalBitmap;
        try {
            originalBitmap = BitmapFactory.decodeFile(filePath);
            if (originalBitmap == null) return false;
        } catch (Exception e) {
            return false;
        }

        // 限制bitmap大小
        int bitmapWidth = originalBitmap.getWidth();
        int bitmapHeight = originalBitmap.getHeight();
        int MAX_D = 4000;
        if(bitmapWidth > MAX_D || bitmapHeight > MAX_D) {
            Toast.makeText(activity, activity.getResources().getString(R.string.bitmap_too_big), Toast.LENGTH_LONG).show();
            originalBitmap.recycle();
            return false;
        }

        // 限制bitmap宽高能被2整除
        int nWidth = bitmapWidth % 2 != 0 ? bitmapWidth - 1 : bitmapWidth;
        int nHeight = bitmapHeight % 2 != 0 ? bitmapHeight - 1 : bitmapHeight;
        if (nWidth != bitmapWidth || nHeight != bitmapHeight) {
            // * bitmap宽高缩小1个像素
            Bitmap resourceBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, nWidth, nHeight);
            originalBitmap.recycle();
            originalBitmap = resourceBitmap;
        }

        // Passes the id stored for this user, or -1 when none exists.
        SystemUtils.initEngineJNI(activity.getFilesDir().getAbsolutePath() + File.separator + "facerecbins",
                activity.getSharedPreferences("userFaceId", Context.MODE_PRIVATE).getInt(this.user, -1),
                nWidth, nHeight, 0);
        // Buffer of width × height × 3/2 bytes; for 1280×720 that is 1,382,400 bytes, filled by
        // convertBitmap.
        byte[] data = new byte[nWidth * nHeight * 3 / 2];
        SystemUtils.convertBitmap(originalBitmap, data);

        int managedId = SystemUtils.registerJNI(data, nWidth, nHeight, 180);

        // * 返回-1表示注册失败
        originalBitmap.recycle();
        // The engine is released on both outcomes; only a successful id is saved under the "_pic"
        // key.
        if (managedId != -1) {
            SharedPreferences pref = activity.getSharedPreferences("userFaceId", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(this.user, managedId);
            editor.commit();
            SystemUtils.releaseEngineJNI();
            return true;
        } else {
            SystemUtils.releaseEngineJNI();
            Toast.makeText(activity, activity.getResources().getString(R.string.face_reg_failed), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Verification needs a prior registerFace for the same user; CaptureActivity gets the "_pic"
     * key, not the bare name.
     */
    public void verifyFace(Activity activity, String user, int requestCode, String language) {
        prepareModels(activity);
        started = true;
        this.user = user + "_pic";
        if(!SystemUtils.hasRegisteredFace(activity, this.user)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_user_info), Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent();
        intent.setClass(activity, CaptureActivity.class);
        intent.putExtra("security", SECURITY_ON);
        // * 注册为0，验证为1
        intent.putExtra("mode", MODE_VERIFY);
        intent.putExtra("user", this.user);
        intent.putExtra("language", language);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 准备模型
     *
     */
    public void prepareModels(Activity activity) {
        try {
            // Assets from the "facerecbins" asset folder are copied into its Models subdirectory,
            // and tie_FaceDetectSSD.bin serves as the marker that the copy exists.
            String parentPath = activity.getFilesDir().getAbsolutePath() + File.separator + "facerecbins";
            File model = new File(parentPath + File.separator + "Models/tie_FaceDetectSSD.bin");

            // * 没有模型文件却有facedat文件，先删除facedat文件
            File hFaceDatFile = new File(parentPath + File.separator + "zteFace.dat");
            if (!model.exists() && hFaceDatFile.exists()) {
                hFaceDatFile.delete();
            }

            // * 如果是第一次或者版本有更新，则替换模型文件
            if (checkVersionChanged(activity) || !model.exists()) {
                // Creates the Models directory, which is the model file's parent.
                model.getParentFile().mkdirs();
                String[] fileNames = activity.getAssets().list("facerecbins");
                for (int i = 0; i < fileNames.length; i ++) {
                    String fileName = fileNames[i];
                    InputStream is = activity.getAssets().open("facerecbins" + File.separator + fileName);
                    try {
                        FileOutputStream os = new FileOutputStream(new File(parentPath + File.separator + "Models/" + fileName));
                        try {
                            byte[] buffer = new byte[1024];
                            int count = 0;
                            while ((count = is.read(buffer)) != -1) {
                                os.write(buffer, 0, count);
                            }
                            os.flush();
                        } finally {
                            os.close();
                        }
                    } finally {
                        is.close();
                    }
                }
            }

        } catch (Exception e) {
            // Any I/O failure stops copying partway; the error is printed, not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Returns true only on the first call after the version name changes, because the new name is
     * saved at once. The first run stores the name and returns false, leaving the missing marker
     * file to trigger the copy.
     */
    private boolean checkVersionChanged(Activity activity) {
        boolean versionChanged = false;
        PackageManager pm = activity.getPackageManager();
        try {
            String versionName = pm.getPackageInfo(activity.getPackageName(), 0).versionName;
            SharedPreferences pref = activity.getSharedPreferences("versionname", Context.MODE_PRIVATE);
            if (pref.contains("versionName")) {
                if (!pref.getString("versionName", "").equals(versionName)) {
                    versionChanged = true;
                    pref.edit().putString("versionName", versionName).apply();
                }
            } else {
                pref.edit().putString("versionName", versionName).apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionChanged;
    }

    public String getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public boolean isSecured() {
        return secured;
    }

    public boolean isStarted() {
        return started;
    }

}
