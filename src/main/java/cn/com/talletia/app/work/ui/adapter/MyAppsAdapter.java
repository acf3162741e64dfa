/*
 * Drives a RecyclerView of app tiles whose rows are Zapp objects held in the base adapter's list.
 * The item type passed to the constructor picks one of two row layouts, and one holder class binds
 * either a regular app tile or the "more" tile. Download callbacks find a row by package name,
 * change that Zapp's download state and post a "DOWNLOAD_STATUS" payload, so RecyclerView uses the
 * payload bind and refreshes only the progress views. The click listener is copied onto each row
 * at bind time, so a listener set later reaches only rows bound after that.
 */
package cn.com.talletia.app.work.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.app.base.ui.adapter.BaseRecyclerViewAdapter;
import cn.com.talletia.app.work.R;
import cn.com.talletia.app.work.domain.model.Zapp;
import cn.com.talletia.app.work.domain.model.ZappType;
import cn.com.talletia.app.work.ui.AppImageLoader;
import cn.com.talletia.zui.widgets.progress.ProgressFanView;

import java.util.List;

public class MyAppsAdapter extends BaseRecyclerViewAdapter {
    private EnumMyAppItemType itemType;
    /**
     * Kept for the holder's string lookup when the message count is capped.
     */
    private Context context;

    /*点击事件*/
    private View.OnClickListener clickListener;

    public MyAppsAdapter(Context context, EnumMyAppItemType type) {
        super(context);
        this.context = context;
        this.itemType = type;
    }

    /**
     * description: 显示下载进度
     *
     * @param appId 应用包名
     **/
    public synchronized void updateDownloadProgress(String appId, float progress) {
        // Matches by package name and stops at the first hit, so only the earlier of two rows with
        // the same package shows progress; a package not in the list changes nothing.
        for (int i = 0; i < getList().size(); i++) {
            Zapp app = (Zapp) getList().get(i);
            if (appId.equals(app.getPackageName())) {
                app.setDownloading(true);
                app.setDownloadingPercent(progress);
                // The payload makes RecyclerView call the three-argument onBindViewHolder, which
                // redraws only the progress views instead of reloading the icon and name.
                notifyItemChanged(i, "DOWNLOAD_STATUS");
                break;
            }
        }
    }

    /**
     * description: 下载完成：隐藏进度条
     *
     * @param appId 应用包名
     **/

    public void finishDownload(String appId) {
        for (int i = 0; i < getList().size(); i++) {
            Zapp app = (Zapp) getList().get(i);
            if (appId.equals(app.getPackageName())) {
                // Only the flag is cleared; the stored percent stays on the Zapp and is replaced
                // by the next progress update.
                app.setDownloading(false);
                notifyItemChanged(i, "DOWNLOAD_STATUS");
                break;
            }
        }
    }

    /**
     * description: 取消下载：隐藏进度条
     *
     * @param appId 应用包名
     **/

