/*
 * Shows one topic as a full-size image with a close button. After the view is created, the topic
 * from the "param" argument picks the English or default image URL according to HolidayManager's
 * hidden flag. Glide then loads that image into the icon view. Tapping the image hands the topic
 * to HolidayManager.dispatch, and tapping close finishes the hosting activity.
 */
package cn.com.talletia.ztechrist;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.talletia.ztechrist.entity.TopicEntity;
import cn.com.talletia.ztechrist.data.HolidayManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ADImgFragment extends Fragment {

    private ImageView iconView;
    private ImageView closeView;
    private TopicEntity topic;
    private String imageUrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_img, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iconView = view.findViewById(R.id.iv_icon);
        closeView = view.findViewById(R.id.iv_close);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // topic stays null when no "param" argument was given; taps then do nothing.
                if (topic != null) {
                    HolidayManager.getInstance().dispatch(topic);
                }
            }
        });
        if (getArguments() != null) {
            topic = (TopicEntity) getArguments().getSerializable("param");
            if (topic != null) {
                // Mirrors the check ChristMainActivity uses to decide whether to add this page at
                // all.
                imageUrl = HolidayManager.getInstance().hidden ? topic.getEnUrl() : topic.getUrl();
                displayImage(imageUrl);
            }
        }
    }

    public void displayImage(String url) {
        Log.i("ADImgFragment", "displayImage--->" + url);
        // DiskCacheStrategy.ALL caches both the source and the transformed image; dontAnimate
        // shows the result without a fade.
        Glide.with(getContext()).load(url).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iconView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
}
