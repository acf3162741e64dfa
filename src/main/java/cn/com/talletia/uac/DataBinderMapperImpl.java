/*
 * Turns a layout's root view into its binding and answers the reverse lookups. getDataBinder maps
 * the resource id to a local code through layoutCodes, checks the root's tag and builds the
 * matching binding. getLayoutId and convertBrIdToString read the two nested maps, and
 * collectDependencies returns five further mappers.
 */
package cn.com.talletia.uac;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.com.talletia.uac.databinding.DomainItemLayoutBinding;
import cn.com.talletia.uac.databinding.UacDomainCheckActivityLayoutBinding;
import cn.com.talletia.uac.databinding.UacDynamicCodeActivityLayoutBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layouts to their bindings (as the data binding compiler makes it): the domain
 * check screen, its list rows and the dynamic code screen.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because layoutCodes answers 0 for an id it lacks, and 0 is treated
   * below as an unknown layout.
   */
  private static final int LAYOUT_DOMAINITEMLAYOUT = 1;

  private static final int LAYOUT_UACDOMAINCHECKACTIVITYLAYOUT = 2;

  private static final int LAYOUT_UACDYNAMICCODEACTIVITYLAYOUT = 3;

  private static final SparseIntArray layoutCodes = new SparseIntArray(3);

  static {
    layoutCodes.put(R.layout.domain_item_layout, LAYOUT_DOMAINITEMLAYOUT);
    layoutCodes.put(R.layout.uac_domain_check_activity_layout, LAYOUT_UACDOMAINCHECKACTIVITYLAYOUT);
    layoutCodes.put(R.layout.uac_dynamic_code_activity_layout, LAYOUT_UACDYNAMICCODEACTIVITYLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown ids give 0 and null, so the dependency mappers are asked next.
    int localizedLayoutId = layoutCodes.get(layoutId);
    // An unknown layout id gives 0 and falls through to the final return of null.
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag must name the layout with the _0 suffix, as "layout/domain_item_layout_0". A known
      // layout with another tag throws IllegalArgumentException, and one with no tag at all throws
      // RuntimeException.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_DOMAINITEMLAYOUT: {
          if ("layout/domain_item_layout_0".equals(tag)) {
            return new DomainItemLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for domain_item_layout is invalid. Received: " + tag);
        }
        case LAYOUT_UACDOMAINCHECKACTIVITYLAYOUT: {
          if ("layout/uac_domain_check_activity_layout_0".equals(tag)) {
            return new UacDomainCheckActivityLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for uac_domain_check_activity_layout is invalid. Received: " + tag);
        }
        case LAYOUT_UACDYNAMICCODEACTIVITYLAYOUT: {
          if ("layout/uac_dynamic_code_activity_layout_0".equals(tag)) {
            return new UacDynamicCodeActivityLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for uac_dynamic_code_activity_layout is invalid. Received: " + tag);
        }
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
    // This is the inverse of the tag check: "layout/domain_item_layout_0" gives
    // R.layout.domain_item_layout, while a null or unknown tag gives 0.
    Integer tmpVal = LayoutIdMap.layoutIdsByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray answers null for an id it lacks, which is any id other than 0, 1 and 2.
    return BrIdMap.brNames.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 matches the five mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.com.talletia.app.base.DataBinderMapperImpl());
    result.add(new cn.com.talletia.framework.base.DataBinderMapperImpl());
    result.add(new cn.com.talletia.router.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * The nested holder classes are initialised on first use, so each map is built only when a
   * lookup first needs it.
   */
  private static class BrIdMap {
    static final SparseArray<String> brNames;
    static {
      SparseArray<String> pairs = new SparseArray<String>(3);
      pairs.put(BR.ALL, "_all");
      pairs.put(BR.POSITION, "POSITION");
      pairs.put(BR.VIEW_MODEL, "VIEW_MODEL");
      brNames = pairs;
    }
  }

  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIdsByName;
    static {
      HashMap<String, Integer> pairs = new HashMap<String, Integer>(3);
      pairs.put("layout/domain_item_layout_0", R.layout.domain_item_layout);
      pairs.put("layout/uac_domain_check_activity_layout_0", R.layout.uac_domain_check_activity_layout);
      pairs.put("layout/uac_dynamic_code_activity_layout_0", R.layout.uac_dynamic_code_activity_layout);
      layoutIdsByName = pairs;
    }
  }
}
