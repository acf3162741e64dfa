/*
 * Declares the abstract data-binding class for a loading view. It exposes an icon image and a name
 * label as final, non-null view fields, which a subclass passes in through the protected
 * constructor.
 */
package cn.com.talletia.rn.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RnLoadingViewBinding extends ViewDataBinding {

    @NonNull
    public final ImageView loadingAppIcon;

    @NonNull
    public final TextView loadingAppName;

    /**
     * Passes the binding component, root view and local field count to ViewDataBinding, then
     * stores the two child views, which stay fixed for the binding's lifetime.
     */
    protected RnLoadingViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   ImageView loadingAppIcon,
                                   TextView loadingAppName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingAppIcon = loadingAppIcon;
        this.loadingAppName = loadingAppName;
    }
}
