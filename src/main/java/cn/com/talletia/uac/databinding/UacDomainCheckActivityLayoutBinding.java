/*
 * Binds the domain check screen to its view model. setViewModel, or a change of the view model's
 * viewState LiveData, marks dirty bits. executeBindings then updates the refresh indicator, the
 * list's adapter and, on a full binding, the pull listener, whose accept calls refresh on the
 * current view model.
 */
package cn.com.talletia.uac.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.talletia.uac.BR;
import cn.com.talletia.uac.binding.RecyclerViewBindings;
import cn.com.talletia.uac.generated.callback.OnRefreshListener;
import cn.com.talletia.uac.viewmodel.DomainCheckViewModel;

/**
 * Binding of uac_domain_check_activity_layout (as the data binding compiler makes it from the layout's
 * expressions): uac_domain_list gets setAdapter viewModel.adapter; uac_refresh_layout is refreshing
 * while viewModel.viewState is LoadingState, and a pull calls viewModel.refresh().
 */
public class UacDomainCheckActivityLayoutBinding extends ViewDataBinding
    implements OnRefreshListener.IndexCallback {
  @NonNull
  private final SwipeRefreshLayout refreshLayout;

  @NonNull
  private final RecyclerView domainList;

  @Nullable
  private DomainCheckViewModel mViewModel;

  @NonNull
  private final SwipeRefreshLayout.OnRefreshListener mCallback1;

  // dirty flags: 0x1 viewState, 0x2 viewModel, 0x4 everything
  private long mDirtyFlags = -1L;

  public UacDomainCheckActivityLayoutBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
  }

  private UacDomainCheckActivityLayoutBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // This reserves one observed slot, id 0, which executeBindings fills with the viewState
    // LiveData.
    super(bindingComponent, root, 1);
    ((View) bindings[0]).setTag(null);
    this.refreshLayout = (SwipeRefreshLayout) bindings[1];
    this.refreshLayout.setTag(null);
    this.domainList = (RecyclerView) bindings[2];
    this.domainList.setTag(null);
    setRootTag(root);
    mCallback1 = new OnRefreshListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only VIEW_MODEL is accepted; BR.POSITION and any other id give false.
    if (BR.VIEW_MODEL == variableId) {
      setViewModel((DomainCheckViewModel) variable);
      return true;
    }
    return false;
  }

  @Nullable
  public DomainCheckViewModel getViewModel() {
    return mViewModel;
  }

  public void setViewModel(@Nullable DomainCheckViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.VIEW_MODEL);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId 0 is viewModel.viewState
    if (localFieldId == 0 && fieldId == BR.ALL) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    DomainCheckViewModel viewModel = this.mViewModel;
    if ((dirtyFlags & 0x7L) != 0) {
      MutableLiveData<DomainCheckViewModel.ViewState> viewState =
          viewModel != null ? viewModel.getViewState() : null;
      // Registering slot 0 again follows a new view model's LiveData in place of the old one's,
      // and a null value drops the registration.
      updateLiveDataRegistration(0, viewState);
      DomainCheckViewModel.ViewState state = viewState != null ? viewState.getValue() : null;
      // The indicator shows only when the value is the LoadingState object itself; a null view
      // model or a null value turns it off.
      this.refreshLayout.setRefreshing(state == DomainCheckViewModel.ViewState.LoadingState.INSTANCE);
    }
    // The adapter is set again only for a new view model or a full binding. A viewState change
    // gives 0x1, and 0x1 & 0x6 is 0, so the list is not touched.
    if ((dirtyFlags & 0x6L) != 0) {
      RecyclerViewBindings.bindRecyclerAdapter(this.domainList,
          viewModel != null ? viewModel.getAdapter() : null);
    }
    if ((dirtyFlags & 0x4L) != 0) {
      this.refreshLayout.setOnRefreshListener(mCallback1);
    }
  }

  // Listener Stub Implementations

  @Override
  public final void accept(int position) {
    DomainCheckViewModel viewModel = this.mViewModel;
    // With no view model set, a pull calls nothing.
    if (viewModel != null) {
      viewModel.refresh();
    }
  }
}
