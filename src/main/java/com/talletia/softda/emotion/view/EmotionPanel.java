/*
 * Contract for an emoji panel that is filled into a container, refreshed, toggled for deletion and
 * released.
 */
package com.talletia.softda.emotion.view;

import android.content.Context;
import android.view.ViewGroup;

public interface EmotionPanel
{
    void init4(Context context, ViewGroup container, String chatTag);
    void release();

    void setPagerEnabled(boolean isDeleteEnabled);

    void refresh();

}
