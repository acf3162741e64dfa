/*
 * Keeps two text views in step with a view model's title and summary LiveData, and sends clicks on
 * two other views back to that view model. Setters and LiveData change callbacks only set bits in
 * mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits under the
 * lock and redoes only the work they select. The two click listeners are ViewClickListener
 * instances carrying positions 1 and 2; they call back into accept, where the position picks the
 * view-model method.
 */
package cn.com.talletia.uac.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import cn.com.talletia.uac.BR;
import cn.com.talletia.uac.generated.callback.ViewClickListener;
import cn.com.talletia.uac.viewmodel.UacViewModel;

/**
 * Binding of uac_dynamic_code_activity_layout (as the data binding compiler makes it from the layout's
 * expressions): uac_dynamic_code shows viewModel.title, uac_countdown viewModel.summary; a click on
 * uac_domain_settings calls viewModel.openDomainSettings(), one on uac_refresh viewModel.refresh().
 */
public class UacDynamicCodeActivityLayoutBinding extends ViewDataBinding
    implements ViewClickListener.IndexViewCallback {
  @NonNull
  private final TextView domainSettings;

  @NonNull
  private final TextView dynamicCode;

  @NonNull
  private final TextView countdown;

  @NonNull
  private final View refresh;

  /**
   * Read fresh on each executeBindings and each click. A click after the view model is swapped
   * therefore goes to the current one, and nowhere when it is null.
   */
  @Nullable
  private UacViewModel mViewModel;

  /**
   * Made once in the constructor with position 1 and attached by the first executeBindings; accept
   * turns position 1 into openDomainSettings and position 2 into refresh.
   */
  @NonNull
  private final View.OnClickListener mCallback1;

  @NonNull
  private final View.OnClickListener mCallback2;

  // dirty flags: 0x1 title, 0x2 summary, 0x4 viewModel, 0x8 everything
  private long mDirtyFlags = -1L;

  public UacDynamicCodeActivityLayoutBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings collects the layout's five views into an array, indexed as the private
    // constructor reads them, with index 0 the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
  }

  private UacDynamicCodeActivityLayoutBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 2 is the number of observable slots: local field ids 0 and 1 hold the title and summary
    // LiveData registered in executeBindings.
    super(bindingComponent, root, 2);
    ((View) bindings[0]).setTag(null);
    this.domainSettings = (TextView) bindings[1];
    this.domainSettings.setTag(null);
    this.dynamicCode = (TextView) bindings[2];
    this.dynamicCode.setTag(null);
    this.countdown = (TextView) bindings[3];
    this.countdown.setTag(null);
    this.refresh = (View) bindings[4];
    this.refresh.setTag(null);
    setRootTag(root);
    mCallback1 = new ViewClickListener(this, 1);
    mCallback2 = new ViewClickListener(this, 2);
    // Marks everything dirty, so the first executeBindings sets both texts and attaches both click
    // listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Replaces the flags rather than ORing them; 0x8 alone is enough because each of the three
      // checks in executeBindings includes that bit.
      mDirtyFlags = 0x8L;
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
    // Only the viewModel variable is known here. Any other id returns false, so the caller can
    // tell the variable was not taken.
    if (BR.VIEW_MODEL == variableId) {
      setViewModel((UacViewModel) variable);
      return true;
    }
    return false;
  }

  @Nullable
  public UacViewModel getViewModel() {
    return mViewModel;
  }

  public void setViewModel(@Nullable UacViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // 0x4 is in both the 0xd and 0xe masks, so a new view model re-reads title and summary. It
      // is not in 0x8, so the click listeners are not set again; they read mViewModel at click
      // time anyway.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.VIEW_MODEL);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId 0 is viewModel.title, 1 viewModel.summary
    if (fieldId != BR.ALL || localFieldId > 1) {
      // Only whole-object changes from slot 0 or 1 count as dirty; anything else is reported as
      // not handled.
      return false;
    }
    synchronized (this) {
      // Slot 0 sets 0x1 (title) and slot 1 sets 0x2 (summary), so each LiveData change re-reads
      // only its own text.
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // The flags are taken and cleared under the lock. A change arriving after this sets fresh bits
    // and asks for another pass instead of being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    UacViewModel viewModel = this.mViewModel;
    String titleValue = null;
    String summaryValue = null;
    // 0xd is 0x1 | 0x4 | 0x8: a title change, a new view model or a full invalidate. With no view
    // model, null is registered, which drops the old observer, and the text is cleared.
    if ((dirtyFlags & 0xdL) != 0) {
      LiveData<String> title = viewModel != null ? viewModel.getTitle() : null;
      updateLiveDataRegistration(0, title);
      titleValue = title != null ? title.getValue() : null;
      this.dynamicCode.setText(titleValue);
    }
    // 0xe is 0x2 | 0x4 | 0x8, the same three triggers for the summary.
    if ((dirtyFlags & 0xeL) != 0) {
      LiveData<String> summary = viewModel != null ? viewModel.getSummary() : null;
      updateLiveDataRegistration(1, summary);
      summaryValue = summary != null ? summary.getValue() : null;
      this.countdown.setText(summaryValue);
    }
    // Only a full invalidate sets this bit, so the listeners are attached once after construction.
    if ((dirtyFlags & 0x8L) != 0) {
      this.domainSettings.setOnClickListener(mCallback1);
      this.refresh.setOnClickListener(mCallback2);
    }
  }

  // Listener Stub Implementations

  @Override
  public final void accept(int position, View view) {
    UacViewModel viewModel = this.mViewModel;
    // A click while no view model is set does nothing.
    if (viewModel == null) {
      return;
    }
    switch (position) {
      case 1:
        viewModel.openDomainSettings();
        break;
      case 2:
        viewModel.refresh();
        break;
    }
  }
}
