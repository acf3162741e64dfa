/*
 * Titled section of search results with a fold/expand button. showData maps arbitrary records to
 * adapter items and chooses between showing everything, a folded list with the button, or a short
 * list without it; the button toggles the adapter's show-all state. After each change, the
 * RecyclerView's height is set to the item count times a fixed row height, so the list sizes to
 * its rows instead of scrolling. The title comes from a styled attribute read before the layout is
 * inflated.
 */
package cn.com.talletia.ztesearch.old.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.ztesearch.R;
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCommonAdapter;
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionSearchAdapter;
import cn.com.talletia.ztesearch.old.utils.ElectionItemMapper;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 大选搜索结果栏目
 */

public class ElectionSearchResultList extends LinearLayout {

    private static final String TAG = "ElectionSearchResultList";
    /**
     * Lists of up to this many items show with no expand button.
     */
    private static final int MAX_RESULT_LINE = 3;
    private TextView expandButtonTxt;
    private ElectionSearchAdapter adapter ;
    private String titleStr;
    private RecyclerView searchResultRv;
    private View expandButton;

    public ElectionSearchResultList(Context context) {
        this(context, null);
    }

    public ElectionSearchResultList(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElectionSearchResultList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read first, because init sets the title text from titleStr.
        initAttrs(attrs, defStyleAttr);
        init();
    }

    private void initAttrs(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ElectionResult,
                defStyleAttr, 0);
        titleStr = typedArray.getString(R.styleable.ElectionResult_election_result_title);
        typedArray.recycle();
    }

    /**
     * Returns to the folded state: adapter show-all off, label back to expand, height recomputed.
     * The button's visibility is left as it was.
     */
    public void resetStatus() {
        adapter.setShowAll(false);
        adapter.notifyDataSetChanged();
        expandButtonTxt.setText(R.string.election_str_expand);
        resizeHeight();
    }

    private void resizeHeight() {
        ViewGroup.LayoutParams layoutParams = searchResultRv.getLayoutParams();
        // If getItemCount returns 3, the height becomes 3 times common_dp_50 in pixels. The count
        // depends on the adapter's show-all state, so this must run after that state changes.
        layoutParams.height = adapter.getItemCount() * getResources().getDimensionPixelSize(R.dimen.common_dp_50);
        searchResultRv.setLayoutParams(layoutParams);
    }

    private void init() {
        // Inflated without a parent, so the XML root's layout params are dropped, and addView
        // gives it this LinearLayout's defaults.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.election_view_election_search_result, null, false);
        TextView titleView = view.findViewById(R.id.election_title);
        titleView.setText(titleStr);

        searchResultRv = view.findViewById(R.id.election_search_rv);
        searchResultRv.setLayoutManager(new LinearLayoutManager(getContext()));
        addView(view);
        adapter = new ElectionSearchAdapter(getContext());
        searchResultRv.setAdapter(adapter);
        expandButton = view.findViewById(R.id.expand_button);
        expandButtonTxt = view.findViewById(R.id.expand_button_txt);
        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is set by reading the state back from the adapter after the toggle, so
                // it always matches whatever state the adapter ends in.
                adapter.toggleShowAll();
                if(adapter.getShowAll()) {
                    expandButtonTxt.setText(R.string.election_str_fold);
                } else {
                    expandButtonTxt.setText(R.string.election_str_expand);
                }
                resizeHeight();
            }
        });
    }

    public <T> void showData(List<T> infoList, Function<T, ElectionCommonAdapter.ElectionItem> f, boolean showall) {
        // A null or empty list clears the rows but returns before resizing, so the height and the
        // button's visibility stay as they were.
        if(infoList == null || infoList.size() == 0) {
            adapter.updateAll(new ArrayList<ElectionCommonAdapter.ElectionItem>());
            return;
        }

        // Showing everything makes the expand button useless, so it is hidden. When showall is
        // false and there are more than MAX_RESULT_LINE items, the button is shown and the list
        // starts folded.
        if(showall) {
            expandButton.setVisibility(GONE);
            adapter.setShowAll(true);
        } else if (infoList.size() <= MAX_RESULT_LINE) {
            expandButton.setVisibility(GONE);
        } else {
            expandButton.setVisibility(VISIBLE);
            adapter.setShowAll(false);
            expandButtonTxt.setText(R.string.election_str_expand);
        }
        // The adapter is updated before resizing so the height uses the new item count.
        List<ElectionCommonAdapter.ElectionItem> itemlist = ElectionItemMapper.INSTANCE.convertAll(infoList, f);
        adapter.updateAll(itemlist);
        resizeHeight();
    }

    public ElectionCommonAdapter getAdapter() {
        return adapter;
    }

}
