/*
 * Runs contact searches on a thread pool and hands the results back on the main thread of the
 * caller's Context. queryContacts converts the result of one keyword lookup and maps the response
 * to success, network error or failure. loadContactsFiltered requests one page; deliverResult
 * converts it, decides whether another page may exist, prepends caller-supplied contacts, filters
 * the page against excludedIds (and, with needCheckDuplicate, against two further checks), then
 * posts deliverResponse, which picks one ContactLoadCallback method. excludedIds is shared by
 * every call on one instance and is the very list passed to the constructor, not a copy.
 */
package cn.com.talletia.lib.zm.module.contact.ui.presenter.contact.impl;

import android.content.Context;
import android.os.Handler;

import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.lib.zm.commonutils.AddressUtil;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;
import cn.com.talletia.lib.zm.module.contact.filter.GroupRestrictionUtils;
import cn.com.talletia.lib.zm.module.contact.search.loader.ContactPageLoader;
import cn.com.talletia.lib.zm.module.contact.ui.presenter.contact.ContactListPresenter;
import cn.com.talletia.lib.zm.module.contact.util.ContactInfoConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人查询实现
 */
public class ContactListPresenterImpl implements ContactListPresenter {

    /**
     * Numbers of contacts to leave out of loaded pages. Both filters compare these against
     * T_ZM_ContactInfo.getUserId().
     */
    ArrayList<String> excludedIds;

    /**
     * Same as passing null: the instance starts with an empty exclusion list.
     */
    public ContactListPresenterImpl()
    {
        this(null);
    }

    /**
     * A non-null list is stored by reference, so changes the caller makes to it later affect the
     * filtering of pages delivered after those changes.
     */
    public ContactListPresenterImpl(ArrayList<String> excludedIds) {
        if(null == excludedIds) {
            this.excludedIds = new ArrayList<String>();
        } else {
            this.excludedIds = excludedIds;
        }
    }

