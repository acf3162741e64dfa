/*
 * Binds a list of emotions to 28dp square icons in the emoticon grid, loading each image through
 * EmotionCache.loadEmotionDrawable28 so that decoded bitmaps are shared by path. Each icon keeps
 * its Emotion as the view tag, and EmotionPagerAdapter reads the ViewHolder's icon field when
 * fading items.
 */
package com.talletia.softda.emotion.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.R;
import com.talletia.softda.emotion.EmotionCache;
import com.talletia.softda.sdk.emotion.bean.Emotion;
import com.talletia.softda.util.ScreenUtil;

import java.util.List;

public class EmotionRecycleAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Emotion> emotions;

    public EmotionRecycleAdapter(Context context, String chatTag, List<Emotion> emotions2) {
        this.context = context;
        this.emotions = emotions2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEmotion((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return emotions.size();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_face, parent, false);

        // 表情大小28dp
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The item root is forced to a 28dp square, overriding whatever size the layout declares.
        lp.width = ScreenUtil.dipToPx(28.0f);
        lp.height = ScreenUtil.dipToPx(28.0f);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    public void bindEmotion(ViewHolder holder, int position) {
        final Emotion emotion = emotions.get(position);
        // A null drawable, from an unknown shortcut or an undecodable file, still clears the icon
        // below, so a recycled holder does not keep its previous image.
        Drawable emotionDrawable = EmotionCache.loadEmotionDrawable28(context, emotion.shortCut);
        if (emotionDrawable != null) {
            //展示大小28dp
            emotionDrawable.setBounds(0, 0, ScreenUtil.dipToPx(28.0f), ScreenUtil.dipToPx(28.0f));
        }
        // 表情框大小设为28dp
        android.view.ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
        params.width = ScreenUtil.dipToPx(28.0f);
        params.height = ScreenUtil.dipToPx(28.0f);
        holder.icon.setLayoutParams(params);
        // FIT_XY stretches the drawable to fill the 28dp box.
        holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.icon.setImageDrawable(emotionDrawable);

        // The icon carries its Emotion as its tag, linking the view back to the data item.
        holder.icon.setTag(emotion);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_iv_face);
        }
    }
}
