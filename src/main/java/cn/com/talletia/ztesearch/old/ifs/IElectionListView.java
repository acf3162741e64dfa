/*
 * Base view contract that receives adapter items to display; the index view contract extends it.
 */
package cn.com.talletia.ztesearch.old.ifs;

import cn.com.talletia.framework.base.mvp.BaseView;
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCommonAdapter;

import java.util.List;

public interface IElectionListView extends BaseView {
    void fillListData(List<ElectionCommonAdapter.ElectionItem> datalist);
}
