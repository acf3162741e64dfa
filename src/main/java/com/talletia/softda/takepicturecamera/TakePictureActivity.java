/*
 * Camera screen that captures one photo, shows it for review and returns its file path to the
 * caller, optionally after an editing round trip. onCreate opens the default camera and attaches a
 * CameraPreview. It then binds the buttons, builds the picture callback and starts an
 * OrientationListener that turns three buttons. A shutter press records the device angle and calls
 * takePicture. The callback decodes, rotates, scales and saves a JPEG under the app's files
 * directory, then switches the bottom ViewSwitcher to the review child. The canOperate and
 * lastPhotoTime fields are shared by all handlers and block input while a capture runs and for 5
 * seconds after it.
 */
package com.talletia.softda.takepicturecamera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.com.talletia.android.glide.GlideUtils;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.edit_image.imaging.IMGEditActivity;
import com.talletia.softda.edit_image.imaging.core.edit.EditParams;
import com.talletia.softda.edit_image.imaging.core.cache.ImageCache;
import com.talletia.softda.edit_image.imaging.core.util.SampleSizeCalculator;
import com.talletia.softda.moa.bean.EditImageOperation;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.PathUtils;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TakePictureActivity extends UcsActivity implements View.OnClickListener, CircleOnCamera.AutoFocusListener {

    private CameraPreview cameraPreview;
    /**
     * Opened in onCreate, reassigned from the preview on each shot, and stopped in the picture
     * callback.
     */
    Camera camera;
    /**
     * Child 0 holds the capture controls and child 1 the review controls; the back handling treats
     * the displayed child as the screen state.
     */
    private ViewSwitcher bottomSwitcher;
    private ImageView showPhoto;

    private ImageButton photoButton;
    private ImageButton lensChangeButton;
    private ImageButton closeButton;
    private ImageButton flashClosedButton;
    private ImageButton flashAutoButton;
    private TextView takeAgainText;
    private TextView editImageText;
    private TextView sendText;

    private ViewStub introductionStub;
    private ImageView introductionImage;
    private TextView nextButton;
    private ImageButton closeFinishButton;
    private RelativeLayout introductionLayout;
    private int screenWidth;
    private int screenHeight;

    /**
     * Time of the last shutter press; execute2 resets it to 0 so the interval checks pass at once.
     */
    private long lastPhotoTime = 0;
    private final int photoIntervalMs = 5000;
    private static int REQUEST_CODE = 0x0001;

    private static String[] PERMISSION_NAMES = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * False from the shutter press until the picture callback's finally block, so back, close,
     * edit, send, retake and lens or flash changes do nothing meanwhile.
     */
    private boolean canOperate = true;
    /**
     * Absolute path of the saved capture; null until the first capture, and deleted on retake,
     * close and after an edit result.
     */
    private String imagePath;

    /**
     * Filled from the editor's result; finishWithResult reads only the first entry.
     */
    private ArrayList<EditImageOperation> editOperations = new ArrayList<EditImageOperation>();

    /**
     * Device angle in degrees taken at the shutter press, used to counter-rotate the saved image.
     */
    private int rotationDegrees;
    private OrientationListener orientationListener;
    private ArrayList<View> rotatableViews = new ArrayList<>();
    private CircleOnCamera focusCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_picture_activity);

        // Has to run before any capture, because the picture callback scales using these sizes.
        readScreenSize(TakePictureActivity.this);
        showPhoto = findViewById(R.id.show_photo);
        bottomSwitcher = findViewById(R.id.take_bottom);
        focusCircle = findViewById(R.id.circleOnCamera);
        focusCircle.setIAutoFocus(this);
        // If the camera can't be opened, the activity finishes before the preview, buttons or
        // orientation listener exist, which is why onDestroy checks the listener for null.
        try {
            camera = Camera.open();
        } catch (RuntimeException r) {
            r.printStackTrace();
            finish();
            return;
        }
        cameraPreview = new CameraPreview(this,camera,focusCircle);
        ((FrameLayout) findViewById(R.id.camera_preview)).addView(cameraPreview);

        // Binds the button and introduction fields; collectRotatableViews below needs them set.
        unregisterScreenShotReceiver();
        bitmapCallBack();

        showIntroduction();
        // The list is filled before the listener receives it.
        collectRotatableViews();
        initOrientationListener();
    }

    /**
     * Looks up the control views by id and stores them in the fields used by the handlers and the
     * rotation list.
     */
    private void unregisterScreenShotReceiver() {
        photoButton = (ImageButton) findViewById(R.id.photo);
        lensChangeButton = (ImageButton) findViewById(R.id.lensChange);
        closeButton = (ImageButton) findViewById(R.id.close_camera);
        flashClosedButton = (ImageButton) findViewById(R.id.flash_closed);
        flashAutoButton = (ImageButton) findViewById(R.id.flash_auto);
        takeAgainText = (TextView) findViewById(R.id.take_again);
        editImageText = (TextView) findViewById(R.id.edit_image);
        sendText = (TextView) findViewById(R.id.send);
        introductionStub = (ViewStub) findViewById(R.id.vs_function_introduction);
        introductionLayout = (RelativeLayout) findViewById(R.id.introduction_quarantine);
        closeFinishButton = (ImageButton) findViewById(R.id.close_camera_finish);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other id is ignored.
        int id = v.getId();
        if (id == R.id.photo) {
            handleRequestTimeout();
        } else if (id == R.id.lensChange) {
            switchLens(v);
        } else if (id == R.id.close_camera) {
            checkFlowWindowPermission();
        } else if (id == R.id.flash_closed) {
            toggleFlash();
        } else if (id == R.id.flash_auto) {
            switchFlashMode();
        } else if (id == R.id.take_again) {
            takeAgain();
        } else if (id == R.id.edit_image) {
            editImage();
        } else if (id == R.id.send) {
            sendImage();
        } else if (id == R.id.close_camera_finish) {
            closeAndFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, used by editImage, is handled; a canceled edit leaves the review
        // screen as it was.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 0){
                if(imagePath!=null) {
                    // The editor's result carries its own image path, so the unedited capture is
                    // deleted before finishing with that path.
                    FileUtil.deleteFile(imagePath);
                }
                String path = data.getStringExtra("IMAGE_SAVE_PATH");
                editOperations = data.getParcelableArrayListExtra("editImageInfoList");
                finishWithResult(path);
            }
        }
    }

    /**
     * Turns the raw frame upright by the preview's display orientation and also flips it
     * vertically when getCameraPosition() is false; on OutOfMemoryError the original bitmap is
     * returned unchanged.
     */
    public Bitmap rotateForCamera(Bitmap bitmap) {
        // 构造一个矩阵对象
        Matrix matrix = new Matrix();
        // 矩阵对象调用旋转方法
        int orientation = cameraPreview.getPreviewOrientation(TakePictureActivity.this);
        matrix.postRotate(orientation);
        if(!cameraPreview.getCameraPosition()){
            matrix.postScale(1, -1);
        }
        Bitmap rotate = null;
        try {
            // 使用原来的图片生成旋转指定角度后的图片
            rotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (rotate == null) {
            rotate = bitmap; // 如果生成失败则沿用原来的图片
        }
        // createBitmap can hand back the source object itself, so the source is recycled only when
        // a new bitmap came back; this keeps the returned bitmap from being destroyed.
        if (bitmap != rotate) {
            bitmap.recycle(); // 并收回原图占的资源
        }
        return rotate;
    }

    /*输入的目标path*/
    private void saveBitmap(String path, Bitmap bitMap) {
        // An empty path or a null bitmap skips writing without notice.
        if (TextUtils.isEmpty(path) || bitMap == null) {
            return;
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(path);
            // Quality 100; failures are only printed, so the caller can't tell whether the file
            // was written.
            bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the path under "editBeforeImgUri". When the editor reported operations, the first
     * one's text, doodle, mosaic and clip results go into ImageCache keyed by that same path; a
     * direct send finds the list empty and caches nothing.
     */
    private void finishWithResult(String path) {
        Intent intent = new Intent();
        intent.putExtra("editBeforeImgUri", path);
        if(editOperations!=null && editOperations.size()>0){
            EditImageOperation operationInfo = editOperations.get(0);
            EditParams paramsBean = new EditParams(2, operationInfo.getTextResult(), operationInfo.getDoodleResult(), operationInfo.getMosaicResult(), operationInfo.getClipResult());
            ImageCache.put(path,paramsBean);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /*点击手机返回键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled only for the first press (no key repeat) and when no capture is running;
        // otherwise it returns false so the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && canOperate) {
            // On the capture screen with the interval elapsed, back closes the activity; otherwise
            // it returns to capture through execute2.
            if (bottomSwitcher.getDisplayedChild() == 0
                    && System.currentTimeMillis() - lastPhotoTime >= photoIntervalMs) {
                //第一界面返回
                finish();
            } else {
                //第二个界面返回
                execute2();
            }
            return true;
        }
        return false;
    }

    /**
     * Resets to the capture screen: it deletes the saved file, shows the preview again and clears
     * lastPhotoTime so the controls unlock at once; imagePath still holds the deleted path
     * afterward.
     */
    public void execute2() {
        if(imagePath!=null) {
            FileUtil.deleteFile(imagePath);
        }
        cameraPreview.setVisibility(View.VISIBLE);
        bottomSwitcher.setDisplayedChild(0);
        lastPhotoTime = 0;
    }

    /*点击拍照*/
    private void handleRequestTimeout() {
        // 必须再间隔时间之后才能点击拍照
        if (System.currentTimeMillis() - lastPhotoTime >= photoIntervalMs) {
            canOperate = false;
            lastPhotoTime = System.currentTimeMillis();
            // Takes the camera from the preview on every shot instead of keeping the one opened in
            // onCreate.
            camera = cameraPreview.getmCamera();

            if (orientationListener != null) {
                // Read before takePicture, so the callback uses the angle from the moment of the
                // press.
                rotationDegrees = orientationListener.getOrientation();
            }

            camera.takePicture(null, null, pictureCallback);
            UcsLogger.logDebug(TakePictureActivity.class.getSimpleName(), "takePhotoEvent");
        }
    }

    Camera.PictureCallback pictureCallback;

    /*输出到某路径以及输出图像的内容*/
    private void bitmapCallBack() {
        // Built once in onCreate and reused for every shot.
        pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bitmap = null;
                boolean failed = false;
                try {
                    // Stops the preview through the activity's camera field, which
                    // handleRequestTimeout set to the preview's camera.
                    TakePictureActivity.this.camera.stopPreview();
                    // The photo is processed and saved only when external storage reports
                    // MEDIA_MOUNTED; otherwise a toast appears and the review screen shows no
                    // photo.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        //获取内部存储应用私有目录
                        File dir = new File(getFilesDir(), "iCenterImageTemp/");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // Names come from the current time; on a collision the retry name has no
                        // iCenterImageTemp/ prefix, so it lands directly in getFilesDir().
                        String fileNamePath = "iCenterImageTemp/" + System.currentTimeMillis() + ".jpg";
                        File sdFile = new File(getFilesDir(), fileNamePath);
                        while (sdFile.exists()) {
                            fileNamePath = System.currentTimeMillis() + ".jpg";
                            sdFile = new File(getFilesDir(), fileNamePath);
                        }
                        // The steps run in this order: decode at reduced size, turn upright for
                        // the sensor, stretch to the screen's aspect at 1920 pixels high, then
                        // undo the device angle. On a 1080 by 2340 screen the target width is 1080
                        // * 1920 / 2340, about 886.2, and a rotationDegrees of 90 rotates the
                        // image by -90.
                        bitmap = decodeSampled(data);
                        bitmap = rotateForCamera(bitmap);
                        imagePath = sdFile.getAbsolutePath();
                        bitmap = scaleBitmap(bitmap, (float)screenWidth*1920.0F/(float)screenHeight, 1920.0F);
                        bitmap = rotateBitmap(bitmap,-rotationDegrees);
                        saveBitmap(imagePath, bitmap);
                    } else {
                        Toast.makeText(TakePictureActivity.this, R.string.str_personal_info_sd_noaccess, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }finally {
                    // Runs on success and failure alike: it shows the review screen and loads the
                    // photo only if a bitmap exists. A failure sends the user back to capture, and
                    // input is unlocked in every case.
                    cameraPreview.setVisibility(View.GONE);
                    bottomSwitcher.setDisplayedChild(1);
                    if(bitmap!=null) {
                        GlideUtils.INSTANCE.loadImage(TakePictureActivity.this,imagePath,showPhoto,null);
                    }
                    if (failed) {
                        execute2();
                    }
                    canOperate = true;
                }
            }
        };
    }

    /*切换镜头*/
    private void switchLens(View view) {
        // Needs the previous lens switch to be finished, no capture running and the interval
        // elapsed.
        if (cameraPreview.getChangeLenfinish() && canOperate && (System.currentTimeMillis() - lastPhotoTime >= photoIntervalMs) ) {
            UcsLogger.logDebug(TakePictureActivity.this.getClass().getSimpleName(), "changeLensEvent");
            cameraPreview.changeLens(view);
            // The closed-flash icon is shown when the flash state is 1 or getCameraPosition() is
            // false, and the auto icon otherwise.
            if (cameraPreview.getFlashState() == 1 || !cameraPreview.getCameraPosition()) {
                flashClosedButton.setBackgroundResource(R.drawable.flash_lamp_closed);
            } else {
                flashClosedButton.setBackgroundResource(R.drawable.flash_lamp_auto);
            }
        }
    }

    /*关闭*/
    private void checkFlowWindowPermission() {
        // Ignored during a capture; otherwise the temporary photo is deleted before closing.
        if (canOperate) {
            if(imagePath!=null) {
                FileUtil.deleteFile(imagePath);
            }
            finish();
        }
    }

    /*关闭*/
    private void closeAndFinish() {
        // Same steps as checkFlowWindowPermission, reached from the close button on the review
        // screen.
        if (canOperate) {
            if(imagePath!=null) {
                FileUtil.deleteFile(imagePath);
            }
            finish();
        }
    }

    /*打开关闭闪光灯*/
    private void toggleFlash() {
        if (canOperate && (System.currentTimeMillis() - lastPhotoTime >= photoIntervalMs) ) {
            UcsLogger.logDebug(TakePictureActivity.this.getClass().getSimpleName(), "openFlash");
            cameraPreview.toggleFlash();
            // Same icon rule as after a lens switch.
            if (cameraPreview.getFlashState() == 1 || !cameraPreview.getCameraPosition()) {
                flashClosedButton.setBackgroundResource(R.drawable.flash_lamp_closed);
            } else {
                flashClosedButton.setBackgroundResource(R.drawable.flash_lamp_auto);
            }
        }
    }

    /*闪光灯切换*/
    private void switchFlashMode() {
        // Changes the flash through the preview without updating the flash button's icon.
        if (canOperate && (System.currentTimeMillis() - lastPhotoTime >= photoIntervalMs)) {
            cameraPreview.turnOnFlash();
        }
    }

    /*重拍*/
    private void takeAgain() {
        // Ignored while a capture is running; otherwise returns to the capture screen.
        if (canOperate) {
            UcsLogger.logDebug(TakePictureActivity.this.getClass().getSimpleName(), "takeAgainEvent");
            execute2();
        }
    }

    /*编辑*/
    private void editImage() {
        if (canOperate) {
            UcsLogger.logDebug(TakePictureActivity.this.getClass().getSimpleName(), "editImageEvent");
            /*文件路径改成Uri*/
            String normalizePath = PathUtils.normalizePath(imagePath);
            Uri uri = Uri.fromFile(new File(normalizePath));
            File dir = new File(getFilesDir(), "iCenterImageTemp/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileNamePath = "iCenterImageTemp/" + System.currentTimeMillis() + ".jpg";
            File sdFile = new File(getFilesDir(), fileNamePath);
            while (sdFile.exists()) {
                fileNamePath = System.currentTimeMillis() + ".jpg";
                sdFile = new File(getFilesDir(), fileNamePath);
            }
            startActivityForResult(new Intent(TakePictureActivity.this, IMGEditActivity.class)
                    .putExtra("EXTRA_IMAGE_URI", uri)
                    .putExtra("IMAGE_SAVE_PATH",sdFile.getAbsolutePath()).putExtra("fromActivity",3), 0);
        }
    }

    /*发送*/
    private void sendImage() {
        // Returns the unedited capture; an OK editor result finishes the activity, so
        // editOperations here is still its initial empty list.
        if (canOperate) {
            UcsLogger.logDebug(TakePictureActivity.this.getClass().getSimpleName(), "sendEvent");
            finishWithResult(imagePath);
        }
    }

    /*显示图像编辑功能引导页*/
    private void showIntroduction() {
        // Shown only while this preference is true; the Next button sets it false, so the guide
        // appears once.
        boolean isPromised = PreferenceUtil.isPromiseEditImage();
        if(!isPromised){
            return;
        }
        // A ViewStub leaves its parent once inflated, so this check prevents a second inflate.
        if (introductionStub.getParent() != null) {
            View inflate = introductionStub.inflate();
            introductionLayout.setVisibility(View.VISIBLE);
            introductionImage = inflate.findViewById(R.id.iv_introduction_image);
            TextView textTag = (TextView) inflate.findViewById(R.id.textTag);

            String introductionTextName = getString(R.string.str_edit_image_fun_introduction_title);
            String introductionSecond = getString(R.string.str_edit_image_fun_introduction_content_second);
            // Text is built only when the title and the second part are non-empty: a bold title
            // and CRLF, then the first part, the bold second part and the third part.
            if (!TextUtils.isEmpty(introductionTextName) && !TextUtils.isEmpty(introductionSecond)) {
                SpannableString introductionTextNameLable = new SpannableString(introductionTextName+"\r\n");
                StyleSpan auditStyleSpan = new StyleSpan(Typeface.BOLD);
                introductionTextNameLable.setSpan(auditStyleSpan, 0, introductionTextName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String introductionFirst = getString(R.string.str_edit_image_fun_introduction_content_first);

                String auditText = introductionSecond;
                SpannableString auditTextSpan = new SpannableString(auditText);
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                auditTextSpan.setSpan(boldSpan, 0, auditText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String introductionThird = getString(R.string.str_edit_image_fun_introduction_content_third);

                textTag.append(introductionTextNameLable);
                textTag.append(introductionFirst);
                textTag.append(auditTextSpan);
                textTag.append(introductionThird);
            }

            nextButton = inflate.findViewById(R.id.bnt_next);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    introductionStub.setVisibility(View.GONE);
                    introductionLayout.setVisibility(View.GONE);
                    PreferenceUtil.setPromiseEditImage(false);
                }
            });
        }
    }

    /**
     * Scales each axis on its own to reach the exact target size, so the aspect ratio changes when
     * it differs from the source; e.g. 3000 by 4000 to 886 by 1920 uses factors of about 0.295 and
     * 0.48.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float newWidth, float newHeight) {
// 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
// 计算缩放比例
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
// 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
// 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Display pixel size, stored for the capture's scaling.
     */
    private void readScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Two passes: a bounds-only decode reads the size, then the real decode uses an inSampleSize
     * from the ratio of each side to 1980, taking the larger of the two. For example, a width of
     * 4000 gives round(2.02) = 2 as the input to SampleSizeCalculator.
     */
    private Bitmap decodeSampled(byte[] data) {
//解析inJustDecodeBounds=true,获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        if (options.outWidth > 1980) {
            options.inSampleSize = SampleSizeCalculator.calculate(Math.round(options.outWidth * 1f / 1980f));
        }
        if (options.outHeight > 1980) {
            options.inSampleSize =  Math.max(options.inSampleSize,
                    SampleSizeCalculator.calculate(Math.round(options.outHeight * 1f / 1980f)));
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Sensor events start as soon as the listener is built; onDestroy stops them.
     */
    private void initOrientationListener() {
        orientationListener = new OrientationListener(this, rotatableViews);
    }

    /**
     * Only these three buttons follow the device angle.
     */
    private void collectRotatableViews() {
        rotatableViews.add(lensChangeButton);
        rotatableViews.add(closeButton);
        rotatableViews.add(flashClosedButton);
    }

    /**
     * Rotates by the given degrees; it falls back to the original bitmap on OutOfMemoryError and
     * recycles the source only when a new bitmap was made.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int rotationDegrees) {
        // 构造一个矩阵对象
        Matrix matrix = new Matrix();
        // 矩阵对象调用旋转方法
        matrix.postRotate(rotationDegrees);
        Bitmap rotate = null;
        try {
            // 使用原来的图片生成旋转指定角度后的图片
            rotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (rotate==null) {
            rotate = bitmap; // 如果生成失败则沿用原来的图片
        }
        if (bitmap != rotate) {
            bitmap.recycle(); // 并收回原图占的资源
        }
        return rotate;
    }

    @Override
    protected void onDestroy() {
        // The orientation listener is null when the camera failed to open; the SensorController
        // from getInstance is stopped as well.
        super.onDestroy();
        // 停止监听方向
        if (null != orientationListener) {
            orientationListener.stopListening();
        }
        SensorController.getInstance(this).stop();
    }

}
