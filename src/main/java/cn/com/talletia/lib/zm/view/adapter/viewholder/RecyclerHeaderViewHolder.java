/*
 * Minimal header row holder: createView hands back the existing itemView, and each bind casts the
 * item to T and forwards it to bindData, a no-op hook for subclasses.
 */
package cn.com.talletia.lib.zm.view.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.talletia.lib.zm.view.adapter.marker.DataMarker;

public class RecyclerHeaderViewHolder<T extends DataMarker>
        extends BaseAppRecyclerListViewHolder {

    protected RecyclerHeaderViewHolder() {
        super(null, null);
    }

    @Override
    public void onPreBind(Object item) {
        bindData((T) item);
    }

    public void bindData(T item) {

    }

    @Override
    public View createView(int layoutId, ViewGroup parent, LayoutInflater inflater) {
        return itemView;
    }
}