    public void cancelDownload(String appId) {
        // Same effect as finishDownload: the flag is cleared and the partial rebind hides the
        // progress views.
        for (int i = 0; i < getList().size(); i++) {
            Zapp app = (Zapp) getList().get(i);
            if (appId.equals(app.getPackageName())) {
                app.setDownloading(false);
                notifyItemChanged(i, "DOWNLOAD_STATUS");
                break;
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AppViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Any notifyItemChanged with or without a payload arrives here; the payload decides
        // between a partial and a full bind.
        bindWithPayloads((AppViewHolder) holder, position, payloads);
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        // OLD uses the workbench service layout and any other type uses the v2 layout; both must
        // contain every id the holder looks up.
        return (EnumMyAppItemType.OLD == itemType)
                ? new AppViewHolder(getInflater().inflate(R.layout.work_item_workbench_service, parent, false))
                : new AppViewHolder(getInflater().inflate(R.layout.work_item_my_app_v2, parent, false));

    }

    /**
     * 根据payload更新UI
     *
     * @param holder   viewHolder
     * @param position 位置
     * @param payloads 标识
     */
    public void bindWithPayloads(AppViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list, as from a notifyItemChanged without payload, falls back to a full
        // rebind.
        if (payloads.isEmpty()) {
            bindViewHolder(holder, position);
        }
        else {
            Zapp app = (Zapp) getList().get(position);
            // Only the first payload is read; other queued payloads for this row are not applied
            // here.
            Object payload = payloads.get(0);
            if (payload instanceof String) {
                if ("DOWNLOAD_STATUS".equals(payload)) {
                    holder.updateProgress(app);
                }
                else if ("MSG_COUNT".equals(payload)) {
                    holder.updateMsgCount(app);
                }
            }
        }
    }

    public void bindViewHolder(AppViewHolder holder, int position) {
        Zapp app = (Zapp) getList().get(position);
        if (app != null) {
            // An app whose sys code is "CODE_MORE" is drawn as the "more" tile with a fixed icon
            // instead of a loaded one.
            boolean bMore = "CODE_MORE".equals(app.getSysCode());
            if (bMore) {
                holder.bindMoreItem(app);
            }
            else {
                holder.bindApp(app);
            }

            /*点击事件*/
            holder.rootView.setTag(app);
            holder.rootView.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置recyclerView点击事件
     */
    public void setItemClickListener2(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 类别
     */
    public enum EnumMyAppItemType {
        OLD,
        NEW;
    }

    /**
     * Caches the row's views once per inflated layout so rebinding only sets values.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameView;
        ImageView iconView;
        TextView countView;
        View progressBgView;
        View overlayView;
        ProgressFanView progressView;

        public AppViewHolder(View view) {
            super(view);
            rootView = view;
            nameView = view.findViewById(R.id.itemName);
            iconView = view.findViewById(R.id.itemIcon);
            countView = view.findViewById(R.id.itemCount);
            progressBgView = view.findViewById(R.id.progressBgView);
            overlayView = view.findViewById(R.id.installableOverlayImg);
            progressView = view.findViewById(R.id.downloadProgress);
            // countView is dereferenced here, so a layout without itemCount makes the constructor
            // throw.
            countView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        }

        void bindApp(Zapp bean) {
            rootView.setTag(bean);
            rootView.setOnClickListener(clickListener);
            nameView.setText(bean.getDisplayName());

            // The default drawable is used until or unless the icon URL loads.
            AppImageLoader.Companion.loadIcon(getContext(), bean.getIconUrl(), iconView, R.drawable.work_icon_app_default);
            if (bean.isDownloading()) {
                progressBgView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(bean.getDownloadingPercent());
            }
            else {
                progressBgView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
            }

            // Runs for every bind so a recycled holder never keeps the badge or progress of the
            // app it showed before.
            updateMsgCount(bean);
            updateProgress(bean);
            // The overlay marks native apps that are not supported as embedded apps; every other
            // app hides it.
            if (bean.getType() == ZappType.NATIVE_APP && !bean.isSupportedEmbeddedApp()) {
                overlayView.setVisibility(View.VISIBLE);
            } else {
                overlayView.setVisibility(View.GONE);
            }
        }

        /**
         * 更新进度条
         *
         * @param bean 应用实体
         */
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

        /**
         * 更新待办
         *
         * @param bean 应用实体
         */
        void updateMsgCount(Zapp bean) {
            // E.g. 5 shows "5", 150 shows the capped string resource, and 0 or a negative count
            // hides the badge.
            if (bean.getMsgCount() > 0) {
                countView.setVisibility(View.VISIBLE);
                if (bean.getMsgCount() > 99) {
                    countView.setText(context.getString(R.string.work_max_todo_number));
                }
                else {
                    countView.setText(String.valueOf(bean.getMsgCount()));
                }
            }
            else {
                // INVISIBLE rather than GONE keeps the badge's space so the tile layout does not
                // shift.
                countView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * 更多item的显示
         *
         * @param bean 应用实体
         */
        public void bindMoreItem(Zapp bean) {
            updateMsgCount(bean);
            nameView.setText(bean.getDisplayName());
            // Also hides progress and overlay, so a recycled holder that showed a download does
            // not carry it onto this tile.
            iconView.setImageResource(R.drawable.work_icenter_icon_all_app);
            progressBgView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
        }
    }
}
