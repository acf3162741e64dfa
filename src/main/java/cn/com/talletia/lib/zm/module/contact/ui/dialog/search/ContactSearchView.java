/*
 * Shows a full-size popup below an anchor view that lists contacts matching the trimmed text of an
 * EditText, and serves as the view for a SearchContactPresenter. The constructor builds the
 * presenter, inflates and shows the popup, then starts the first load. The presenter calls back
 * into the loading, list, footer and onSearchResult methods. Results are held both in the contacts
 * list and in the adapter: showContacts appends to both, and onSearchResult replaces the entry at
 * the same index in both. Row taps go back to the presenter or out to the SearchResultListener,
 * and dismiss detaches the presenter and closes the popup.
 */
package cn.com.talletia.lib.zm.module.contact.ui.dialog.search;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.activity.BaseAppActivity;
import cn.com.talletia.app.base.adapter.BaseAppRecyclerViewAdapter;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.base.ui.FixNPopWindow;
import cn.com.talletia.lib.zm.commonutils.AddressUtil;
import cn.com.talletia.lib.zm.commonutils.image.ImageOptions;
import cn.com.talletia.lib.zm.module.contact.adapter.ContactsSearchAdapter;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.response.ContactListResult;
import cn.com.talletia.lib.zm.module.contact.ui.presenter.SearchContactPresenter;
import cn.com.talletia.lib.zm.module.contact.ui.presenter.contact.ContactListPresenter;
import cn.com.talletia.lib.zm.module.contact.ui.presenter.contact.impl.ContactListPresenterImpl;
import cn.com.talletia.lib.zm.module.contact.ui.presenter.query.ContactListView;
import cn.com.talletia.lib.zm.module.contact.ui.presenter.view.SearchContactView;
import cn.com.talletia.lib.zm.view.adapter.viewholder.BaseAppRecyclerListViewHolder;
import cn.com.talletia.lib.zm.view.adapter.viewholder.RecyclerFooterViewHolder;
import cn.com.talletia.lib.zm.view.widget.library.PullToRefreshRecyclerView;
import cn.com.talletia.lib.zm.view.widget.library.RecyclerListCommonView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人模糊查询处理类
 */
public class ContactSearchView implements SearchContactView {

    /**
     * Log tag.
     */
    final String logTag = "Search";
    private LayoutInflater inflater; // 视图容器
    private PullToRefreshRecyclerView contactListView; // 查询结果列表
    private RelativeLayout loadingLayout; // 载入视图
    private TextView noResultView; // 无查询结果的状态
    /**
     * Underlined and hidden when the view is built.
     */
    private TextView addToContactView;
    /**
     * Shared with the adapter at construction. It is appended and replaced in step with the
     * adapter's items and cleared by dismiss.
     */
    private List<T_ZM_ContactInfo> contacts = new ArrayList<>(); // 查询出来的联系人
    private ContactsSearchAdapter adapter;
    private View anchorView;
    private Context context;
    /**
     * Typed as ContactListView, but its only value is the SearchContactPresenter built in the
     * constructor.
     */
    private ContactListView presenter;
    private FixNPopWindow popWindow; // 弹出窗口
    /**
     * Read once from the number field before initView, so later edits to the field are not seen.
     * The adapter also gets this value.
     */
    private String keyword = "";

    private SearchResultListener listener;

    /**
     * Convenience constructor that wraps the excluded contact IDs in a ContactListPresenterImpl.
     */
    public ContactSearchView(View anchorView, EditText edtNumber,
                             Context context,
                             ArrayList<String> excludedContactIds,
                             SearchResultListener listener,
                             boolean serverSearch) {
        this(anchorView, edtNumber, context,
                new ContactListPresenterImpl(excludedContactIds), listener, serverSearch);
    }

    /**
     * The keyword must be read before initView because the adapter receives it. The first load
     * runs last so that the loading layout and adapter exist when results arrive.
     */
    public ContactSearchView(View anchorView, EditText edtNumber, Context context,
                             ContactListPresenter contactListPresenter,
                             SearchResultListener listener, boolean serverSearch) {
        this.anchorView = anchorView;
        this.context = context;
        this.listener = listener;
        contacts.clear();
        presenter = new SearchContactPresenter(this, contactListPresenter, serverSearch);
        // 初始化UI与数据
        keyword = edtNumber.getText().toString().trim();
        initView();
        presenter.loadListWithRefresh(this.context, keyword, serverSearch);
    }


    /**
     * 初始化视图
     */
    private void initView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the popup window becomes its container.
        RelativeLayout rlAddress = (RelativeLayout) inflater.inflate(R.layout.popwindow_search_contacts_list_view, null);
        loadingLayout = rlAddress.findViewById(R.id.rl_loading);
        contactListView = rlAddress.findViewById(R.id.search_contacts_member_list);
        // 无搜索结果
        noResultView = rlAddress.findViewById(R.id.mail_edit_no_search_result);
        noResultView.setVisibility(View.GONE);
        addToContactView = rlAddress.findViewById(R.id.add_to_personal_contact);
        addToContactView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        addToContactView.getPaint().setAntiAlias(true);
        addToContactView.setVisibility(View.GONE);

