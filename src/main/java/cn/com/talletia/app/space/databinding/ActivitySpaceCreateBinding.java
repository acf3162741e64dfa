/*
 * Abstract binding for the space-create screen. It keeps final references to the layout's views
 * and the bound SpaceCreateViewModel, and leaves storing a new view model to the concrete
 * subclass. The constructor hands the count of observed fields to ViewDataBinding, then stores
 * each view that the subclass pulled out of the inflated layout.
 */
package cn.com.talletia.app.space.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.com.talletia.app.space.ui.viewmodel.SpaceCreateViewModel;
import cn.com.talletia.zui.widgets.view.TopBar;

import com.google.android.flexbox.FlexboxLayout;

public abstract class ActivitySpaceCreateBinding extends ViewDataBinding {
  /**
   * 创建按钮
   */
  @NonNull
  public final Button createButton;

  @NonNull
  public final TextView divider;

  @NonNull
  public final FlexboxLayout flexLayout;

  /**
   * 空间目录
   */
  @NonNull
  public final RelativeLayout spaceCategory;

  @NonNull
  public final EditText nameEdit;

  @NonNull
  public final TextView serviceLabel;

  @NonNull
  public final TextView spaceTemplate;

  @NonNull
  public final TextView templateTitle;

  @NonNull
  public final TopBar topBar;

  @Bindable
  protected SpaceCreateViewModel viewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass registers; the concrete
   * subclass passes 2.
   */
  protected ActivitySpaceCreateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button createButton, TextView divider, FlexboxLayout flexLayout,
      RelativeLayout spaceCategory, EditText nameEdit, TextView serviceLabel,
      TextView spaceTemplate, TextView templateTitle, TopBar topBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createButton = createButton;
    this.divider = divider;
    this.flexLayout = flexLayout;
    this.spaceCategory = spaceCategory;
    this.nameEdit = nameEdit;
    this.serviceLabel = serviceLabel;
    this.spaceTemplate = spaceTemplate;
    this.templateTitle = templateTitle;
    this.topBar = topBar;
  }

  /**
   * Null is allowed; the implementation stores the value and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable SpaceCreateViewModel viewModel);
}
