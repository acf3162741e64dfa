/*
 * Drives an editable RecyclerView of App rows, each wrapping a Zapp, for configuring a set of
 * apps. A single editMode flag shows each row's action icon and, through dragHelper attached when
 * the adapter joins a RecyclerView, enables long-press reordering that moves entries in the
 * backing list. An empty list is padded with one placeholder row that is dropped again when its
 * type is 2. Download progress is found by package name through each App's Zapp and redrawn with a
 * "DOWNLOAD_STATUS" payload that touches only the progress views.
 */
package cn.com.talletia.app.work.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.app.base.ui.adapter.BaseRecyclerViewAdapter;
import cn.com.talletia.app.work.R;
import cn.com.talletia.app.work.domain.model.Zapp;
import cn.com.talletia.app.work.domain.model.ZappType;
import cn.com.talletia.app.work.ui.AppImageLoader;
import cn.com.talletia.app.work.ui.model.App;
import cn.com.talletia.zui.widgets.progress.ProgressFanView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyAppsConfigsAdapter extends BaseRecyclerViewAdapter<App, RecyclerView.ViewHolder> {
    /**
     * Read both by the row binding and by dragHelper, so one flag governs action icon visibility
     * and whether long-press dragging starts.
     */
    private boolean editMode = false;
    private MyAppsAdapter.EnumMyAppItemType itemType;
    /*点击事件*/
    private View.OnClickListener clickListener;

    public MyAppsConfigsAdapter(Context context, MyAppsAdapter.EnumMyAppItemType type) {
        super(context);
        this.itemType = type;
    }

    public synchronized void updateDownloadProgress(String appId, float progress) {
        for (int i = 0; i < getList().size(); i++) {
            // Rows are App wrappers, so the package match and the download state go through the
            // wrapped Zapp.
            Zapp app = ((App) getList().get(i)).getZapp();
            if (appId.equals(app.getPackageName())) {
                app.setDownloading(true);
                app.setDownloadingPercent(progress);
                notifyItemChanged(i, "DOWNLOAD_STATUS");
                break;
            }
        }
    }

    public void finishDownload(String appId) {
        for (int i = 0; i < getList().size(); i++) {
            Zapp app = ((App) getList().get(i)).getZapp();
            if (appId.equals(app.getPackageName())) {
                app.setDownloading(false);
                notifyItemChanged(i, "DOWNLOAD_STATUS");
                break;
            }
        }
    }

    public void cancelDownload(String appId) {
        for (int i = 0; i < getList().size(); i++) {
            Zapp app = ((App) getList().get(i)).getZapp();
            if (appId.equals(app.getPackageName())) {
                app.setDownloading(false);
                notifyItemChanged(i, "DOWNLOAD_STATUS");
                break;
            }
        }
    }

    /**
     * Zero movement flags forbid every drag and swipe on a RecyclerView this helper is attached
     * to.
     */
    public ItemTouchHelper noDragHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return 0;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }
    });


    public ItemTouchHelper dragHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // In a grid a tile can be dragged in all four directions; in any other layout only up
            // and down, and never swiped.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Positions come from the adapter so they match the backing list at the moment of the
            // move.
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // Adjacent swaps shift the dragged entry one step at a time: moving 1 to 3 swaps (1,2)
            // then (2,3), so the item ends at 3 and the old 2 and 3 move to 1 and 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(getList(), i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(getList(), i, i - 1);
                }
            }

            // A single move notice matches the list, which now holds the same items shifted by one
            // between the two positions.
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Queried on each long press, so setEditMode takes effect without reattaching the
            // helper.
            return editMode;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            // Do nothing
        }
    });


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ConfigViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindWithPayloads((ConfigViewHolder) holder, position, payloads);
    }

    public ConfigViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        // OLD uses the workbench config layout and any other type uses the all-app layout; both
        // must contain the ids the holder looks up.
        return (MyAppsAdapter.EnumMyAppItemType.OLD == itemType)
                ? new ConfigViewHolder(getInflater().inflate(R.layout.work_item_workbench_config, parent, false))
                : new ConfigViewHolder(getInflater().inflate(R.layout.work_item_all_app, parent, false));

    }

    /**
     * 根据payload更新UI
     *
     * @param holder   view holder
     * @param position 位置
     * @param payloads 标识
     */
    public void bindWithPayloads(ConfigViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindViewHolder(holder, position);
        }
        else {
            // Only the first payload is read, and any String payload other than "DOWNLOAD_STATUS"
            // leaves the row unchanged.
            Object payload = payloads.get(0);
            if (payload instanceof String) {
                if ("DOWNLOAD_STATUS".equals(payload)) {
                    holder.updateProgress(((App) getList().get(position)).getZapp());
                }
            }
        }
    }

    public void bindViewHolder(ConfigViewHolder holder, int position) {
        holder.bindApp((App) getList().get(position));
    }

    public boolean isEditMode() {
        return editMode;
    }

    public synchronized void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A full redraw makes every row re-evaluate its action icon against the new flag; an empty
        // list has no rows to redraw.
        if (!getList().isEmpty()) {
            notifyDataSetChanged();
        }
    }

    public synchronized void addEmptyItem() {
        ArrayList<App> appList = getList();
        // Only an empty list gets the placeholder, so calling this twice adds one row; the row
        // wraps a blank Zapp at index 0.
        if (appList.isEmpty()) {
            App bean = new App(new Zapp());
            bean.markInstalled();
            appList.add(bean);
            notifyItemInserted(0);
        }
    }

    public synchronized void removeEmptyItem() {
        ArrayList<App> appList = getList();
        if (appList.isEmpty()) {
            return;
        }
        // Only row 0 is checked, and it is removed only when its type is 2; any other first row
        // stays.
        App firstApp = appList.get(0);
        // 类型2为空占位项
        if (firstApp.getType() == 2) {
            appList.remove(0);
            notifyItemRemoved(0);
        }
    }

    public synchronized void removeItemByServerId(String serId) {
        // A null id or an empty list returns without any change or notification.
        if (getList().isEmpty() || serId == null) {
            return;
        }

        int lastIndex = -1;
        // Scans the whole list and keeps the last match, e.g. matches at 1 and 4 remove row 4 and
        // leave row 1.
        for (int i = 0; i < getList().size(); i++) {
            Zapp bean = ((App) getList().get(i)).getZapp();
            if (serId.equals(bean.getServerId())) {
                lastIndex = i;
            }
        }
        if (lastIndex != -1) {
            getList().remove(lastIndex);
            notifyItemRemoved(lastIndex);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Attaching here lets long-press dragging work on any RecyclerView this adapter is set on,
        // gated by editMode.
        dragHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return getList() != null ? getList().size() : 0;
    }

    // Before an app is added: drops the empty placeholder row
    public synchronized void resetItems() {
        removeEmptyItem();
    }

    // After a change: an emptied list gets its placeholder row back, and every row redraws
    public synchronized void refreshItems() {
        addEmptyItem();
        notifyDataSetChanged();
    }

    /**
     * 设置recyclerView点击事件
     */
    public void setItemClickListener3(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    class ConfigViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        ImageView iconView;
        TextView nameView;
        View progressBgView;
        ProgressFanView progressView;
        ImageView actionIconView;
        View overlayView;

        public ConfigViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            iconView = rootView.findViewById(R.id.icon);
            nameView = rootView.findViewById(R.id.itemName);
            progressBgView = rootView.findViewById(R.id.progressBgView);
            progressView = rootView.findViewById(R.id.downloadProgress);
            actionIconView = rootView.findViewById(R.id.actionIcon);
            overlayView = rootView.findViewById(R.id.installableOverlayImg);
        }

        void bindApp(App bean) {
            rootView.setTag(bean);
            rootView.setOnClickListener(clickListener);


            nameView.setText(bean.getZapp().getDisplayName());
            actionIconView.setBackgroundResource(R.drawable.work_app_config_minus);
            // Outside edit mode the icon is INVISIBLE, keeping its space so rows do not shift when
            // the mode toggles.
            actionIconView.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
            // A type-2 row gets a fixed icon and no action icon at all, even in edit mode.
            if (bean.getType() == 2) {
                iconView.setImageResource(R.drawable.work_icon_no_service_config);
                actionIconView.setVisibility(View.GONE);
            }
            else {
                AppImageLoader.Companion.loadIcon(getContext(), bean.getZapp().getIconUrl(), iconView, R.drawable.work_icon_app_default);
            }

            // Run on each full bind so a recycled holder drops any progress left from the row it
            // showed before.
            updateProgress(bean.getZapp());
            // The overlay appears only on type-1 rows whose native app is not supported as
            // embedded; all others hide it.
            if (bean.getType() == 1 && bean.getZapp().getType() == ZappType.NATIVE_APP && !bean.getZapp().isSupportedEmbeddedApp()) {
                overlayView.setVisibility(View.VISIBLE);
            } else {
                overlayView.setVisibility(View.GONE);
            }
        }

        public void updateProgress(Zapp bean) {
            if (bean.isDownloading()) {
                progressBgView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(bean.getDownloadingPercent());
            }
            else {
                progressBgView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
            }
        }
    }
}