    /**
     * The request starts on a pool thread; the loader's callback converts the contacts on
     * whichever thread invokes it, and only the choice of callback method is posted to the main
     * looper.
     */
    @Override
    public void queryContacts(final Context context,
                              final ContactPageLoader loader,
                              final String key,
                              final ContactQueryCallback callback) {
        // 线程池，实现异步请求功能
        ThreadPools.executeOnPool(new Runnable() {

            @Override
            public void run() {
                //加载联系人回调
                final cn.com.talletia.lib.zm.module.contact.search.loader.callback.ContactLoadCallback loadCallback = new cn.com.talletia.lib.zm.module.contact.search.loader.callback.ContactLoadCallback() {
                    @Override
                    public void onContactsLoaded(final ResponseInfo response, List<ContactInfo> contacts) {
                        final List<T_ZM_ContactInfo> list =  ContactInfoConverter.toEntityListDirect(contacts);
                        // 拿取主线程
                        final Handler handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Success is checked before the pop-up error flag, so a response
                                // reporting both goes to onSuccess; a response that is neither
                                // goes to onFailure.
                                if(response.isSuccess()) {
                                    // 请求成功
                                    callback.onSuccess(list);
                                    return ;
                                }
                                if(response.isPopUpError()) {
                                    callback.onNetworkError();
                                    return ;
                                }
                                callback.onFailure();
                            }
                        });
                    }
                };
                // 请求数据
                loader.loadContactsByKey(key, loadCallback);
            }

        });
    }

    @Override
    public void loadContacts(Context context, ContactPageLoader loader, String key, ContactLoadCallback callback, int pageNo, int pageSize, List<T_ZM_ContactInfo> contactInfoList) {

    }

    /**
     * pageNo and pageSize reach the loader as strings through buildPageInput; contactInfoList and
     * needCheckDuplicate pass unchanged to deliverResult, which runs on the thread that invokes
     * the loader callback.
     */
    @Override
    public void loadContactsFiltered(final Context context,
                                     final ContactPageLoader loader,
                                     final String key,
                                     final ContactLoadCallback callback,
                                     final int pageNo,
                                     final int pageSize,
                                     final List<T_ZM_ContactInfo> contactInfoList,
                                     final boolean needCheckDuplicate) {

        // 线程池，实现异步请求功能
        ThreadPools.executeOnPool(new Runnable() {

            @Override
            public void run() {
                //加载联系人回调
                final cn.com.talletia.lib.zm.module.contact.search.loader.callback.ContactLoadCallback loadCallback = new cn.com.talletia.lib.zm.module.contact.search.loader.callback.ContactLoadCallback() {
                    /**
                     * 联系人加载完成
                     *
                     * @param responseInfo 响应信息
                     * @param contacts     联系人列表
                     */
                    @Override
                    public void onContactsLoaded(ResponseInfo responseInfo, List<ContactInfo> contacts) {
                        deliverResult(context, responseInfo, contacts, key, callback, contactInfoList, needCheckDuplicate);
                    }
                };
                // 请求数据
                loader.loadContactPage(context,
                        key,
                        loadCallback,
                        buildPageInput(pageNo, pageSize));
            }
        });
    }

    /**
     * 整理联系人结果并切换到主线程回调
     */
    private void deliverResult(final Context context,
                               ResponseInfo responseInfo,
                               List<ContactInfo> contacts,
                               final String key,
                               final ContactLoadCallback callback,
                               List<T_ZM_ContactInfo> contactInfoList,
                               boolean needCheckDuplicate) {
        final ContactPageResult result = new ContactPageResult();
        // 响应信息
        result.setResponse(responseInfo);
        // 联系人列表
        List<T_ZM_ContactInfo> list =  ContactInfoConverter.toEntityList(contacts);
        // The test uses the converted page size before filtering and a fixed 20, not pageSize.
        // Example: 20 entries set hasMore to true even if filtering later removes all of them, and
        // 19 entries set it to false.
        if(20 > list.size()) {
            // 数据少于满页（可能已经没有了）不用进行分页请求
            result.setHasMore(false);
        } else {
            // 数据可能没有加载完成
            result.setHasMore(true);
        }
        // 组装真实的联系人列表
        List<T_ZM_ContactInfo> finalContactList = new ArrayList<>();
        // The leading contacts are not filtered, so the delivered list is non-empty whenever
        // contactInfoList is non-empty; a successful response then reaches onContactsLoaded even
        // if the page itself filtered down to nothing.
        if(null != contactInfoList && !contactInfoList.isEmpty()) {
            finalContactList.addAll(contactInfoList);
        }
        // 过滤数据
        if(needCheckDuplicate) {
            // 按校验规则过滤
            finalContactList.addAll(filterNewContacts(list));
        } else {
            // 仅过滤已排除的联系人
            finalContactList.addAll(filterExcluded(list));
        }
        // lastPage is false for every page built here, so the success-with-no-data path always
        // reports false to onContactsEmpty.
        result.setContacts(finalContactList);
        // 是否是最后一页
        result.setLastPage(false);
        // 请求加载完成之后，要在 UI 线程中回调，将数据展现
        final Handler handler = new Handler(context.getMainLooper());
        // All conversion and filtering are done before the post; the Runnable only reads the
        // finished result on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliverResponse(key, callback, result);
            }
        });
    }

    /**
     * 过滤掉已排除的联系人，以及校验通过或邮箱匹配的联系人.
     */
    private List<T_ZM_ContactInfo> filterNewContacts(List<T_ZM_ContactInfo> contacts) {
        // Each non-null entry is dropped if its userId is in excludedIds, or if
        // AddressUtil.startsWithHash(name, userId) or GroupRestrictionUtils.isValidContact returns
        // true; only entries that fail all three checks are kept, in their original order. Null or
        // empty input gives an empty list.
        List<T_ZM_ContactInfo> filterList = new ArrayList<>();
        if(null != contacts && !contacts.isEmpty()) {
            int size = contacts.size();
            for(int i = 0; i < size; i++) {
                T_ZM_ContactInfo info = contacts.get(i);
                if(null != info) {
                    String name = info.getName();
                    String number = info.getUserId();
                    // The exclusion check runs first, so excluded entries never reach the other
                    // two checks.
                    if(excludedIds.contains(number)) {
                        // 已排除的联系人跳过
                        continue ;
                    }
                    boolean match = AddressUtil.startsWithHash(name,number);
                    boolean valid = GroupRestrictionUtils.isValidContact(info);
                    if(valid || match) {
                        // 校验通过或邮箱匹配的联系人跳过
                        continue ;
                    }

                    // 正常数据
                    filterList.add(info);
                }
            }
        }

        return filterList;
    }

    /**
     * 过滤已排除的联系人信息
     */
    private List<T_ZM_ContactInfo> filterExcluded(List<T_ZM_ContactInfo> list) {
        // Keeps non-null entries whose userId is not in excludedIds, in order; an entry with a
        // null userId is kept unless excludedIds itself contains null.
        List<T_ZM_ContactInfo> filterList = new ArrayList<>();
        if(null != list && !list.isEmpty()) {
            int size = list.size();
            for(int i = 0; i < size; i++) {
                T_ZM_ContactInfo info = list.get(i);
                if(null != info && !excludedIds.contains(info.getUserId())) {
                    // 不在排除列表中
                    filterList.add(info);
                }
            }
        }

        return filterList;
    }

    /**
     * 构建分页信息
     */
    private PageInput buildPageInput(int pageNo, int pageSize) {
        // Example: pageNo 2 and pageSize 20 become the strings "2" and "20".
        PageInput input = new PageInput();
        input.setPageNo(pageNo + "");
        input.setPageSize(pageSize + "");
        return input;
    }


    /**
     * 处理请求返回数据
     */
    public void deliverResponse(String key,
                                 ContactLoadCallback callback,
                                 ContactPageResult result) {

        // The checks run in a fixed order: success with contacts, then success with none, then
        // failure, then pop-up error; a response matching none of these produces no callback.
        // deliverResult never passes a null list, so the null checks matter only for results from
        // other callers of this public method.
        ResponseInfo response = result.getResponse();
        List<T_ZM_ContactInfo> list = result.getContacts();

        if (response.isSuccess() && null != list && !list.isEmpty()) {
            // 数据正常
            callback.onContactsLoaded(key, list, result.getHasMore());
            return;
        }

        if (response.isSuccess() && (null == list || list.isEmpty())) {
            // 加载数据成功,但是没有数据,或者所有的数据都被过滤
            callback.onContactsEmpty(key, result.getLastPage());
            return;
        }

        if(response.isFailure()) {
            // 请求失败
            callback.onRequestFailed();
            return;
        }

        if(response.isPopUpError()) {
            // 网络失败
            callback.onNetworkError();
            return;
        }
    }

}
