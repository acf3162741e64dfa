package cn.com.talletia.facerecognize.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.talletia.account.AccountApiUtils;
import cn.com.talletia.app.base.ui.camera.BaseCameraFragment;
import cn.com.talletia.facerecognize.FaceManager;
import cn.com.talletia.facerecognize.R;
import cn.com.talletia.facerecognize.network.FaceFeatureRequest;
import cn.com.talletia.facerecognize.network.FaceRequestParams;
import cn.com.talletia.facerecognize.network.ResultCallback;
import cn.com.talletia.facerecognize.util.SystemUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The face capture screen, started for a result by FaceManager with the extras security, mode (register 0,
 * verify 1, live-face check 2), user and language. It shows the camera under the face box and hands its
 * frames, one at a time, to the decode thread, where the face engine registers or recognises the face. With
 * security on, the face service then registers the frame for the signed-in user, or checks it against the face
 * registered with the service. The result is
 * RESULT_OK once the face is registered or recognised; RESULT_CANCELED when the user leaves or the face service
 * can't be reached.
 */
public class CaptureActivity extends AppCompatActivity {
    private static final String TAG = "CaptureActivity";

    /** The face engine's threshold, the one FaceManager.registerFace registers a picture with. */
    private static final int THRESHOLD = 180;

    private int security;
    private int mode;
    private String user;
    private TextView tipView;
    private CaptureActivityHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facerecognize_activity_capture);
        Intent intent = getIntent();
        security = intent.getIntExtra("security", FaceManager.SECURITY_OFF);
        mode = intent.getIntExtra("mode", FaceManager.MODE_VERIFY);
        user = intent.getStringExtra("user");
        tipView = findViewById(R.id.capture_tip);
        tipView.setText(mode == FaceManager.MODE_REGISTER ? R.string.capture_tip_register : R.string.capture_tip_verify);

        // The engine works on the user's face id (-1 when none is registered) and preview-sized frames
        Point size = SystemUtils.getDisplaySize(this);
        SystemUtils.initEngineJNI(getFilesDir().getAbsolutePath() + File.separator + "facerecbins",
                getSharedPreferences("userFaceId", Context.MODE_PRIVATE).getInt(user, -1), size.x, size.y, 0);
        handler = new CaptureActivityHandler(this, mode, THRESHOLD);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.capture_camera, new CameraFragment()).commit();
        }
    }

    /**
     * A camera frame (NV21 bytes and the same frame as a bitmap): handed on to the decode thread unless one is
     * being decoded. True when it was handed on.
     */
    public boolean onFrame(byte[] data, Bitmap frame) {
        return handler != null && !isFinishing() && handler.decode(data, frame);
    }

    /** The engine found the face: registerResult is the new face id when registering. */
    void onFaceDecoded(int registerResult, Bitmap frame) {
        if (mode == FaceManager.MODE_REGISTER) {
            // kept under the user's key, where SystemUtils.hasRegisteredFace looks it up
            getSharedPreferences("userFaceId", Context.MODE_PRIVATE).edit().putInt(user, registerResult).commit();
        }
        if (security == FaceManager.SECURITY_OFF) {
            finishWithResult(RESULT_OK);
        } else {
            checkOnServer(frame);
        }
    }

    /** No face (or not the user's) in the frame: the next frame is tried. */
    void onFaceFailed(String detail) {
        Log.i(TAG, "no face decoded: " + detail);
        tipView.setText(R.string.capture_tip_retry);
    }

    /** Has the face service register (mode register) or check the frame for the signed-in user. */
    private void checkOnServer(Bitmap frame) {
        FaceCheckParams params = new FaceCheckParams();
        params.setAppId(getPackageName());
        params.setUserId(user);
        params.setSessionId(AccountApiUtils.INSTANCE.getSSOToken(this));
        params.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        params.setImageBase64(toBase64(frame));
        params.setMode(mode);
        new FaceFeatureRequest(params, true, new ResultCallback<Object>() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onError(Exception exc) {
                Log.w(TAG, "face service: " + exc.getMessage());
                if (isFinishing()) return;
                undoRegistration();
                finishWithResult(RESULT_CANCELED);
            }

            @Override
            public void onResponse(Object response) {
                if (isFinishing()) return;
                JSONObject answer = (JSONObject) response;
                JSONObject code = answer.getJSONObject("code");
                JSONObject bo = answer.getJSONObject("bo");
                // a face the service holds must match it; one registered on the phone alone stands on the engine
                if (code != null && "0000".equals(code.getString("code")) && bo != null
                        && (bo.getBooleanValue("match") || !bo.getBooleanValue("registered"))) {
                    finishWithResult(RESULT_OK);
                } else {
                    Log.i(TAG, "face service refused: " + answer);
                    undoRegistration();
                    tipView.setText(R.string.capture_tip_retry);
                    handler.restartPreview();
                }
            }

            @Override
            public Object parseResponse(String responseString) {
                return JSON.parseObject(responseString);
            }
        }).execute();
    }

    /** A registration the face service did not take is not kept on the phone either. */
    private void undoRegistration() {
        if (mode == FaceManager.MODE_REGISTER) {
            SystemUtils.deleteFace(this, user);
        }
    }

    private static String toBase64(Bitmap frame) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private void finishWithResult(int resultCode) {
        Intent data = new Intent();
        data.putExtra("user", user);
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        super.onDestroy();
    }

    /** The face service's request: the face parameters and whether the frame is to be registered or checked. */
    public static class FaceCheckParams extends FaceRequestParams {
        private int mode;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    /** The camera under the face box: each frame it analyses goes to the screen. */
    public static class CameraFragment extends BaseCameraFragment {
        @Override
        public void onCameraReady() {
        }

        @Override
        public void onPictureTaken(File outputFile, Throwable throwable) {
        }

        @Override
        public boolean onFrame(byte[] data, Bitmap bitmap, int rotationDegrees) {
            CaptureActivity activity = (CaptureActivity) getActivity();
            return activity != null && activity.onFrame(data, bitmap);
        }
    }
}
