/*
 * Two-method callback: one receives a list of ImageItem objects, the other takes no arguments.
 */
package cn.com.talletia.html.view;

import cn.com.talletia.commonutils.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface ImagePickCallback {
    void onImagesPicked(ArrayList<ImageItem> images);
    void onPickCancelled();
}
