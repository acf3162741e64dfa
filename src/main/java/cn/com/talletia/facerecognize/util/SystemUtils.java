/*
 * Static helpers for screen metrics, plus the Java side of the native face engine. Registration
 * state lives in two places. The private SharedPreferences file "userFaceId" maps a caller's key
 * to a face id, and the native model store in "facerecbins" under the app files directory holds
 * the model for that id. hasRegisteredFace and deleteFace read the id from the preferences, then
 * query or delete it natively. The remaining static natives are thin bindings.
 */
package cn.com.talletia.facerecognize.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * 系统工具类
 */
public class SystemUtils {

    static {
        // Runs once, when the class is first initialized, so using any member here loads the
        // native library before one of this class's native methods runs.
        System.loadLibrary("native-lib");
    }

    /**
     * 获取屏幕尺寸
     * @param context
     * @return point
     */
    public static Point getDisplaySize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        // Display.getSize exists from API 13; older releases fall back to the deprecated width and
        // height getters. Both give pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(point);
        } else {
            // Older device
            point.set(display.getWidth(), display.getHeight());
        }
        return point;
    }

    /**
     * dp转为PX
     * @param context 上下文
     * @param dpValue 值
     * @return
     */
    public static int dpToPx(@NonNull Context context, int dpValue) {
        // The float result is truncated: 3 dp at density 2.75 gives 8.25, returned as 8.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 判断某个用户是否注册过人脸ID
     * @param context
     * @return true表示已经注册 false 表示未注册
     */
    public static boolean hasRegisteredFace(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences("userFaceId", Context.MODE_PRIVATE);
        int faceId = sp.getInt(key,-1);// 人脸ID,如果值为-1表示还没注册过人脸ID

        String modelPath = context.getFilesDir().getAbsolutePath() + File.separator + "facerecbins";
        int registerResult ;
        // A missing key reads as -1 and answers false without touching the native store.
        if (-1 == faceId) return false;
        try {
            // Any exception from the native query counts as not registered.
            registerResult = SystemUtils.zteGetRegisterInfo(modelPath, faceId);
        } catch (Exception e) {
            return false;
        }
        // 0 from the native query means not registered; any other value, negative ones included,
        // counts as registered.
        if (0 != registerResult)
            return true;
        else
            return false;
    }

    /**
     * 获取人脸特征值
     */
    public static float[] getFaceFeature() {
        return getFaceFeatureNative();
    }

    /**
     * 删除某个用户的人脸ID
     * @param key
     * @return
     */
    public static boolean deleteFace(Context context,String key) {
        String modelPath = context.getFilesDir().getAbsolutePath() + File.separator + "facerecbins";
        int deleteResult;
        SharedPreferences sp = context.getSharedPreferences("userFaceId", Context.MODE_PRIVATE);
        int faceId = sp.getInt(key,-1);
        try {
            // The native delete runs even when the key is absent and faceId is -1.
            deleteResult = SystemUtils.deleteUser(modelPath, faceId);
        } catch (Exception e) {
            if(-1!=faceId){
                //虽然native调用出现问题,但从Java层面移除这个id,仍认为删除是成功的
                sp.edit().remove(key).commit();
                return true;
            }
            return false;
        }
        // A non-negative native result, e.g. 0 for id 3, removes the key with a synchronous commit
        // and returns true. A negative result leaves the key in place and returns false.
        if(deleteResult>=0){
            sp.edit().remove(key).commit();
            return true;
        }else{
            return false;
        }
    }

    /**
     * 转换bitmap数据写入outBuffer
     * @param bmp bitmap
     * @param outBuffer 输出数据
     */
    public static void convertBitmap(Bitmap bmp, byte[] outBuffer) {
        convert(bmp, bmp.getWidth(), bmp.getHeight(), outBuffer);
    }


    public static native void convert(Bitmap bmp, int width, int height, byte[] outBuffer);

    /**
     * 初始化JNI
     *
     * @param modelPath 模型路径
     * @param width     人脸框宽度
     * @param height    人脸框高度
     * @param cameraId  摄像头ID
     * @param threshold 阈值
     */
    static public native int initEngineJNI(String modelPath, int width, int height,
                                           int cameraId,int threshold);

    /**
     * 人脸注册，void * 表示 java byte类型指针
     *  人脸宽高
     */
    static public native int registerJNI(byte buffer[], int width, int height, int threshold);

    /**
     * 释放人脸注册引擎占用内存资源
     */
    static public native void releaseEngineJNI();

    /**
     * 获取人脸特征值
     */
    public static native float[] getFaceFeatureNative();


    /***********************************************************************
     * Function: 添加人脸特征值
     * para in: path 输入，人脸模型库存储路径
     * para in: featureVector 待添加的人脸特征向量
     * len 人脸特征值向量长度
     *
     ***********************************************************************/
    public static native int zteAddFaceFeatureInfo(String path, float[] featureVector,
                                                   int len);

    public static native int zteGetFaceFeatureLabel();

    /***********************************************************************
     * Function: 删除已经注册好的ID对应的人脸引擎模型包
     * para in: path  输入，注册好的人脸模型库的路径
     * user_id  输入，人脸ID
     * *********************************************************************/
    public static native int deleteUser(String path, int user_id);

    /***********************************************************************
     * Function: 获取已注册人脸模型包的注册信息
     * para in: path 输入，已注册人脸模型在程序本地的存储地址
     * para in: user_id 人脸ID值，即所要查询的特征模型包
     * return: 0表示未注册
     * *********************************************************************/
    public static native int zteGetRegisterInfo(String path, int user_id);

}
