/*
 * Hosts a paged carousel of topics passed in the "topics" intent extra. A topic becomes an image
 * page when isUrlTypeOne is true and its language-appropriate URL is non-empty. It becomes a web
 * page when isUrlTypeTwo is true, and any other topic is skipped. The built fragment list goes to
 * a fresh adapter. When there is more than one page, a row of dots is created and kept in step
 * with the selected page by the page-change listener. HolidayManager.hideAllLocal(true) is called
 * on each resume, and release() is called on destroy.
 */
package cn.com.talletia.ztechrist;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.talletia.ztechrist.entity.TopicEntity;
import cn.com.talletia.ztechrist.data.HolidayManager;

import java.util.ArrayList;
import java.util.List;

public class ChristMainActivity extends AppCompatActivity {

    private NoScrollViewPager viewPager;
    private ADFragmentAdapter adapter;
    private List<Fragment> fragments;
    private LinearLayout dotsLayout;
    private List<ImageView> dotViews;
    private boolean pageSelected = false;
    private int currentPage = 0;
    private int topicCount = 0;

    private List<TopicEntity> topics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_main);

        dotViews = new ArrayList<>();
        viewPager = findViewById(R.id.vp_viewpager);
        dotsLayout = findViewById(R.id.ll_dot);
        fragments = new ArrayList<>();
        // Starts with an empty list so the pager has an adapter before the intent is read.
        // buildFragments fills this same list and then installs a new adapter.
        adapter = new ADFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(1);
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int pPosition, float pOffset, int pOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pPosition) {
                Log.i("ChristMainActivity", "pPosition-->" + pPosition);
                pageSelected = true;
                currentPage = pPosition;

                // Dots exist only for two or more pages. With fewer, updateDots finds no children
                // and changes nothing.
                updateDots(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int pState) {
            }
        });

        if (getIntent() != null && getIntent().hasExtra("topics")) {
            // Unchecked cast: the extra must be a serialized List of TopicEntity.
            topics = (List<TopicEntity>) getIntent().getSerializableExtra("topics");
            if (topics != null && !topics.isEmpty()) {
                buildFragments();
            }
        }
    }

    /**
     * Callers ensure topics is non-empty. With hidden true, the English URL decides whether an
     * image topic is kept, so a topic can show in one language and not in the other.
     */
    private void buildFragments() {
        topicCount = topics.size();

        for (int index = 0; index < topicCount; index++) {
            TopicEntity topic = topics.get(index);

            if (topic.isUrlTypeOne()) {
                ADImgFragment imgFragment = new ADImgFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("param", topic);
                imgFragment.setArguments(bundle);
                String imageUrl = HolidayManager.getInstance(this).hidden ? topic.getEnUrl() : topic.getUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    fragments.add(imgFragment);
                }

            } else if (topic.isUrlTypeTwo()) {
                ADH5Fragment h5Fragment = new ADH5Fragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("param", topic);
                h5Fragment.setArguments(bundle);
                fragments.add(h5Fragment);
            }
        }

        if (!fragments.isEmpty()) {
            Log.i("ChristMainActivity", "getTopics----" + fragments.size());
            // A new adapter is set rather than notifying the old one. The limit of 4 keeps up to
            // four pages on each side of the current one alive, so their WebViews and images are
            // not rebuilt when swiping back.
            adapter = new ADFragmentAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            viewPager.setOffscreenPageLimit(4);
            // Counts built pages, not topics, because skipped topics get no dot.
            int topicCount = fragments.size();
            if (topicCount > 1) {
                createDots(topicCount, 0);
            }
        }
    }

    /**
     * Adds one dot per page, each with a 30-pixel left margin, and marks index currentPager as
     * selected. Example: number 3 and currentPager 0 give selected, normal, normal.
     */
    private void createDots(int number, int currentPager) {
        for (int index = 0; index < number; index++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.view_dot, null);
            ImageView image = (ImageView) itemView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(30, 0, 0, 0);
            dotsLayout.addView(itemView, params);
            if (index == currentPager) {
                image.setImageResource(R.drawable.ico_dot_selected);
            } else {
                image.setImageResource(R.drawable.ico_dot_normal);
            }
        }
    }

    /**
     * Re-marks every dot so only the one at pCurPage is selected. A page index with no matching
     * dot leaves all dots normal.
     */
    private void updateDots(int pCurPage) {
        int childCount = dotsLayout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            ImageView childAt = (ImageView) dotsLayout.getChildAt(index);
            if (index == pCurPage) {
                childAt.setImageResource(R.drawable.ico_dot_selected);
            } else {
                childAt.setImageResource(R.drawable.ico_dot_normal);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("ChristMainActivity", "onDestroy");
        HolidayManager.getInstance().hideAllLocal(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whenever this activity is destroyed, including on configuration changes such as
        // rotation unless the activity handles them itself.
        HolidayManager.getInstance().release();
        Log.i("ChristMainActivity", "onDestroy");
    }
}
