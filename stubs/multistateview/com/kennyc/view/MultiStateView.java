// Stand-in for MultiStateView 2 (com.kennyc.view.MultiStateView, no registry serves it): a FrameLayout
// that holds one view per state (content, loading, error, empty) and shows only the view of the current
// state. The child given in XML is the content view; app:msv_loadingView, app:msv_errorView,
// app:msv_emptyView (layouts) and app:msv_viewState (values/attrs_multistateview.xml) set the others
// and the first state.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumMap;
import java.util.Map;

public class MultiStateView extends FrameLayout {

    public enum ViewState { CONTENT, LOADING, ERROR, EMPTY }

    private final Map<ViewState, View> views = new EnumMap<>(ViewState.class);
    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(@NonNull Context context) {
        this(context, null);
    }

    public MultiStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) {
            return;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("msv_loadingView".equals(name)) {
                inflateForState(attrs.getAttributeResourceValue(i, 0), ViewState.LOADING);
            } else if ("msv_errorView".equals(name)) {
                inflateForState(attrs.getAttributeResourceValue(i, 0), ViewState.ERROR);
            } else if ("msv_emptyView".equals(name)) {
                inflateForState(attrs.getAttributeResourceValue(i, 0), ViewState.EMPTY);
            } else if ("msv_viewState".equals(name)) {
                int index = attrs.getAttributeIntValue(i, 0);
                if (index >= 0 && index < ViewState.values().length) {
                    viewState = ViewState.values()[index];
                }
            }
        }
    }

    private void inflateForState(@LayoutRes int layoutRes, ViewState state) {
        if (layoutRes != 0) {
            putView(LayoutInflater.from(getContext()).inflate(layoutRes, this, false), state);
        }
    }

    private void putView(View view, ViewState state) {
        View old = views.put(state, view);
        if (old != null) {
            removeView(old);
        }
        super.addView(view, -1, view.getLayoutParams() != null ? view.getLayoutParams() : generateDefaultLayoutParams());
        view.setVisibility(state == viewState ? View.VISIBLE : View.GONE);
    }

    /** A child added from XML (or by code) that is no state view becomes the content view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!views.containsValue(child)) {
            View old = views.put(ViewState.CONTENT, child);
            if (old != null) {
                removeView(old);
            }
            child.setVisibility(viewState == ViewState.CONTENT ? View.VISIBLE : View.GONE);
        }
        super.addView(child, index, params);
    }

    @NonNull
    public ViewState getViewState() {
        return viewState;
    }

    public void setViewState(@NonNull ViewState state) {
        viewState = state;
        for (Map.Entry<ViewState, View> e : views.entrySet()) {
            e.getValue().setVisibility(e.getKey() == state ? View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    public View getView(@NonNull ViewState state) {
        return views.get(state);
    }

    /** Inflates the layout as the view of the state, replacing the old one; switches to it if asked. */
    public void setViewForState(@LayoutRes int layoutRes, @NonNull ViewState state, boolean switchToState) {
        putView(LayoutInflater.from(getContext()).inflate(layoutRes, this, false), state);
        if (switchToState) {
            setViewState(state);
        }
    }
}
