/*
 * Searches the current account's calendar events by keyword and shows the matches in a
 * pull-to-refresh list with date headers. A SearchController built on the search field reports
 * back through the SearchListener callbacks, and each batch is applied on the handler thread: a
 * new search replaces the list and a load-more appends to it. Paging is driven by the last visible
 * row, whose end date is passed back to the controller as the next search key. Tapping a row opens
 * its detail screen only while the event has not yet ended. Closing slides the top bar down before
 * the activity really finishes.
 */
package cn.com.talletia.zmail.lib.calendar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.BaseZMAppPullRecyclerAppListActivity;
import cn.com.talletia.lib.zm.base.listener.AnimationEndListener;
import cn.com.talletia.lib.zm.commonutils.SlideAnimUtils;
import cn.com.talletia.lib.zm.module.account.CurrentUserManager;
import cn.com.talletia.lib.zm.view.ViewNetworkRemind;
import cn.com.talletia.lib.zm.view.adapter.BaseRecyclerListAdapter;
import cn.com.talletia.lib.zm.view.adapter.viewholder.BaseAppRecyclerListViewHolder;
import cn.com.talletia.lib.zm.view.adapter.viewholder.RecyclerFooterViewHolder;
import cn.com.talletia.lib.zm.view.widget.library.BasePullToRefresh;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarTimeUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.search.SearchController;
import cn.com.talletia.zmail.lib.calendar.commonutils.search.SearchListener;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.CalendarSearchAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarCodeEvent;
import cn.com.talletia.zmail.lib.calendar.ui.eventdetail.EventDetailPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarSearchActivity extends BaseZMAppPullRecyclerAppListActivity
		implements View.OnClickListener, SearchListener{
	/**
	 * Created in registerEventBus over searchEdit and the current account; it reports results
	 * through the SearchListener methods below and is also called directly by the last-item
	 * listener for paging.
	 */
	private SearchController searchPresenter;
	private View topBarView;
	private EditText searchEdit;
	private View clearButton;
	private LinearLayout cancelView;
	private View resultView;
	private View noResultView;
	protected ViewNetworkRemind networkRemindView;//网络告警控件
	/**
	 * Recomputed for every result batch; together with hasResult and loadMore it decides whether
	 * the 'no more' toast appears.
	 */
	boolean canLoadMore;

	boolean isSearchPending = false;


	/**
	 * The list adapter is the CalendarSearchAdapter built by createItemClickListener, and the rest
	 * of the activity casts adapter back to that type.
	 */
	@Override
	protected BaseRecyclerListAdapter createAdapter() {
		return createItemClickListener();
	}


	public static void start(Context context) {
		Intent i = new Intent(context, CalendarSearchActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void afterSetContentView() {
		super.afterSetContentView();
		// The handlers for clicks, results and finish use these fields without null checks, so
		// they must be resolved before any of those run.
		cancelView = (LinearLayout) ViewHelper.findById(this, R.id.csa_tv_cancel);
		clearButton = ViewHelper.findById(this, R.id.csa_iv_clear_searchcontent);
		searchEdit = (EditText) ViewHelper.findById(this, R.id.csa_et_search);
		topBarView = ViewHelper.findById(this, R.id.csa_rl_top);
		resultView = ViewHelper.findById(this, R.id.csa_ll_search_have_result);
		noResultView = ViewHelper.findById(this, R.id.csa_ll_search_no_result);
		networkRemindView = (ViewNetworkRemind) ViewHelper.findById(this, R.id.view_network_remind);//网络告警控件

	}

	@Override
	protected void onBeforeFinish() {
		super.onBeforeFinish();
		// The first automatic refresh and pull-down refresh are both switched off, so rows arrive
		// only from searches and from the last-item listener below.
		pullToRefreshView.setFirstAutoRefresh(false);
		pullToRefreshView.setWhetherTriggerDropDownRefresh(false);
		pullToRefreshView.setOnLastItemVisibleListener(new BasePullToRefresh.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Paging key: the end date of the last row shown is handed to searchByKey so the
				// controller can continue from it; with no last item nothing is requested.
				SimpleEventInfo lastItem = (SimpleEventInfo)((CalendarSearchAdapter) adapter).getLastItem();
				if (lastItem != null) {
					Logger2.info("dev","onLastItemVisible"+lastItem.getEndDate(),new Object[0]);
					searchPresenter.searchByKey(lastItem.getEndDate());
				}
			}
		});

		// The top bar is made visible and slid up on entry; finish() slides it back down.
		if (topBarView != null) {
			topBarView.setVisibility(View.VISIBLE);
			SlideAnimUtils.slideUp(appContext, topBarView);
		}
	}

	@Override
	protected void registerEventBus() {
		// A fresh list is assigned to items, which is the list createItemClickListener hands to
		// the adapter.
		items = new ArrayList<>();
		if (getIntent() != null) {
			Logger2.logDebug("search","搜索日历::",new Object[0]);
		}
		// The controller is given searchEdit, so this step depends on afterSetContentView having
		// already resolved that field.
		searchPresenter = new SearchController(appContext, searchEdit, CurrentUserManager.getInstance().getCurrentAccount(), this);
		super.registerEventBus();
	}

	private void showSearchResult(final List<SimpleEventInfo> results, final String keyword, final boolean loadMore) {
		// Search results may be delivered off the UI thread, so all view and adapter work here is
		// posted to the handler.
		postToHandler(new Runnable() {
			@Override
			public void run() {
				boolean hasResult = results != null && !results.isEmpty();
				canLoadMore = !hasResult || results.size() < Integer.MAX_VALUE;
				boolean noResult = !loadMore && !hasResult;
				List<SimpleEventInfo> list = results;
				// A fresh search (loadMore false) empties the adapter and switches between the
				// result and no-result panels; a load-more keeps the existing rows and never shows
				// the empty panel.
				if (!loadMore) {
					((CalendarSearchAdapter) adapter).clear();
					showNoResultView(noResult);
				}

				if (hasResult) {
					// The adapter's current rows are passed along with the new batch so that
					// header building can take the rows already shown into account.
					list = CalendarUtil.buildEventListWithDateHeaders(CalendarSearchActivity.this, ((CalendarSearchAdapter) adapter).getItems(),list);
					((CalendarSearchAdapter) adapter).addItems(list);
				}

				((CalendarSearchAdapter) adapter).setKeyword(keyword);
				// The search field is re-enabled and refocused after each batch.
				searchEdit.setFocusable(true);
				searchEdit.setFocusableInTouchMode(true);
				searchEdit.setEnabled(true);
				searchEdit.requestFocus();

				refreshAdapter();
				// Example: a load-more that returns an empty list gives hasResult false, leaves
				// the adapter untouched and shows the 'no more' toast; an empty fresh search shows
				// the no-result panel and no toast.
				if (!hasResult || !canLoadMore) {
					if (loadMore)
						ToastUtils.showShortToastResId(appContext, R.string.sbf_msg_new_mail_no_more);
				}
			}
		});
	}

	/**
	 * Exactly one of the no-result and result panels is visible after this call.
	 */
	private void showNoResultView(boolean noResult) {
		if (noResult) {
			noResultView.setVisibility(View.VISIBLE);
			resultView.setVisibility(View.GONE);
		} else {
			noResultView.setVisibility(View.GONE);
			resultView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		// Focus and the forced soft keyboard are applied 200 ms later through the field's own
		// message queue, not at once.
		searchEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				searchEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
			}
		}, 200);
		super.onResume();
	}

	@Override
	protected void onAfterFinish() {
		// The cancel and clear views both route to onClick in this activity.
		cancelView.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		super.onAfterFinish();
	}

	@Override
	protected void onItemClick2(int position, int categoryId, BaseAppRecyclerListViewHolder holder) {

		Logger2.logDebug(logTag, "onItemClick(" + position + ")", new Object[0]);
		// A negative position means the tap has no adapter row, so it is ignored.
		if (position < 0) {
			return;
		}

		// 2456: footer view type
		if (categoryId == 2456) {
			// A footer row starts loading only when its holder reports more data; otherwise the
			// tap is dropped.
			if (holder instanceof RecyclerFooterViewHolder) {
				RecyclerFooterViewHolder fholder = (RecyclerFooterViewHolder) holder;
				Logger2.logDebug(logTag, "footerViewHolder canLoadMore: " + fholder.hasMore(), new Object[0]);
				if(!fholder.hasMore())
					return;

				fholder.showLoading();
				triggerLoadMore();
			}
		}else {
			// Any row other than the footer is handled by onLoadResult, which uses position as the
			// item index.
			onLoadResult(position);
			return;
		}

		// After a footer tap the code continues here, using the same position as an index into the
		// items.
		List<SimpleEventInfo> items = ((CalendarSearchAdapter) adapter).getItems();
		if (items == null || items.isEmpty()) {
			return;
		}

		SimpleEventInfo item = items.get(position);

		//已过期的日程不显示详情界面
		if(!item.isEndAfter(CalendarTimeUtil.currentTimeString())){
			return;
		}

		EventDetailPresenter.startDetailActivityForEvent(appContext, item, null);
	}

	@Override
	protected void onLoadResult(int categoryId) {
		super.onLoadResult(categoryId);

		List<SimpleEventInfo> items = ((CalendarSearchAdapter) adapter).getItems();
		if (items == null || items.isEmpty()) {
			return;
		}

		SimpleEventInfo item = items.get(categoryId);

		//已过期的日程不显示详情界面
		if(!item.isEndAfter(CalendarTimeUtil.currentTimeString())){
			return;
		}

		EventDetailPresenter.startDetailActivityForEvent(appContext, item, null);
	}

	@Override
	protected void loadData() {
		// The network banner is shown only when the device is offline and the banner is not
		// already visible, and it is hidden whenever the network is available.
		if (networkRemindView != null) {
			if (!NetworkUtils.isNetworkAvailable(appContext) && !networkRemindView.isRemindVisible()) {
				networkRemindView.show();
			} else if (NetworkUtils.isNetworkAvailable(appContext)) {
				networkRemindView.hide();
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.csa_tv_cancel) {
			finish();
		} else if (id == R.id.csa_iv_clear_searchcontent) {
			searchEdit.setText("");
		}
	}

	@Override
	public void onSearchStart(final String keyword) {
		// Posting to noResultView runs the clear-button update on the UI thread; the clear icon is
		// shown only for a non-empty keyword.
		noResultView.post(new Runnable() {
			@Override
			public void run() {
				if (keyword.length() == 0) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
				Logger2.info(logTag, "searchKey=" + keyword + ",Start:" + System.currentTimeMillis()%100000, new Object[0]);
			}
		});

	}

	@Override
	public void onSearchResult(List list, String keyword, boolean loadMore) {
		showSearchResult(list, keyword, loadMore);
	}

	@Override
	public void onSearchPrepared(String keyword) {
		
	}

	/**
	 * Builds the search adapter over the shared items list with its footer turned off.
	 */
	protected CalendarSearchAdapter createItemClickListener() {
		Logger2.error(logTag, "搜索--->InboxClassAdapter");
		CalendarSearchAdapter adapter = new CalendarSearchAdapter(appContext, items, recyclerView);
		adapter.setFooterEnabled(false);
		return adapter;
	}


	@Override
	public void finish() {
		// Both panels are hidden first. slideDown reports whether an exit animation started: if it
		// did, the keyboard is hidden and the activity closes when it ends, otherwise both happen
		// at once.
		noResultView.setVisibility(View.GONE);
		resultView.setVisibility(View.GONE);
		boolean finishResult = SlideAnimUtils.slideDown(appContext, topBarView, new AnimationEndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				ViewUtils.hideSoftInputFromView(searchEdit);
				closeActivity();
			}
		});
		if(!finishResult) {
			ViewUtils.hideSoftInputFromView(searchEdit);
			closeActivity();
		}

	}
	private void closeActivity(){
		// Calls the superclass finish directly, because calling the overridden finish() would
		// start the slide-down again; the exit transition uses not_move and no enter animation.
		super.finish();
		overridePendingTransition(0, R.anim.not_move);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ViewUtils.hideSoftInputFromView(searchEdit);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CalendarCodeEvent event) {
		// An event is ignored only when the signed-in user has a non-empty UID that differs from
		// the event message; with no account, no user info or no UID it is processed.
		if (getAccountInfo() != null && getAccountInfo().getUserInfo() != null
				&& !TextUtils.isEmpty(getAccountInfo().getUserInfo().getUID())
				&& !getAccountInfo().getUserInfo().getUID().equals(event.getMessage())) {
			return;
		}
		// Code 542 writes the current text back into the field, which makes Android notify the
		// field's text watchers without changing the query.
		if(542 == event.getCode()) {
			String text = searchEdit.getText().toString();
			searchEdit.setText(text);
		}
	}
}
