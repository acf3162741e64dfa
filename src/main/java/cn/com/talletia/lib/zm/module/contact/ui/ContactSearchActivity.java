/*
 * Runs a contact search screen: typing in the search box feeds a text watcher that trims the
 * input, stores it as the keyword, and either refreshes the result area or hides both result
 * layouts when the text is blank. onBeforeFinish uses the views found in afterSetContentView, so
 * it needs that lookup to have run first. It then wires the adapter, the cancel button and the
 * watcher. Resuming refreshes the result area again for a non-empty keyword and focuses the box
 * with the soft keyboard. Finishing slides the top bar down before closing.
 */
package cn.com.talletia.lib.zm.module.contact.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.base.BaseZMAppActivity;
import cn.com.talletia.lib.zm.base.listener.AnimationEndListener;
import cn.com.talletia.lib.zm.commonutils.SlideAnimUtils;
import cn.com.talletia.lib.zm.commonutils.image.ImageOptions;
import cn.com.talletia.lib.zm.entity.dataentity.T_AL_AddressListInfo;
import cn.com.talletia.lib.zm.module.contact.adapter.AddressListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联系人
 */

public class ContactSearchActivity extends BaseZMAppActivity implements View.OnClickListener {

    public ContactSearchActivity() {
        this.debounceDelay = 500;
        // The watcher is built here but only registered in onBeforeFinish, after searchInput has
        // been looked up, because it reads that field rather than the Editable it receives.
        this.textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of trimming, input of only spaces counts as empty and hides both layouts
                // instead of showing the no-result one.
                keyword = searchInput.getText().toString().trim();
                if (!StringUtil.isEmpty(keyword)) {
                    searchContacts(keyword);
                } else {
                    hideResultViews();
                }
            }
        };
    }

    private View topBar;// 头部
    private EditText searchInput;// 搜索框
    private View cancelView;// 取消按钮
    private ListView resultList;// 搜索结果
    private View noResultView;// 没有搜索结果显示的布局

    private View resultView;// 有搜索结果时显示的布局

    private AddressListAdapter adapter;
    /** 输入的搜索关键字 **/
    private String keyword;

    private final int debounceDelay;
    /** 关键字变化监听器 **/
    private TextWatcher textWatcher;
    private List<T_AL_AddressListInfo> allContacts = new ArrayList<>();
    //搜索结果的联系人列表
    private List<T_AL_AddressListInfo> searchResults = new ArrayList<>();

    @Override
    protected void afterSetContentView() {
        topBar = ViewHelper.findById(this, R.id.csa_rl_top);
        searchInput = (EditText) ViewHelper.findById(this, R.id.contact_search_et_search);
        cancelView = ViewHelper.findById(this, R.id.contact_search_tv_cancel);
        resultList = (ListView) ViewHelper.findById(this, R.id.contact_search_list);
        noResultView = ViewHelper.findById(this, R.id.contact_search_rl_no_result);
        resultView = ViewHelper.findById(this, R.id.contact_search_ll_have_result);
    }

    @Override
    protected void onBeforeFinish() {
        // The top bar is made visible and slid in; if it was not found, this step is skipped and
        // the rest of the setup still runs.
        if(null != topBar) {
            topBar.setVisibility(View.VISIBLE);
            SlideAnimUtils.slideUp(appContext, topBar);
        }

        // The adapter wraps searchResults, the same list that searchContacts clears. It has to
        // exist before the watcher is added, because searchContacts calls adapter.clear().
        adapter = new AddressListAdapter(this, searchResults, Boolean.valueOf(false));
        resultList.setAdapter(adapter);
        ImageOptions.applyScrollPolicy(this, resultList);

        cancelView.setOnClickListener(this);
        searchInput.addTextChangedListener(textWatcher);
        super.onBeforeFinish();
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
    }

    @Override
    public void finish() {
        // When slideDown returns true, the listener closes the screen after the animation. When it
        // returns false, the keyboard is hidden and the screen closes right away.
        if(!SlideAnimUtils.slideDown(appContext, topBar, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ViewUtils.hideSoftInputFromView(searchInput);
                finishImmediately();
            }
        })) {
            ViewUtils.hideSoftInputFromView(searchInput);
            finishImmediately();
        }
    }

    private void finishImmediately() {
        super.finish();
        // 0 means no enter animation; the exit uses the not_move resource.
        overridePendingTransition(0, R.anim.not_move);
    }

    @Override
    protected void onResume() {
        // keyword is assigned only by the watcher, so before any typing there is nothing to rerun
        // here.
        if (!StringUtil.isEmpty(keyword)) {
            searchContacts(keyword);
        }
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 获取焦点后自动弹出软键盘
                searchInput.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchInput, 2);
            }
        }, 200);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ViewUtils.hideSoftInputFromView(searchInput);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.contact_search_tv_cancel) {
            finish();
        }
    }

    /**
     * 清空搜索结果并刷新结果区域的显示
     */
    private void searchContacts(final String key) {
        // Both branches empty searchResults and the adapter before updating visibility, so
        // isEmpty() is true and the no-result layout is shown. Only this branch also tells the
        // list to redraw.
        if (!StringUtil.isEmpty(key)) {
            searchResults.clear();
            adapter.clear();
            adapter.notifyDataSetChanged();
            updateResultVisibility(searchResults.isEmpty());
        } else {
            searchResults.clear();
            adapter.clear();
            updateResultVisibility(searchResults.isEmpty());
        }
    }

    // 根据结果是否为空切换无结果布局和有结果布局
    private void updateResultVisibility(Boolean useless) {
        // true hides the result layout and shows the no-result one, and false does the reverse, so
        // exactly one of the two is visible after this call.
        if (useless) {
            resultView.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
        } else {
            noResultView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
        }
    }

    private void hideResultViews() {
        // Unlike updateResultVisibility, this hides both layouts, leaving the area blank for empty
        // input.
        resultView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
    }
}
