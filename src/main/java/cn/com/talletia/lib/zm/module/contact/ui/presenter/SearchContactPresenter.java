/*
 * Runs a paged contact search for a SearchContactView, sending each load through a
 * ContactListPresenter and turning every callback into view updates. loadListWithRefresh fetches a
 * local page. loadListWithFilter then pages server results while remoteHasMore holds, and local
 * results after that. The loading flag makes overlapping page requests return early until a
 * callback or the delayed no-more task clears it. Page counters and has-more flags are mutable
 * state written by the callbacks, so the next page chosen depends on the last callback that ran;
 * loadList runs one unpaged query instead. The constructor registers with EventBus, and detachView
 * unregisters and drops the view.
 */
package cn.com.talletia.lib.zm.module.contact.ui.presenter;

import android.app.Activity;
import android.content.Context;

import cn.com.talletia.app.EventBusHelper;
import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.zm.base.BaseZMAppPresenter;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.response.ContactListResult;
import cn.com.talletia.lib.zm.module.contact.search.loader.ContactPageLoader;
import cn.com.talletia.lib.zm.module.contact.ui.presenter.contact.ContactListPresenter;
import cn.com.talletia.lib.zm.module.contact.ui.presenter.query.ContactListView;
import cn.com.talletia.lib.zm.module.contact.ui.presenter.view.SearchContactView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述:搜索
 */

public class SearchContactPresenter extends BaseZMAppPresenter<SearchContactView> implements ContactListView {
    // 加载的对象

    private final ContactPageLoader contactService;

    //控制每页加载的使用的数据
    private int remotePage = 1;
    /**
     * Page index passed to loadContactsFiltered. It moves forward through advanceLocalPage only
     * while localHasMore is true, and the local empty callback also increments it when more is
     * reported.
     */
    private int localPage = 1;
    /**
     * Set only by the remote callback. While true, loadListWithFilter pages the server instead of
     * local data.
     */
    private boolean remoteHasMore = false;
    private boolean localHasMore = false;
    private final int pageSize = 20;
    /**
     * Makes overlapping loadListWithFilter calls return early. Each path that starts work clears
     * it again from a callback or from the delayed no-more task.
     */
    private boolean loading = false; // 正在加载数据
    //表示数据完成在加载搜索本地数据
    private boolean localSearchDone = false;

    /**
     * Performs the actual queries. Every callback it receives checks view for null, because
     * detachView may have cleared it before results arrive.
     */
    private ContactListPresenter searchModel;

    /**
     * Filter list from the latest loadListWithFilter call. The remote empty callback starts a
     * local query only when this list is non-null and has fewer than 200 entries.
     */
    private List<T_ZM_ContactInfo> cachedContacts;
    /**
     * Passed as the last argument of each loadContactsFiltered call made while paging.
     */
    private boolean remoteEnabled = false;

    public SearchContactPresenter(SearchContactView mView, ContactListPresenter searchModel, boolean remoteEnabled) {
        super(mView);
        this.searchModel = searchModel;
        // The loader is resolved through AccountModuleManager for the account info supplied by the
        // base presenter.
        this.contactService = AccountModuleManager.getModule(getAccountInfo(), ContactPageLoader.class);
        this.remoteEnabled = remoteEnabled;
        // init registers this instance with EventBus, so detachView is needed to unregister it.
        init();
    }

    /**
     * Resets the page counters and flags; localSearchDone and cachedContacts keep their field
     * values.
     */
    private void init() {
        EventBusHelper.registerEventBus(this);
        remotePage = 1;
        localPage = 1;
        remoteHasMore = false;
        localHasMore = false;
        loading = false;
    }

    /**
     * Moves to the next server page only when the last response reported more; otherwise the same
     * page number is requested again.
     */
    private void advanceRemotePage() {
        if (remoteHasMore) {
            remotePage++;
        }
    }

    private void advanceLocalPage() {
        if (localHasMore) {
            localPage++;
        }
    }

