package cn.com.talletia.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 图片加载器接口
 */
public interface ImageLoader extends Serializable {
    /**
     * 关联滚动的容器
     *
     * @param context 当前上下文
     * @param scroll  滚动的容器
     */
    void attachToListView(Context context, AbsListView scroll);

    /**
     * 创建滚动监听
     *
     * @return 滚动监听
     */
    AbsListView.OnScrollListener createScrollListener(Context context);

    /**
     * 视图展示地址链接图片，一般是URL链接或者本地文件链接
     *
     * @param context 当前上下文
     * @param url     图片地址
     * @param view    要展示的ImageView
     * @param options 图片展示配置
     */
    void displayUrl(Context context, String url, ImageView view, DisplayerOptions options);

    /**
     * 视图展示资源文件图片，一般是资源文件ID
     *
     * @param context 当前上下文
     * @param resId   资源文件Id
     * @param view    要展示的ImageView
     * @param options 图片展示配置
     */
    void displayResource(Context context, Integer resId, ImageView view, DisplayerOptions options);

    /**
     * 异步加载回调
     */
    interface LoadListener {
        /**
         * 加载数据开始
         *
         * @param imageUri 图片地址信息
         * @param view     正在加载的控件
         */
        void onLoadingStarted(String imageUri, View view);

        /**
         * 加载数据完成
         *
         * @param imageUri    图片地址信息
         * @param view        正在加载的控件
         * @param loadedImage 已经加载成功的数据
         */
        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

        /**
         * 加载数据取消
         *
         * @param imageUri 图片地址信息
         * @param view     正在加载的控件
         */
        void onLoadingCancelled(String imageUri, View view);

    }
}
