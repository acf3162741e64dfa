/*
 * Supplies the data-binding layout and id lookups for this module, but it holds no layouts of its
 * own. Binder and layout lookups therefore come back empty, and the real lookups fall to the four
 * mappers returned as dependencies. tagRequiredIds, layoutIds and brNames are filled only in
 * static initializers and never change after that.
 */
package cn.com.talletia.app.base;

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
  private static final SparseIntArray tagRequiredIds;
  private static final class BrIdMap {
    static final SparseArray<String> brNames;
    static {
      brNames = new SparseArray<String>(2);
      brNames.put(0, "_all");
    }
  }
  static {
    tagRequiredIds = new SparseIntArray(0);
  }
  private static final class LayoutIdMap {
    static final HashMap<String, Integer> layoutIds;
    static {
      layoutIds = new HashMap<String, Integer>(0);
    }
  }
  public DataBinderMapperImpl() {
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int mLastId) {
    // tagRequiredIds is empty, so get returns 0 for any id and this method returns null without
    // reading the view's tag.
    if (tagRequiredIds.get(mLastId) <= 0 || view.getTag() != null) {
      return null;
    }
    throw new RuntimeException("view must have a tag");
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int mLastId) {
    // A null or empty array also returns null, before index 0 is read.
    if (views == null || views.length == 0 || tagRequiredIds.get(mLastId) <= 0
        || views[0].getTag() != null) {
      return null;
    }
    throw new RuntimeException("view must have a tag");
  }
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    // A tag that is not in the map gives 0, and with the map empty every tag does.
    return tmpVal == null ? 0 : tmpVal;
  }
  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 maps to "_all"; any other id returns null.
    return BrIdMap.brNames.get(localId);
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.com.talletia.framework.base.DataBinderMapperImpl());
    result.add(new cn.com.talletia.router.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }
}