    @Override
    public void loadListWithRefresh(Context context, String criteria, boolean firstload) {
        // Does nothing once detachView has cleared the view.
        if (view != null) {
            // Without a network the view is asked to offer a retry, and no query is made.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                view.onRetry();
                return;
            }
            view.showLoading();
            // Requests the current local page with no pre-loaded list, for example page 1 with
            // size 20 on a first call. This path neither checks nor sets the loading flag.
            searchModel.loadContactsFiltered(context.getApplicationContext(), contactService, criteria, createSearchCallback(context.getApplicationContext(), contactService), localPage, pageSize, null, firstload);
        }
    }

    /**
     * Delivered on an EventBus background thread, so onSearchResult is called off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ContactListResult event) {
        view.onSearchResult(event);
    }

    @Override
    public void detachView() {
        // Unregistering stops further ContactListResult events, and clearing view turns every
        // pending callback into a no-op.
        EventBusHelper.unregisterEventBus(this);
        view = null;
    }

    /**
     * Callback for the first local query and for the fallback queries chained from server results.
     * It updates localHasMore and the view but never changes loading.
     */
    private ContactListPresenter.ContactLoadCallback createSearchCallback(Context context, ContactPageLoader contactService) {
        return new ContactListPresenter.ContactLoadCallback() {
            @Override
            public void onContactsEmpty(String query, boolean hasMore) {
                //更新视图
                if (view != null) {
                    // An empty result ends local paging.
                    localHasMore = false;
                    view.hideLoading();
                    view.showEmptyResult();
                }
            }

            @Override
            public void onContactsLoaded(String query, List<T_ZM_ContactInfo> contactInfoList, boolean hasMore) {
                if (view != null) {
                    localHasMore = hasMore;
                    view.showContacts(contactInfoList);
                    view.hideLoading();
                    if (!hasMore) {
                        view.showNoMore();
                    } else {
                        view.showLoadMoreButton();
                        // Clearing this lets the next local request from loadListWithFilter
                        // advance localPage.
                        localSearchDone = false;
                    }
                }
            }

            @Override
            public void onRequestFailed() {
                if (view != null) {
                    view.showResponseError();
                    view.hideLoading();
                }
            }

            @Override
            public void onNetworkError() {
                if (view != null) {
                    view.showResponseError();
                    view.hideLoading();
                }
            }
        };
    }

    /**
     * Checks reachability against the application context and asks the view to retry when offline,
     * so callers only have to stop their own work.
     */
    private boolean hasNetwork() {
        boolean network = NetworkUtils.isNetworkReachableForApp(AppContext.getApplication());
        if (!network && view != null) {
            view.onRetry();
        }
        return network;
    }

    /**
     * 分页加载数据
     */
    @Override
    public void loadListWithFilter(Context context, String criteria, boolean first, List<T_ZM_ContactInfo> filter) {
        if (view != null) {
            // A page request already in flight causes this one to be ignored.
            if (loading) {
                return;
            }
            cachedContacts = filter;
            loading = true;
            // maxCount is 1 when the filter holds 200 or more entries, which forces the no-more
            // path whatever the has-more flags say. For example, 150 entries give 0 and 250 give
            // 1.
            int maxCount = (filter == null || filter.size() < 200) ? 0 : 1;
            // && binds tighter than ||, so this reads as: neither source has more, or maxCount is
            // non-zero.
            if (!remoteHasMore && !localHasMore || maxCount != 0) {
                //没有更多数据时 延迟1s后结束加载并显示没有更多
                view.showLoadingMore();
                // After about one second the pool thread posts to the UI thread, which clears
                // loading and shows no-more.
                ThreadPools.executeOnPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        // Posting back needs an Activity context; loading is reset here only in
                        // that case.
                        if (context != null && context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading = false;
                                    if (view != null) {
                                        view.showNoMore();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                view.showLoadingMore();
                // Server pages take priority, and local pages are fetched only after the server
                // reports no more.
                if (remoteHasMore) {
                    advanceRemotePage();
                    //加载服务器端的数据
                    searchModel.loadContacts(context.getApplicationContext(), contactService, criteria, createRemoteCallback(context), remotePage, pageSize, filter);
                } else {
                    //加载本地的数据
                    if (!hasNetwork()) {
                        // Offline: the guard is released and the load-more button restored so the
                        // user can ask again.
                        loading = false;
                        view.showLoadMoreButton();
                        return;
                    }
                    // localSearchDone is set by a server page and cleared by local results. While
                    // it is set, the local page index is not advanced.
                    if (!localSearchDone) {
                        advanceLocalPage();
                    }
                    // The local callback handles this result, and it clears loading on every path.
                    searchModel.loadContactsFiltered(context.getApplicationContext(), contactService, criteria, createLocalCallback(context), localPage, pageSize, null, remoteEnabled);
                }
            }
        }
    }

    /**
     * 加载所有的联系人数据
     */
    @Override
    public void loadList(Context context, String criteria) {
        // Loads the whole result in one query with no paging; results are appended through
        // showContacts.
        if (view != null) {
            // hasNetwork already shows retry when offline, so nothing else is done here.
            if (hasNetwork()) {
                view.showLoading();
                searchModel.queryContacts(context, contactService, criteria, createViewCallback());
            }
        }
    }


    /**
     * Handles server pages; every path clears loading so the next loadListWithFilter call can run.
     */
    public ContactListPresenter.ContactLoadCallback createRemoteCallback(Context context) {
        return new ContactListPresenter.ContactLoadCallback() {
            @Override
            public void onContactsEmpty(String query, boolean hasMore) {
                //更新视图
                if (view != null) {
                    remoteHasMore = false;
                    if (!hasNetwork()) {
                        loading = false;
                        view.showLoadMoreButton();
                        view.showEmptyResult();
                    } else {
                        loading = false;
                        // An empty server page ends remote paging and makes local paging eligible.
                        localHasMore = true;
                        view.showLoadMoreButton();
                        //获取下一页的数据
                        if (hasNetwork()) {
                            // The follow-up local query reuses the search callback, which leaves
                            // loading unchanged.
                            if (cachedContacts != null && cachedContacts.size() < 200) {
                                searchModel.loadContactsFiltered(context.getApplicationContext(), contactService, query, createSearchCallback(context.getApplicationContext(), contactService), localPage, pageSize, null, remoteEnabled);
                            }
                        }
                    }
                }
            }

            @Override
            public void onContactsLoaded(String query, List<T_ZM_ContactInfo> contactInfoList, boolean hasMore) {
                if (view != null) {
                    loading = false;
                    // Tells the next local page request to reuse localPage rather than advance it.
                    localSearchDone = true;
                    // A short server page means the server is exhausted, so its items are passed
                    // to loadContactsFiltered with the local query instead of shown here. For
                    // example, 12 items give 12 < 20, so local loading follows.
                    if (hasNetwork() && contactInfoList != null && contactInfoList.size() < pageSize) {
                        //表示没有数据 加载本地的数据
                        remoteHasMore = false;
                        searchModel.loadContactsFiltered(context.getApplicationContext(), contactService, query, createSearchCallback(context.getApplicationContext(), contactService), localPage, pageSize, contactInfoList, remoteEnabled);
                    } else {
                        // A full page, or no network, keeps the server's own has-more flag and
                        // shows the items directly.
                        remoteHasMore = hasMore;
                        if (hasMore) {
                            view.showLoadMoreServerButton();
                        } else {
                            view.showLoadMoreButton();
                            // With the server done, the next page request goes to local data.
                            localHasMore = true;
                        }
                        view.showContacts(contactInfoList);
                    }
                }
            }

            @Override
            public void onRequestFailed() {
                if (view != null) {
                    loading = false;
                    view.showResponseError();
                    view.showLoadMoreServerButton();
                }
            }

            @Override
            public void onNetworkError() {
                if (view != null) {
                    loading = false;
                    // A network error here shows no error message, only the server button.
                    view.showLoadMoreServerButton();
                }
            }
        };
    }

    /**
     * Handles local pages requested from loadListWithFilter; every path clears loading.
     */
    public ContactListPresenter.ContactLoadCallback createLocalCallback(Context context) {
        return new ContactListPresenter.ContactLoadCallback() {
            @Override
            public void onContactsEmpty(String query, boolean hasMore) {
                //更新视图
                if (view != null) {
                    localHasMore = false;
                    loading = false;
                    view.showLoadMoreButton();
                    view.showNoMore();
                    // An empty page with more reported fetches the next page directly, chaining up
                    // to page 10. For example, localPage 9 becomes 10 and is fetched, while 10
                    // becomes 11 and nothing is fetched.
                    if (hasMore) {
                        //表示需要再次加载
                        localPage++;
                        if (localPage <= 10) {
                            searchModel.loadContactsFiltered(context.getApplicationContext(), contactService, query, createLocalCallback(context), localPage, pageSize, null, remoteEnabled);
                        }
                    } else {
                        loading = false;
                        view.showLoadMoreButton();
                        view.showNoMore();
                    }
                }
            }

            @Override
            public void onContactsLoaded(String query, List<T_ZM_ContactInfo> contactInfoList, boolean hasMore) {
                if (view != null) {
                    loading = false;
                    localHasMore = hasMore;
                    if (!hasMore) {
                        view.showNoMore();
                    } else {
                        view.showLoadMoreButton();
                    }
                    // Lets the next local request advance the page again.
                    localSearchDone = false;
                    view.showContacts(contactInfoList);
                }
            }

            @Override
            public void onRequestFailed() {
                if (view != null) {
                    loading = false;
                    view.showResponseError();
                    view.showLoadMoreButton();
                }
            }

            @Override
            public void onNetworkError() {
                if (view != null) {
                    loading = false;
                    // Unlike the remote callback, a local network error asks the view for a retry.
                    view.onRetry();
                    view.showLoadMoreButton();
                }
            }
        };
    }

    /**
     * Callback for the unpaged query in loadList. It touches only the view, not the paging state.
     */
    public ContactListPresenter.ContactQueryCallback createViewCallback() {
        return new ContactListPresenter.ContactQueryCallback() {
            @Override
            public void onFailure() {
                if (view != null) {
                    view.hideLoading();
                    view.showResponseError();
                }
            }

            @Override
            public void onNetworkError() {
                if (view != null) {
                    view.hideLoading();
                    view.onRetry();
                }
            }

            @Override
            public void onSuccess(List<T_ZM_ContactInfo> contactInfoList) {
                if (view != null) {
                    view.hideLoading();
                    view.showContacts(contactInfoList);
                }
            }
        };
    }
}
