/*
 * Declares the asynchronous contact lookup contract: a keyword query that returns one list, and
 * paged loads that report through a callback that tells apart loaded data, an empty result, a
 * request failure and a network error. ContactPageResult carries one page from the loader's
 * response through filtering to that callback: the response status, the assembled contact list,
 * whether more pages may follow, and a last-page flag. Callers pass a Context so an implementation
 * can deliver callbacks on that context's main looper, as ContactListPresenterImpl does.
 */
package cn.com.talletia.lib.zm.module.contact.ui.presenter.contact;

import android.content.Context;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.search.loader.ContactPageLoader;

import java.util.List;

/**
 * 常用联系人列表查询接口
 */
public interface ContactListPresenter {

    /**
     * 查询常用联系人
     */
    public void queryContacts(Context context,
                              ContactPageLoader loader,
                              String key,
                              ContactQueryCallback callback);


    /**
     * 请求联系人
     * @param pageNo    查询页码
     * @param pageSize  查询页条数
     */
    public void loadContacts(Context context,
                      ContactPageLoader loader,
                      String key,
                      ContactLoadCallback callback,
                      int pageNo,
                      int pageSize,
                      List<T_ZM_ContactInfo> contactInfoList);

    /**
     * 请求联系人
     * @param pageNo    查询页码
     * @param pageSize  查询页条数
     * @param contactInfoList   放在结果前面的已有联系人
     * @param needCheckDuplicate true:按校验规则额外过滤,false:只过滤已排除的联系人
     */
    public void loadContactsFiltered(Context context,
                                     ContactPageLoader loader,
                                     String key,
                                     ContactLoadCallback callback,
                                     int pageNo,
                                     int pageSize,
                                     List<T_ZM_ContactInfo> contactInfoList,
                                     boolean needCheckDuplicate);

    /**
     * 联系人请求返回
     */
    interface ContactLoadCallback {
        /**
         * 请求失败
         */
        void onRequestFailed();

        /**
         * 请求成功且数据为空
         */
        void onContactsEmpty(String key, boolean lastFlag);

        /**
         * 网络错误
         */
        void onNetworkError();

        /**
         * 加载成功
         */
        void onContactsLoaded(String key, List<T_ZM_ContactInfo> list, boolean hasMore);
    }

    /**
     * 联系人请求返回
     */
    interface ContactQueryCallback {
        /**
         * 请求失败
         */
        void onFailure();

        /**
         * 网络错误
         */
        void onNetworkError();

        /**
         * 加载成功
         */
        void onSuccess(List<T_ZM_ContactInfo> list);
    }

    /**
     * 联系人请求结果类
     */
    public static class ContactPageResult {
        /**
         * 响应信息
         */
        private ResponseInfo response;
        /**
         * 联系人列表
         */
        private List<T_ZM_ContactInfo> contacts;

        /**
         * 是否还有数据
         */
        private boolean hasMore;

        /**
         * 是否是最后一页
         */
        private boolean lastPage;

        /**
         * ContactListPresenterImpl sets this to false for every page it assembles, so
         * onContactsEmpty receives false from that path.
         */
        public boolean getLastPage() {
            return lastPage;
        }
        public void setLastPage(boolean lastPage) {
            this.lastPage = lastPage;
        }

        /**
         * Set from the size of the converted page before any filtering, so it can be true even
         * when every entry of the page was filtered out.
         */
        public boolean getHasMore() {
            return hasMore;
        }
        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public ResponseInfo getResponse() {
            return response;
        }
        public void setResponse(ResponseInfo response) {
            this.response = response;
        }

        /**
         * When built by ContactListPresenterImpl, this holds the caller-supplied leading contacts
         * first, then the filtered entries of the loaded page.
         */
        public List<T_ZM_ContactInfo> getContacts() {
            return contacts;
        }
        public void setContacts(List<T_ZM_ContactInfo> contacts) {
            this.contacts = contacts;
        }
    }
}
