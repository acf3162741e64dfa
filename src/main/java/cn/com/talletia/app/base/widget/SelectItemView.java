/*
 * Row view with a badge image, an icon and a text label, configured from a SelectItemBuilder.
 * Every constructor ends in applyBuilder, which inflates the chosen layout into this LinearLayout,
 * binds the three child views by id, then applies each builder setting that differs from its -1
 * default. Constructors without a builder apply a fresh default one, giving the default layout
 * with the icon visible and the badge invisible.
 */
package cn.com.talletia.app.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.lib.R;

public class SelectItemView extends LinearLayout {

  ImageView badge;
  ImageView icon;
  TextView text;

  public SelectItemView(Context context) {
    super(context);
    this.applyBuilder(newBuilder());
  }

  public SelectItemView(Context context, SelectItemBuilder builder) {
    super(context);
    this.applyBuilder(builder);
  }

  public SelectItemView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.applyBuilder(newBuilder());
  }

  public SelectItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.applyBuilder(newBuilder());
  }

  void bindViews() {
    this.badge = ViewHelper.findById(this, R.id.iv_select_item_badge);
    this.icon = ViewHelper.findById(this, R.id.iv_select_item_icon);
    this.text = ViewHelper.findById(this, R.id.tv_select_item_text);
  }

  SelectItemView applyBuilder(SelectItemBuilder builder) {
    int layoutRes = R.layout.layout_select_item;
    // -1 marks any int setting as unset; e.g. newBuilder().setIconRes(r) changes only iconRes, so
    // the default layout is inflated and only the icon image is set below.
    if (builder.layoutRes != -1) {
      layoutRes = builder.layoutRes;
    }
    // attachToRoot true makes the inflated root a child of this view, so bindViews must run after
    // it to find the ids.
    LayoutInflater.from(this.getContext()).inflate(layoutRes, this, true);

    this.bindViews();

    if (builder.id != -1) {
      this.setId(builder.id);
    }

    if (builder.backgroundRes != -1) {
      this.setBackgroundResource(builder.backgroundRes);
    }

    if (builder.badgeRes != -1) {
      this.setBadgeRes(builder.badgeRes);
    }
    // Visibility is applied whether or not a badge image was set; by default the badge is
    // INVISIBLE and keeps its space.
    this.setBadgeVisible(builder.badgeVisible);

    if (builder.iconRes != -1) {
      this.setIconRes(builder.iconRes);
    }
    this.setIconVisible(builder.iconVisible);

    // textRes takes precedence over text; a null or empty text leaves the layout's own label
    // untouched.
    if (builder.textRes != -1) {
      this.setText(builder.textRes);
    } else if (!TextUtils.isEmpty(builder.text)) {
      this.setText(builder.text);
    }

    return this;
  }

  public void setBadgeRes(int resId) {
    this.badge.setImageResource(resId);
  }

  public void setBadgeVisible(boolean visible) {
    if (this.badge == null) {
      return;
    }

    this.badge.setVisibility(visible ? VISIBLE : INVISIBLE);
  }

  public void setText(int resId) {
    if (this.text == null) {
      return;
    }
    this.text.setText(resId);
  }

  public void setText (String text) {
    if (this.text == null) {
      return;
    }
    this.text.setText(text);
  }

  public void setIconRes(int resId) {
    if (this.icon == null) {
      return;
    }
    this.icon.setImageResource(resId);
  }

  public void setIconVisible(boolean visible) {
    if (this.icon == null) {
      return;
    }

    // GONE rather than the badge's INVISIBLE, so a hidden icon gives up its space in the row.
    this.icon.setVisibility(visible ? VISIBLE : GONE);
  }

  public static SelectItemBuilder newBuilder() {
    return new SelectItemBuilder();
  }

  public static class SelectItemBuilder {
    int id = -1;
    int layoutRes = -1;
    int textRes = -1;
    int iconRes = -1;
    String text = null;
    /**
     * These fields are package-private, so code in this package can set text, iconVisible and
     * badgeVisible directly.
     */
    boolean iconVisible = true;
    boolean badgeVisible = false;
    int badgeRes = -1;
    int backgroundRes = -1;

    /**
     * Private, so builders come only from newBuilder().
     */
    private SelectItemBuilder(){}

    public SelectItemView build(Context context) {
      // Inflates and configures a new view on each call, so one builder can produce several
      // identical rows.
      return new SelectItemView(context, this);
    }

    public SelectItemBuilder setLayout(int layoutRes) {
      this.layoutRes = layoutRes;
      return this;
    }

    public SelectItemBuilder setIconRes(int iconRes) {
      this.iconRes = iconRes;
      return this;
    }

    public SelectItemBuilder setTextRes(int textRes) {
      this.textRes = textRes;
      // Clearing text keeps the two text sources exclusive, though applyBuilder already prefers
      // textRes when both are set.
      this.text = null;
      return this;
    }

    public SelectItemBuilder setBadgeRes(int badgeRes) {
      this.badgeRes = badgeRes;
      return this;
    }

    public SelectItemBuilder setBackgroundRes(int backgroundRes) {
      this.backgroundRes = backgroundRes;
      return this;
    }

    /**
     * -1 keeps the unset sentinel, so setId(-1) leaves the view's existing id in place.
     */
    public SelectItemBuilder setId(int id) {
      this.id = id;
      return this;
    }

  }

}
