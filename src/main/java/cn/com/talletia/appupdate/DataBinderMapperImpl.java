package cn.com.talletia.appupdate;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.com.talletia.appupdate.databinding.DialogAppUpdateBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layouts to their bindings (as the data binding compiler makes it): the update dialog.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DIALOGAPPUPDATE = 1;

  private static final SparseIntArray layoutCodes = new SparseIntArray(1);

  static {
    layoutCodes.put(R.layout.dialog_app_update, LAYOUT_DIALOGAPPUPDATE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown ids give 0 and null, so the dependency mappers are asked next.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (localizedLayoutId == LAYOUT_DIALOGAPPUPDATE) {
        if ("layout/dialog_app_update_0".equals(tag)) {
          return new DialogAppUpdateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_app_update is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIdsByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return BrIdMap.brNames.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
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
      pairs.put(BR._all, "_all");
      pairs.put(BR.versionResponse, "versionResponse");
      brNames = pairs;
    }
  }

  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIdsByName;
    static {
      HashMap<String, Integer> pairs = new HashMap<String, Integer>(1);
      pairs.put("layout/dialog_app_update_0", R.layout.dialog_app_update);
      layoutIdsByName = pairs;
    }
  }
}
