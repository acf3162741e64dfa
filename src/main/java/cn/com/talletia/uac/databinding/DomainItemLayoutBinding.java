/*
 * Binds one domain row to a view model and a position. setVariable stores either value and marks a
 * dirty bit; executeBindings later reads both, asks the view model for the row's DomainInfo and
 * fills the seven child views. A click on the row goes through mCallback1 to accept, which passes
 * the position to selectDomain. The dirty bits are read and written under the object's lock.
 */
package cn.com.talletia.uac.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.com.talletia.uac.BR;
import cn.com.talletia.uac.R;
import cn.com.talletia.uac.generated.callback.ViewClickListener;
import cn.com.talletia.uac.model.DomainInfo;
import cn.com.talletia.uac.viewmodel.DomainCheckViewModel;

/**
 * Binding of domain_item_layout, one row of the domain list (as the data binding compiler makes it
 * from the layout's expressions): the row shows VIEW_MODEL.getDomain(POSITION) (area, domain, its
 * check results and whether it is selected), and a click on it calls VIEW_MODEL.selectDomain(POSITION).
 */
public class DomainItemLayoutBinding extends ViewDataBinding
    implements ViewClickListener.IndexViewCallback {
  @NonNull
  private final View mboundView0;

  @NonNull
  private final TextView areaName;

  @NonNull
  private final CompoundButton domainSelected;

  @NonNull
  private final TextView domainName;

  @NonNull
  private final TextView checkTime;

  @NonNull
  private final TextView analysisStatus;

  @NonNull
  private final TextView serverIp;

  @NonNull
  private final TextView clientIp;

  @Nullable
  private DomainCheckViewModel viewModel;

  /**
   * The position is boxed so that an unset position is null, and the row then shows no domain.
   */
  @Nullable
  private Integer position;

  /**
   * The listener is created once in the constructor and attached only by a binding that carries
   * the everything bit.
   */
  @NonNull
  private final View.OnClickListener mCallback1;

  // dirty flags: 0x1 VIEW_MODEL, 0x2 POSITION, 0x4 everything
  private long mDirtyFlags = -1L;

  public DomainItemLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings collects the layout's eight views, with the root first.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, null));
  }

  private DomainItemLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (View) bindings[0];
    this.mboundView0.setTag(null);
    this.areaName = (TextView) bindings[1];
    this.domainSelected = (CompoundButton) bindings[2];
    this.domainName = (TextView) bindings[3];
    this.checkTime = (TextView) bindings[4];
    this.analysisStatus = (TextView) bindings[5];
    this.serverIp = (TextView) bindings[6];
    this.clientIp = (TextView) bindings[7];
    for (int i = 1; i < 8; i++) {
      ((View) bindings[i]).setTag(null);
    }
    setRootTag(root);
    mCallback1 = new ViewClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // This replaces the flags, including the initial -1, with the everything bit alone, so the
      // next binding both fills the views and attaches the click listener.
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
    if (BR.VIEW_MODEL == variableId) {
      this.viewModel = (DomainCheckViewModel) variable;
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
    } else if (BR.POSITION == variableId) {
      this.position = (Integer) variable;
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
    } else {
      // Any other id, such as BR.ALL, is not a variable of this layout, and false tells the caller
      // so. A value of the wrong type throws ClassCastException in the casts above.
      return false;
    }
    notifyPropertyChanged(variableId);
    super.requestRebind();
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The super call registers no observable fields, so no field change can arrive here.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // The flags are copied and cleared in one locked step, so a variable set while the views are
      // being filled marks new bits and leads to another binding.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    DomainCheckViewModel viewModel = this.viewModel;
    Integer position = this.position;
    // Any bit refills every view. Setting POSITION to 3 gives 0x2, so the row shows getDomain(3);
    // since 0x2 & 0x4 is 0, the listener is left as it is.
    if ((dirtyFlags & 0x7L) != 0) {
      // If either variable is unset, the texts are cleared, the box is unchecked and the four
      // formatted lines get an empty value.
      DomainInfo item = viewModel != null && position != null ? viewModel.getDomain(position) : null;
      View root = getRoot();
      this.areaName.setText(item != null ? item.getAreaName() : null);
      this.domainSelected.setChecked(item != null && item.isDomainSelected());
      this.domainName.setText(item != null ? item.getDomainName() : null);
      this.checkTime.setText(root.getResources().getString(R.string.uac_domain_check_time,
          item != null ? item.getDomainCheckTime() : ""));
      this.analysisStatus.setText(root.getResources().getString(R.string.uac_domain_analysis_status,
          item != null ? item.getDomainAnalysisStatus() : ""));
      this.serverIp.setText(root.getResources().getString(R.string.uac_domain_server_ip,
          item != null ? item.getDomainServerIp() : ""));
      this.clientIp.setText(root.getResources().getString(R.string.uac_domain_client_ip,
          item != null ? item.getDomainClientIp() : ""));
    }
    if ((dirtyFlags & 0x4L) != 0) {
      this.mboundView0.setOnClickListener(mCallback1);
    }
  }

  // Listener Stub Implementations

  @Override
  public final void accept(int callbackPosition, View view) {
    // The variables are read at click time, so a row reused for another position selects the
    // position it shows now. Nothing happens while either one is null.
    DomainCheckViewModel viewModel = this.viewModel;
    Integer position = this.position;
    if (viewModel != null && position != null) {
      viewModel.selectDomain(position);
    }
  }
}
