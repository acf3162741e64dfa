/*
 * Backs a ListView of address-book entries grouped into sections by the first letter of each
 * entry's CnC value. getView inflates or reuses a row and shows a section header on the first row
 * of each section. It hides the divider before a section change and on the last row, then fills in
 * name and email. Sections are found by linear scans, so if the list is not sorted by CnC, later
 * runs of a letter get no header.
 */
package cn.com.talletia.lib.zm.module.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.entity.dataentity.T_AL_AddressListInfo;
import cn.com.talletia.lib.zm.view.RoundRectangleImageView;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Replaced by the caller's list in the constructor rather than copied. clear() and any outside
     * changes act on the same object.
     */
    private List<T_AL_AddressListInfo> items = new ArrayList<>();
    private Context context;
    /**
     * When false, no section headers are shown, and dividers are hidden only on the last row.
     */
    private Boolean showSections = true;
    /**
     * 描述：
     *
     * @param context 上下文
     * @param items   数据集合
     */
    public AddressListAdapter(Context context, List<T_AL_AddressListInfo> items) {
        super();
        this.context = context;
        this.items = items;
    }

    public AddressListAdapter(Context context, List<T_AL_AddressListInfo> items, Boolean isShowSections) {
        this(context, items);
        this.showSections = isShowSections;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }


    public void clear() {
        items.clear();
    }

    @Override
    public View getView(int pos, View reuseableView, ViewGroup parent) {
        final T_AL_AddressListInfo contact = items.get(pos);
        ViewHolder viewHolder;
        // A null view means a fresh row whose children get cached in a ViewHolder tag. Every
        // branch below sets visibility explicitly, because a reused row keeps whatever state its
        // previous position left.
        if (reuseableView == null) {
            viewHolder = new ViewHolder();
            reuseableView = LayoutInflater.from(context)
                    .inflate(R.layout.item_contact, null);
            viewHolder.nameView = (TextView) reuseableView.findViewById(R.id.contact_item_name);
            viewHolder.emailView = (TextView) reuseableView.findViewById(R.id.contact_item_email);
            viewHolder.logoView = (RoundRectangleImageView) ViewHelper.findById(reuseableView, R.id.contact_item_logo);
            viewHolder.sectionHeader = (TextView) reuseableView.findViewById(R.id.catalog);
            viewHolder.dividerView = reuseableView.findViewById(R.id.contact_item_line);
            reuseableView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) reuseableView.getTag();
        }

        int section = getSectionForPosition(pos);
        // Only the first position with a matching section code shows the header. For example, with
        // rows whose CnC is "Alice" and then "Adam", both give 65, so only position 0 shows a
        // header, and it displays that row's full CnC text.
        if (showSections && pos == getPositionForSection(section)) {
            viewHolder.sectionHeader.setVisibility(View.VISIBLE);
            viewHolder.sectionHeader.setText(contact.getCnC());
        } else {
            viewHolder.sectionHeader.setVisibility(View.GONE);
        }

        // The divider is hidden where the next row starts a new section. The last row has no next
        // row to compare, so its divider is hidden.
        if (pos < getCount() - 1) {
            if (showSections && getSectionForPosition(pos) != getSectionForPosition(pos + 1)) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.dividerView.setVisibility(View.GONE);
        }

        viewHolder.nameView.setText(items.get(pos).getCnName());
        viewHolder.emailView.setText(items.get(pos).getEmail());
        loadLogo(viewHolder.logoView, contact);
        return reuseableView;
    }

    @Override
    public Object[] getSections() {
        // Returns null, so this adapter offers no section labels.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans linearly for the first row whose upper-cased CnC initial equals the section code.
        // It returns -1 if there is none, and -1 never equals a valid position. getView runs this
        // scan for every row it binds.
        for (int i = 0; i < getCount(); i++) {
            if (items.get(i).getCnC().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section code is the char value of CnC's upper-cased first letter, e.g. "A" gives 65.
        // An empty CnC throws.
        return items.get(position).getCnC().toUpperCase().charAt(0);
    }

    private void loadLogo(RoundRectangleImageView logoView, final T_AL_AddressListInfo contact) {

    }

    final static class ViewHolder {
        TextView sectionHeader;
        TextView nameView;
        TextView emailView;
        RoundRectangleImageView logoView;
        View dividerView;
    }
}
