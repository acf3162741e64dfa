/*
 * Holds static, process-wide state for the person-selection component: cached item views keyed by
 * id, a list of ids taken from the unSelectable input, and a flag that overrides that list. reset
 * starts a session, and isSelectable and isViewCached read the state it left.
 */
package cn.com.talletia.ztesearch.old.utils;

import android.view.View;

import cn.com.talletia.router.election.bean.ElectionInitParcelable;
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCommonAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类功能描述：选人组件状态保存
 *
 */
public class ElectionStateCache {

    public static Map<String, View> viewCache = Collections.synchronizedMap(new LinkedHashMap<>());
    public static final List<String> selectedIds = new ArrayList<>();
    private static boolean selectAll = false;
    public static Set<ElectionCommonAdapter> adapterSet = Collections.synchronizedSet(new HashSet<>());


    /**
     * Clears cached views and ids, then stores each unSelectable item as "id,name" when multi is
     * true (id 7, name A gives "7,A") or as the bare id otherwise. A null list leaves selectedIds
     * empty.
     */
    public static void reset(ArrayList<ElectionInitParcelable> unSelectable, boolean multi) {
        viewCache.clear();
        selectedIds.clear();
        selectAll = multi;
        if (unSelectable != null)
            for (ElectionInitParcelable item : unSelectable)
                selectedIds.add(multi ? item.getId() + "," + item.getName() : item.getId());

    }

    public static boolean isSelectable(ElectionCommonAdapter.ElectionItem electionPerson) {
        // When reset was called with multi true, this returns true before the list is consulted.
        // Otherwise an item is selectable only if its EId is absent from selectedIds.
        return selectAll || !selectedIds.contains(electionPerson.getOriginData().getEId());
    }

    public static boolean isViewCached(ElectionCommonAdapter.ElectionItem electionPerson) {
        return viewCache.containsKey(electionPerson.getOriginData().getEId());
    }

}
