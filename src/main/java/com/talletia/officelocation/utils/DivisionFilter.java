/*
 * Searches division names for a query, ignoring case, and returns the matches in their original
 * order. An empty query or an empty list gives an empty result rather than every division.
 */
package com.talletia.officelocation.utils;

import android.text.TextUtils;

import com.talletia.officelocation.model.Division;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门层次搜索展示
 */
public class DivisionFilter {

    /**
     * 筛选 部门层次信息
     *
     * @param choices 部门集合
     * @param query   搜索信息
     * @return 筛选结果
     */
    public static List<Division> filter(List<Division> choices, String query) {
        final List<Division> matches = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            return matches; // return early if no query
        }
        if (choices == null || choices.isEmpty()) {
            return matches;
        }
        final int count = choices.size();
        final String queryString = query.toLowerCase();
        for (int i = 0; i < count; i++) {
            final Division choice = choices.get(i);
            final String name = choice.getName();
            if (TextUtils.isEmpty(name)){
                continue;
            }
            // Substring match on lowercased text, so query "Fin" keeps "Finance" and "Refinery";
            // divisions with no name are skipped.
            if (name.toLowerCase().contains(queryString)) {
                matches.add(choice);
            }
        }
        return matches;
    }

}
