/*
 * Concrete binding for the loading view, with no data variables. A static table maps the icon and
 * name view ids to slots 1 and 2, mapBindings fills a three-slot array from the root view, and the
 * constructor hands slots 1 and 2 to the parent and keeps slot 0 as the root LinearLayout. All
 * binding work reduces to setting and clearing one dirty-flag word inside synchronized blocks.
 */
package cn.com.talletia.rn.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.com.talletia.rn.R;

public class RnLoadingViewBindingImpl extends RnLoadingViewBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 is not listed here because the constructor reads it as the root, so mapBindings
        // is asked for 3 slots in total.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loading_app_icon, 1);
        sViewsWithIds.put(R.id.loading_app_name, 2);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Starts with every bit set, so a fresh binding reports pending work; invalidateAll then
     * narrows it to the single bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public RnLoadingViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RnLoadingViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root layout's tag before setRootTag(root) attaches this binding to the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind as soon as construction finishes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1 and the 0x1 set by
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id without storing anything, since this layout declares no
        // variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed up is 0, so no observed field can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and resets the flags under the same lock used by invalidateAll and
        // hasPendingBindings; afterwards hasPendingBindings returns false until the next
        // invalidateAll.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
