/*
 * Maps this module's single data-bound layout to its binding class and lists the mappers of other
 * modules that lookups can fall through to. getDataBinder turns the global layout resource id into
 * a local index through LAYOUT_IDS, then checks the root view's tag before building
 * ActivitySpaceCreateBindingImpl. getLayoutId and convertBrIdToString read two nested lookup
 * tables, each built the first time its holder class is used.
 */
package cn.com.talletia.app.space;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.com.talletia.app.space.databinding.ActivitySpaceCreateBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * SparseIntArray.get returns 0 for a missing key, so local indexes start at 1 and 0 means the
   * layout is not handled here.
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(1);

  static {
    LAYOUT_IDS.put(R.layout.activity_space_create, 1);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    // An unknown layout id skips the switch and ends in the null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match exactly: a tag such as "layout/activity_space_create_1" throws
          // IllegalArgumentException instead of returning null.
          if ("layout/activity_space_create_0".equals(tag)) {
            return new ActivitySpaceCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_space_create is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    // For a registered layout, only the first view's tag is checked for presence, and this method
    // returns null on every path.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag missing from the table.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids missing from the table give null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 equals the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.com.talletia.app.base.DataBinderMapperImpl());
    result.add(new cn.com.talletia.framework.base.DataBinderMapperImpl());
    result.add(new cn.com.talletia.router.DataBinderMapperImpl());
    result.add(new cn.com.talletia.ztesearch.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: its table of two entries is built only on the first call to convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "spaceCreateViewModel");
    }
  }

  /**
   * Maps the same tag string that getDataBinder checks back to the layout resource id, so
   * getLayoutId feeds straight into LAYOUT_IDS.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_space_create_0", cn.com.talletia.app.space.R.layout.activity_space_create);
    }
  }
}
