/*
 * Data binding for the workbench HTML screen's layout. Construction maps the layout's single view,
 * tags the root and marks everything dirty, which schedules a first rebind. The model variable is
 * only stored and never observed, so a rebind just clears the dirty flags.
 */
package cn.com.talletia.app.html.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.com.talletia.app.html.BR;
import cn.com.talletia.html.viewmodel.WorkbenchH5ViewModel;

/**
 * Binding of activity_html_workbench (as the data binding compiler makes it from the layout): the
 * variable h5ViewModule is bound to no view, so setting it binds nothing.
 */
public class ActivityHtmlWorkbenchBindingImpl extends ViewDataBinding {
  @Nullable
  private WorkbenchH5ViewModel mH5ViewModule;

  // dirty flags: 0x1 h5ViewModule, 0x2 everything
  private long mDirtyFlags = -1L;

  public ActivityHtmlWorkbenchBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings gathers one view, the root, into bindings[0]; the two nulls mean there are no
    // includes and no ids to map.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
  }

  private ActivityHtmlWorkbenchBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 0 says no observable fields are watched, which is why onFieldChange never reports a
    // change.
    super(bindingComponent, root, 0);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Written under the lock so hasPendingBindings and executeBindings read a consistent value.
      mDirtyFlags = 0x2L;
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
    if (BR.h5ViewModule == variableId) {
      setH5ViewModule((WorkbenchH5ViewModel) variable);
      return true;
    }
    // False tells the caller that this layout declares no variable with that id.
    return false;
  }

  @Nullable
  public WorkbenchH5ViewModel getH5ViewModule() {
    return mH5ViewModule;
  }

  public void setH5ViewModule(@Nullable WorkbenchH5ViewModel h5ViewModule) {
    // This only stores the model: no dirty bit is set and no rebind is requested, since no
    // expression in the layout reads it.
    this.mH5ViewModule = h5ViewModule;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
