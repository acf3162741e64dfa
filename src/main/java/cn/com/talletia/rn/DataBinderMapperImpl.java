/*
 * Maps this module's layout resource ids and view tags to data-binding classes; the only layout it
 * knows is rn_loading_view. layoutCodes turns a resource id into a local code, and getDataBinder
 * builds a binding only when the view's tag matches that layout's tag. getLayoutId performs the
 * reverse lookup from tag to resource id. collectDependencies supplies the mappers of other
 * modules, which handle layouts this one returns null for.
 */
package cn.com.talletia.rn;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.com.talletia.rn.databinding.RnLoadingViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_RNLOADINGVIEW = 1;

  private static final SparseIntArray layoutCodes = new SparseIntArray(1);

  static {
    layoutCodes.put(R.layout.rn_loading_view, LAYOUT_RNLOADINGVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown key, so a layout outside this module yields null
    // here and is left to another mapper.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_RNLOADINGVIEW: {
          // Only a view tagged exactly with this string gets a binding; any other tag on this
          // layout throws instead of returning null.
          if ("layout/rn_loading_view_0".equals(tag)) {
            return new RnLoadingViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rn_loading_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Multi-root variant: the switch has no cases, so after the tag check it returns null for every
   * id.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIdsByName.get(tag);
    // An unknown tag maps to 0 rather than null.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, named "_all", is known; SparseArray.get returns null for any other id.
    return BrIdMap.brNames.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 5 matches the five mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.com.talletia.app.base.DataBinderMapperImpl());
    result.add(new cn.com.talletia.framework.base.DataBinderMapperImpl());
    result.add(new cn.com.talletia.router.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  private static class BrIdMap {
    static final SparseArray<String> brNames;
    static {
      SparseArray<String> pairs = new SparseArray<String>(2);
      pairs.put(0, "_all");
      brNames = pairs;
    }
  }

  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIdsByName;
    static {
      HashMap<String, Integer> pairs = new HashMap<String, Integer>(1);
      pairs.put("layout/rn_loading_view_0", R.layout.rn_loading_view);
      layoutIdsByName = pairs;
    }
  }
}
