package cn.com.talletia.lib.zm.module.contact.ui.presenter.view;

import cn.com.talletia.app.base.mvp.AppBasePresenter;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.response.ContactListResult;

import java.util.List;

/**
 * The contact search view that SearchContactPresenter drives: the loading states, the list
 * footer and the pages of contacts found.
 */
public interface SearchContactView extends AppBasePresenter.PresenterView {

    void showLoading();

    void hideLoading();

    /** The footer shows a page loading. */
    void showLoadingMore();

    /** The footer offers to load the next page. */
    void showLoadMoreButton();

    /** The footer offers to load the next page from the server. */
    void showLoadMoreServerButton();

    /** The network can't be reached: the user is asked to retry. */
    void onRetry();

    void showResponseError();

    void showNoMore();

    void showEmptyResult();

    /** Appends a page of contacts. */
    void showContacts(List<T_ZM_ContactInfo> contacts);

    /** A contact's details came back: the row showing it is replaced. */
    void onSearchResult(ContactListResult result);

    /** Contacts chosen in the results. */
    void forwardContacts(List<T_ZM_ContactInfo> contacts);
}
