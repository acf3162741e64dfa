/*
 * Concrete binding for the space-create layout. It takes views from the inflated tree, keeps a
 * bitmask of pending changes, and in executeBindings pushes view-model LiveData values into the
 * views. Two LiveData slots are observed: slot 0 holds the value from getNameEmpty and drives the
 * create button's enabled state, and slot 1 holds spaceName and fills the name field. Edits to the
 * name field flow back through inverseBindingListener into spaceName. A button click goes through
 * ClickListener to onItemClick, which calls createSpace. Setters and change callbacks only set
 * dirty bits under the object lock; the view updates happen later in executeBindings.
 */
package cn.com.talletia.app.space.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.com.talletia.app.space.BindingIds;
import cn.com.talletia.app.space.R;
import cn.com.talletia.app.space.listener.ClickListener;
import cn.com.talletia.app.space.ui.viewmodel.SpaceCreateViewModel;
import cn.com.talletia.zui.widgets.view.TopBar;

import com.google.android.flexbox.FlexboxLayout;

public class ActivitySpaceCreateBindingImpl extends ActivitySpaceCreateBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 0 to 2 are not listed here; they
        // hold the root, the name field and the button, whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mTopBar, 3);
        sViewsWithIds.put(R.id.mDivider, 4);
        sViewsWithIds.put(R.id.mSpaceCategory, 5);
        sViewsWithIds.put(R.id.mSpaceTemplateTitle, 6);
        sViewsWithIds.put(R.id.mSpaceTemplate, 7);
        sViewsWithIds.put(R.id.mSpaceServiceLabel, 8);
        sViewsWithIds.put(R.id.mFlexLayout, 9);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    // dirty flags
    private long mDirtyFlags = -1L;
    /**
     * Reads this.viewModel into a local once, so a concurrent setViewModel cannot swap the model
     * between the null check and the write. If the model or its spaceName is null, the typed text
     * is silently dropped.
     */
    private InverseBindingListener inverseBindingListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.spaceName.getValue()
            //         is viewModel.spaceName.setValue((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(nameEdit);
            // localize variables for thread safety
            // viewModel.spaceName != null
            boolean viewModelSpaceNameJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            SpaceCreateViewModel viewModel = ActivitySpaceCreateBindingImpl.this.viewModel;
            // viewModel.spaceName
            MutableLiveData<String> viewModelSpaceName = null;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelSpaceName = viewModel.getSpaceName();

                viewModelSpaceNameJavaLangObjectNull = (viewModelSpaceName) != (null);
                if (viewModelSpaceNameJavaLangObjectNull) {


                    // Setting the value notifies the slot 1 observer, which marks bit 0x2 and
                    // leads back to setText on this same field.
                    viewModelSpaceName.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };

    public ActivitySpaceCreateBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // mapBindings fills a 10-slot array from the root using sViewsWithIds and the views' tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ActivitySpaceCreateBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The 2 is the number of LiveData slots used with updateLiveDataRegistration. The array
        // indices follow sViewsWithIds, e.g. bindings[4] is the divider and bindings[9] the flex
        // layout.
        super(bindingComponent, root, 2
                , (Button) bindings[2]
                , (TextView) bindings[4]
                , (FlexboxLayout) bindings[9]
                , (RelativeLayout) bindings[5]
                , (EditText) bindings[1]
                , (TextView) bindings[8]
                , (TextView) bindings[7]
                , (TextView) bindings[6]
                , (TopBar) bindings[3]
        );
        // initialize fields
        this.createButton.setTag(null);
        this.nameEdit.setTag(null);
        // Slot 0 is the layout's root LinearLayout.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        // Sets the full-invalidate bit, so the first executeBindings runs every branch, including
        // listener setup.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 means everything is dirty: it is part of both the 0xd and 0xe masks, and it
            // alone triggers listener setup. The assignment replaces any bits already set.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 2 is accepted. Any other id returns false and leaves the binding unchanged.
        if (BindingIds.VIEW_MODEL == variableId) {
            setViewModel((SpaceCreateViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SpaceCreateViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x4 makes both branches re-read the LiveData from the new model and move the
            // observers over to it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingIds.VIEW_MODEL);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for the button-enable
        // LiveData, 1 for spaceName.
        switch (localFieldId) {
            case 0:
                return onCanCreateChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1:
                return onNameChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onCanCreateChanged(LiveData<Boolean> ViewModelCanCreate, int fieldId) {
        // Only a whole-value change (id 0) marks the slot dirty; returning true asks the base
        // class for a rebind.
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onNameChanged(MutableLiveData<String> ViewModelName, int fieldId) {
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change that arrives during this pass
        // sets new bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel.spaceName
        MutableLiveData<String> viewModelName = null;
        // viewModel.canCreate
        LiveData<Boolean> viewModelCanCreate = null;
        // viewModel.canCreate.getValue()
        boolean viewModelCanCreateGet = false;
        // viewModel
        SpaceCreateViewModel viewModel = this.viewModel;
        // viewModel.spaceName.getValue()
        String viewModelNameGet = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is 0x1 | 0x4 | 0x8. The button state is recomputed when its LiveData fired, the
            // model changed, or on a full invalidate; e.g. flags 0x2 give 0x2 & 0xd = 0, so this
            // part is skipped.
            if ((dirtyFlags & 0xdL) != 0) {


                viewModelCanCreate = viewModel != null ? viewModel.getNameEmpty() : null;
                // Registering slot 0 with the new LiveData, or with null, moves the observer off
                // any LiveData from an earlier model.
                updateLiveDataRegistration(0, viewModelCanCreate);// read viewModel.canCreate != null ? viewModel.canCreate.getValue() : null

                // safeUnbox turns a null Boolean into false, so the button stays disabled until a
                // value exists.
                viewModelCanCreateGet = ViewDataBinding.safeUnbox(viewModelCanCreate != null ? viewModelCanCreate.getValue() : null);
            }
            // 0xe is 0x2 | 0x4 | 0x8: the name text is re-read when spaceName fired, the model
            // changed, or on a full invalidate.
            if ((dirtyFlags & 0xeL) != 0) {



                viewModelName = viewModel != null ? viewModel.getSpaceName() : null;
                updateLiveDataRegistration(1, viewModelName);

                if ((dirtyFlags & 0xeL) != 0) {

                    viewModelNameGet = viewModelName != null ? viewModelName.getValue() : null;
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {

            this.createButton.setEnabled(viewModelCanCreateGet);
        }
        // The click listener and the text watcher are attached only under bit 0x8, that is, after
        // construction or another invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {

            this.createButton.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nameEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inverseBindingListener);

        }
        if ((dirtyFlags & 0xeL) != 0) {

            // A null value is passed straight to setText for the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameEdit, viewModelNameGet);
        }
    }

    // Listener Stub Implementations

    @Override
    public final void onItemClick(int position, View view) {

        // The position argument is ignored, since this binding creates only one callback (id 1);
        // with no model, the click does nothing.
        SpaceCreateViewModel viewModel = this.viewModel;

        if ((viewModel != null)) {

            viewModel.createSpace();
        }
    }
}
