/*
 * View contract for the index screen: on top of the list view it adds a title setter, a second
 * list of adapter items, and a group of redirect entries.
 */
package cn.com.talletia.ztesearch.old.ifs;

import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCommonAdapter;
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionRedirectAdapter;

import java.util.List;

public interface IElectionIndexView extends IElectionListView {
    void setDisplayTitle(String title);
    void fillDisplayList(List<ElectionCommonAdapter.ElectionItem> datalist);
    void fillDisplayGroup(List<ElectionRedirectAdapter.RedirectItem> datalist);
}