        // The adapter is built over the shared contacts list and the RecyclerView inside the
        // pull-to-refresh wrapper.
        adapter = new ContactsSearchAdapter(context, contacts,
                ((RecyclerListCommonView) contactListView.getRefreshableView()).getRecyclerView(), keyword);
        contactListView.setAdapter(adapter);
        ImageOptions.bindScrollListener(contactListView);
        // Full-size popup that takes touches but not outside ones. It works alongside the input
        // method and asks for the soft keyboard to stay visible while results show.
        popWindow = new FixNPopWindow(rlAddress, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popWindow.setTouchable(true);
        popWindow.setAdjustForHeight(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new PaintDrawable());
        popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The negative y offset places the popup two pixels above the anchor's bottom edge.
        popWindow.showAsDropDown(anchorView, 0, -2);

        bindListeners();
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {

        ImageOptions.bindScrollListener(contactListView);
        // Pull-down refresh is off; loads come only from the constructor, contact taps and footer
        // taps.
        contactListView.setFirstAutoRefresh(false);
        contactListView.setWhetherTriggerDropDownRefresh(false);

        // A footer tap asks the presenter to filter the same keyword again with false as the third
        // argument, passing the items already in the adapter.
        adapter.setOnItemClickListener(new BaseAppRecyclerViewAdapter.OnItemClickListener<BaseAppRecyclerListViewHolder<T_ZM_ContactInfo>>() {
            @Override
            public void onItemClick(View view, int position, int itemType, BaseAppRecyclerListViewHolder<T_ZM_ContactInfo> holder) {
                // Negative positions are ignored.
                if (position < 0)
                    return;

                // 2456: 尾部条目类型
                if (itemType != 2456) {
                    //Item点击事件
                    if (listener == null) return;
                    T_ZM_ContactInfo contact = (T_ZM_ContactInfo) adapter.getItem(position);
                    if (contact == null) return;

                    // When AddressUtil.startsWithHash accepts this name and user ID, the presenter
                    // loads a new list for that ID. Any other contact goes to the listener.
                    String name = contact.getName2();
                    String address = contact.getUserId();
                    if (AddressUtil.startsWithHash(name, address)) {
                        presenter.loadList(context, address);
                    } else {
                        listener.onContactSelected(contact);
                    }

                } else if (holder instanceof RecyclerFooterViewHolder) {
                    //  Footer点击事件
                    presenter.loadListWithFilter(context, keyword, false, getAdapterContacts());
                }
            }
        });
        // Long presses are taken but do nothing.
        adapter.setOnItemLongClickListener(new BaseAppRecyclerViewAdapter.OnItemLongClickListener<BaseAppRecyclerListViewHolder<T_ZM_ContactInfo>>() {
            @Override
            public void onItemLongClick(View view, int position, int itemType, BaseAppRecyclerListViewHolder<T_ZM_ContactInfo> holder) {
            }
        });


        // Enables the footer row that the load-more and no-more states in setFootState are shown
        // in.
        adapter.setFooterEnabled(true);

    }

    /**
     * Reads the adapter's items, not the contacts field.
     */
    private List<T_ZM_ContactInfo> getAdapterContacts() {
        return adapter.getItems();
    }


    /**
     * 关闭组件
     */
    public void dismiss() {
        // The presenter is detached before the list is cleared and the popup closed. The adapter's
        // items are left as they are.
        presenter.detachView();
        contacts.clear();
        if (popWindow != null && popWindow.isShowing())
            popWindow.dismiss();
    }


    /**
     * 切换尾部状态
     *
     * @param cur_state 当前状态
     */
    public synchronized void setFootState(RecyclerFooterViewHolder.State cur_state) {
        // Each footer state change in this class goes through this synchronized method, so changes
        // from different threads are applied one at a time.
        Logger2.logDebug("TEST", "setFootViewState() ss", new Object[0]);
        adapter.setFooterState(cur_state);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }


    @Override
    public void showLoadingMore() {
        // Only the footer changes; the full loading layout keeps its current visibility.
        setFootState(RecyclerFooterViewHolder.State.LOADING);
    }

    /**
     * 显示"加载更多"按钮
     */
    @Override
    public void showLoadMoreButton() {
        // The main loading layout is hidden so that only the footer shows the next step.
        hideLoading();
        setFootState(RecyclerFooterViewHolder.State.CLICK_LOAD_MORE);
    }

    /**
     * 显示"从服务器加载更多"按钮
     */
    @Override
    public void showLoadMoreServerButton() {
        hideLoading();
        // Same as showLoadMoreButton, but with the server variant of the footer state.
        setFootState(RecyclerFooterViewHolder.State.CLICK_LOAD_MORE_SERVER);
    }

    @Override
    public void onRetry() {
        // Retry is passed to the listener; nothing is reloaded here.
        if (listener != null) {
            listener.onRetryRequested();
        }
    }

    @Override
    public void showResponseError() {
        // The toast is shown only when a listener is set.
        if (listener != null) {
            ToastUtils.showLongToast(context, getString(R.string.respones_false));
        }
    }

    @Override
    public void showNoMore() {

        hideLoading();
        setFootState(RecyclerFooterViewHolder.State.NO_MORE);
    }

    @Override
    public void showEmptyResult() {
        // Shows the no-result text and passes true to setEmptyViewGone on the list.
        noResultView.setVisibility(View.VISIBLE);
        contactListView.setEmptyViewGone(true);
    }

    /**
     * 显示联系人列表
     *
     * @param newContactList 联系人列表
     */
    @Override
    public void showContacts(List<T_ZM_ContactInfo> newContactList) {
        // Loading and the no-result text are hidden on every call, even for an empty or null
        // batch. A non-empty batch is appended to both the contacts list and the adapter, never
        // swapped in.
        hideLoading();
        noResultView.setVisibility(View.GONE);
        if (newContactList == null || newContactList.isEmpty()) {
            return;
        }
        contacts.addAll(newContactList);
        adapter.addItems(newContactList);
    }

    /**
     * Compares the user ID at the adapter position with the given contact's ID. On a match it
     * posts a replacement of that row in both the contacts list and the adapter, and returns true
     * before the swap runs. The contact needs a non-null user ID, and the row at that position
     * must exist.
     */
    private boolean compareAndSet(final int position, final T_ZM_ContactInfo contact) {
        T_ZM_ContactInfo mailAddressBean = (T_ZM_ContactInfo) adapter.getItem(position);
        if (contact.getUserId().equals(mailAddressBean.getUserId())) {
            Logger2.logVerbose(logTag, "compareContactAndSet()::: " + position + " , ", contact);
            // Posting to the main looper makes the list change run on the UI thread, whatever
            // thread the result came in on.
            Handler mHandler = new Handler(context.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger2.logVerbose(logTag, "compareContactAndSet(Before)::: " + position + " , ", adapter.getItem(position));
                    contacts.set(position, contact);
                    adapter.setItem(position, contact);
                    Logger2.logVerbose(logTag, "compareContactAndSet(After )::: " + position + " , ", adapter.getItem(position));
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public Handler lazyLoad() {
        // No handler is offered for lazy loading.
        return null;
    }


    @Override
    public void onSearchResult(ContactListResult result) {
        // Only the first contact of the result is used, and it is skipped if its user ID is empty.
        // result.count acts as a hint index. For example, with count 3 and 10 rows, row 3 is tried
        // first. If that row's ID differs, or the count is 0 or at least 10, rows are scanned from
        // 0 and stop at the first match.
        if (result.contacts != null && !result.contacts.isEmpty()) {
            T_ZM_ContactInfo contact = result.contacts.get(0);
            if (StringUtil.isEmpty(contact.getUserId())) {
                return;
            }
            // The row count is read once, so the scan below uses this size even if rows change
            // while it runs.
            int listSize = adapter.getItemCount();
            if (result.count > 0 &&
                    result.count < listSize) {
                if (compareAndSet(result.count, contact)) {
                    return;
                }
            }
            for (int i = 0; i < listSize; i++) {
                if (compareAndSet(i, contact)) {
                    break;
                }
            }
        }
    }

    /**
     * 当联系人被选择
     *
     * @param contacts 联系人（组）
     */
    @Override
    public void forwardContacts(List<T_ZM_ContactInfo> contacts) {
        // Group selections from the presenter are passed straight to the listener when one is set.
        if (listener != null) {
            listener.onContactsSelected(contacts);
        }
    }

    @Override
    public String getString(int resId) {
        // Returns an empty string when there is no context.
        return context != null ? context.getResources().getString(resId) : "";
    }

    @Override
    public boolean isActivityFinishing() {
        // Contexts that are not a BaseAppActivity never count as finishing.
        return context instanceof BaseAppActivity && ((BaseAppActivity) context).isActivityFinishing();
    }

    @Override
    public void showMessageRes(int errorCode) {
        // ignore
    }

    @Override
    public void showToast(String message) {
        // ignore
    }

    /**
     * Returns the live list, not a copy, so callers see later appends and the clear done by
     * dismiss.
     */
    public List<T_ZM_ContactInfo> getContacts() {
        return contacts;
    }

    /**
     * Callbacks to the owner: a single contact picked, a group forwarded by the presenter, and a
     * retry request.
     */
    public interface SearchResultListener {

        void onContactSelected(T_ZM_ContactInfo contact);

        void onContactsSelected(List<T_ZM_ContactInfo> contacts);

        void onRetryRequested();
    }
}
