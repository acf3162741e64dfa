package cn.com.talletia.appupdate.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.com.talletia.appupdate.BR;
import cn.com.talletia.appupdate.data.AppVersionResponse;

/**
 * Binding of dialog_app_update (as the data binding compiler makes it from the layout's expressions):
 * updateVersionName shows versionResponse.bo.versionName, updateSummary versionResponse.bo.summary;
 * closeDialogButton is gone while versionResponse.bo.forceUpgrade == 1 (a forced update can't be closed).
 */
public class DialogAppUpdateBinding extends ViewDataBinding {
  @NonNull
  private final View closeDialogButton;

  @NonNull
  private final TextView updateVersionName;

  @NonNull
  private final TextView updateSummary;

  @Nullable
  private AppVersionResponse mVersionResponse;

  // dirty flags: 0x1 versionResponse, 0x2 everything
  private long mDirtyFlags = -1L;

  public DialogAppUpdateBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
  }

  private DialogAppUpdateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    ((View) bindings[0]).setTag(null);
    this.closeDialogButton = (View) bindings[1];
    this.closeDialogButton.setTag(null);
    this.updateVersionName = (TextView) bindings[2];
    this.updateVersionName.setTag(null);
    this.updateSummary = (TextView) bindings[3];
    this.updateSummary.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
    if (BR.versionResponse == variableId) {
      setVersionResponse((AppVersionResponse) variable);
      return true;
    }
    return false;
  }

  @Nullable
  public AppVersionResponse getVersionResponse() {
    return mVersionResponse;
  }

  public void setVersionResponse(@Nullable AppVersionResponse versionResponse) {
    this.mVersionResponse = versionResponse;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.versionResponse);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // no observable fields
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AppVersionResponse versionResponse = mVersionResponse;
    if ((dirtyFlags & 0x3L) != 0) {
      AppVersionResponse.AppDetail bo = versionResponse != null ? versionResponse.getBo() : null;
      String versionName = bo != null ? bo.getVersionName() : null;
      String summary = bo != null ? bo.getSummary() : null;
      boolean forced = bo != null && bo.getForceUpgrade() == 1;
      this.updateVersionName.setText(versionName);
      this.updateSummary.setText(summary);
      this.closeDialogButton.setVisibility(forced ? View.GONE : View.VISIBLE);
    }
  }
}
