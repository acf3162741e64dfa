/*
 * Implements the data-binding mapper for this module, which has no layouts of its own: it resolves
 * no bindings, maps no layout tags, and names seven binding-variable ids. The framework calls
 * collectDependencies to get the mappers of other modules and libraries, so lookups for their
 * layouts go through those mappers. The nested holder classes are static, so their tables are
 * built only on first use.
 */
package com.talletia.aeow;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Nothing is put into this table here, so get returns its default of 0 for every layout id.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A positive entry would mean the layout needs a tagged root view; in every other case the
        // method falls through to return null.
        if(tagRequiredIds.get(layoutId) > 0) {
	  if(view.getTag() == null) {
	    throw new RuntimeException("view must have a tag");
	  }
	}
	return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which avoids an index error.
    if(views == null || views.length == 0) {
	return null;
    }
    int requiredTag = tagRequiredIds.get(layoutId);
            if(requiredTag > 0) {
	if(views[0].getTag() == null) {
	  throw new RuntimeException("view must have a tag");
	}
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, because layoutIds holds no entries.
    if(tag == null) {
	return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids outside 0 to 6; for example, 4 gives viewModel and 7
    // gives null.
    String tmpVal = BrIdNames.brNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 15 matches the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(15);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.com.talletia.android.document.DataBinderMapperImpl());
    result.add(new cn.com.talletia.app.base.DataBinderMapperImpl());
    result.add(new cn.com.talletia.app.html.DataBinderMapperImpl());
    result.add(new cn.com.talletia.app.projects.DataBinderMapperImpl());
    result.add(new cn.com.talletia.app.space.DataBinderMapperImpl());
    result.add(new cn.com.talletia.app.zteaccount.DataBinderMapperImpl());
    result.add(new cn.com.talletia.appupdate.DataBinderMapperImpl());
    result.add(new cn.com.talletia.framework.base.DataBinderMapperImpl());
    result.add(new cn.com.talletia.rn.DataBinderMapperImpl());
    result.add(new cn.com.talletia.router.DataBinderMapperImpl());
    result.add(new cn.com.talletia.uac.DataBinderMapperImpl());
    result.add(new cn.com.talletia.ztesearch.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.talletia.ztetoutiao.DataBinderMapperImpl());
    return result;
  }

  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

    private static class BrIdNames {
        static final SparseArray<String> brNames = new SparseArray<String>(8);
    static {
          brNames.put(0, "_all");
            brNames.put(1, "h5ViewModule");
            brNames.put(2, "spaceCreateViewModel");
            brNames.put(3, "versionResponse");
            brNames.put(4, "viewModel");
            brNames.put(5, "position");
            brNames.put(6, "domainCheckViewModel");
        }
}
}
