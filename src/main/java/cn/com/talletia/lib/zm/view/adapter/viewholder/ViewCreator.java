/*
 * Holder contract for building the row view; createHolder passes a null parent.
 */
package cn.com.talletia.lib.zm.view.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewCreator<T> {

    View createView(int layoutId, ViewGroup parent, LayoutInflater inflater);

}
