package cn.com.talletia.router;

import android.util.SparseArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Data binding mapper of the router module (as the data binding compiler makes it). The module
 * binds no layouts of its own, as in the adapters library's mapper it extends; its binding ids are
 * those of {@link BR}.
 */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {

  @Override
  public String convertBrIdToString(int localId) {
    return BrIdMap.brNames.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.com.talletia.framework.base.DataBinderMapperImpl());
    return result;
  }

  private static class BrIdMap {
    static final SparseArray<String> brNames = new SparseArray<String>(7);

    static {
      brNames.put(BR._all, "_all");
      brNames.put(BR.h5ViewModule, "h5ViewModule");
      brNames.put(BR.spaceCreateViewModel, "spaceCreateViewModel");
      brNames.put(BR.versionResponse, "versionResponse");
      brNames.put(BR.viewModel, "viewModel");
      brNames.put(BR.position, "position");
      brNames.put(BR.domainCheckViewModel, "domainCheckViewModel");
    }
  }
}
