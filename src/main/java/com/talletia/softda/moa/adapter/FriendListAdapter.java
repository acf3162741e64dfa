/*
 * Adapts a list of friend items for a list view: each row shows a portrait, a name with the search
 * keyword highlighted, a first-letter section header and, in select mode, a checkbox. Selection is
 * kept as two sets of URIs: those the user picked and those pre-selected by default, which show a
 * fixed checkbox and ignore touches. In editable mode, adding or removing a selected URI also adds
 * or removes the matching row, so the row list follows the selection. None of the setters call
 * notifyDataSetChanged, so callers must refresh the list after changing items, selection or modes.
 */
package com.talletia.softda.moa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.MainService;
import com.talletia.softda.moa.bean.FriendItem;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.StringUtil2;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FriendListAdapter extends BaseAdapter
{
    private Context context;
    /**
     * A private copy of the caller's list, made by the constructor and setItems. Later changes to
     * the caller's list don't reach the adapter, and editable-mode changes here don't reach the
     * caller.
     */
    private List<FriendItem> items;
    private LayoutInflater inflater;
    /**
     * URIs the user has checked. getView sets each row's checkbox from membership in this set.
     */
    private Set<String> selectedUris;
    /**
     * Pre-selected URIs. In select mode these rows show the fixed checkbox instead of the normal
     * one and take a touch listener that blocks taps.
     */
    private Set<String> defaultSelectedUris;

    /**
     * Stored lowercased. An empty value turns highlighting off in getView.
     */
    private String searchKeyword = "";
    private String groupId = "";

    private boolean selectMode = false;

    private boolean editable = false;

    class FriendViewHolder
    {
        public ImageView header; // 头像
        public TextView letterHeader;
        public TextView nameText; // 姓名
        public TextView employeeIdText; // 员工号
        public CheckBox checkBox;
        public CheckBox defaultCheckBox;

        FriendViewHolder()
        {
        }

    }

    /**
     * Returning true consumes every touch event at the row, so the touch stops there and
     * default-selected rows can't be toggled.
     */
    private View.OnTouchListener blockTouchListener = new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            return true;
        }
    };

    /**
     * Returning false lets touches go on as usual. Recycled rows need it set explicitly, because
     * they may still carry the blocking listener from an earlier default-selected item.
     */
    private View.OnTouchListener passTouchListener = new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            return false;
        }
    };

    public FriendListAdapter(Context c, List<FriendItem> l)
    {
        context = c;
        items = new ArrayList<FriendItem>(l);
        selectedUris = new HashSet<String>();
        defaultSelectedUris = new HashSet<String>();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null keyword is ignored and the previous keyword stays. Lowercasing here means the
     * highlighter always gets a lowercase keyword.
     */
    public void setSearchKeyword(String keyword)
    {
        if ( null != keyword )
        {
            searchKeyword = keyword.toLowerCase();
        }

    }

    /**
     * Copies the list like the constructor does. The previous rows, including any added in
     * editable mode, are replaced.
     */
    public void setItems(List<FriendItem> list)
    {
        items = new ArrayList<FriendItem>(list);
    }

    /**
     * Always records the URI, and adding a duplicate leaves the set unchanged. In editable mode it
     * also appends a row whose names come from GroupNameUtil, unless a row with that URI already
     * exists, so one URI never yields two rows. Rows with a null or empty uri are skipped in the
     * search.
     */
    public void addSelectedUri(String uri)
    {
        selectedUris.add(uri);

        if ( null != items && true == editable )
        {
            boolean exist = false;
            for (FriendItem friendItem : items)
            {
                if (null != friendItem)
                {
                    if (!TextUtils.isEmpty(friendItem.uri))
                    {
                        if (friendItem.uri.equals(uri))
                        {
                            exist = true;
                            break;
                        }
                    }
                    else
                    {
                        continue;
                    }
                }
            }

            if (false == exist)
            {
                FriendItem newItem = new FriendItem();
                newItem.uri = uri;
                newItem.name = GroupNameUtil.getDisplayName(uri);
                newItem.enName = GroupNameUtil.getSortName(uri);
                items.add(newItem);
            }
        }

    }

    /**
     * Adds each URI in turn. Duplicates collapse in the set.
     */
    public void addDefaultSelectedUris(List<String> uris)
    {
        for (String string : uris)
        {
            defaultSelectedUris.add(string);
        }
    }

    public void addDefaultSelectedUri(String uri)
    {
        defaultSelectedUris.add(uri);
    }

    /**
     * Returns the live set rather than a copy, so a caller's changes affect the next rendering.
     */
    public Set<String> getDefaultSelectedUris()
    {
        return defaultSelectedUris;
    }

    /**
     * Linear scan with equals. A null uri never matches, and getView guards against a null uri
     * before calling.
     */
    private boolean isDefaultSelected(String uri)
    {
        boolean result = false;

        Iterator<String> iterator = defaultSelectedUris.iterator();
        while (iterator.hasNext())
        {
            String selectedUri = iterator.next();
            if (selectedUri.equals(uri))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * In editable mode the rows themselves came from selections, so clearing the selection also
     * empties the row list.
     */
    public void clearSelected()
    {
        selectedUris.clear();

        if (null != items && true == editable)
        {
            items.clear();
        }

    }

    /**
     * Compares the row count with the two set sizes added together. For example, 5 rows with 2
     * default and 3 picked URIs gives 5 == 2 + 3, which is true.
     */
    public boolean isAllSelected()
    {
        return items.size() == (defaultSelectedUris.size() + selectedUris.size()) ? true : false;
    }

    public void setGroupId(String id)
    {
        groupId = id;
    }

    /**
     * In editable mode it removes every row whose uri matches. It goes through the iterator's
     * remove so the list can change during the loop.
     */
    public void removeSelectedUri(String uri)
    {
        selectedUris.remove(uri);

        if ( null != items && true == editable )
        {
            for (Iterator<FriendItem> iterator = items.iterator(); iterator.hasNext();)
            {
                FriendItem friendItem = iterator.next();
                if (null != friendItem)
                {
                    if (!TextUtils.isEmpty(friendItem.uri))
                    {
                        if (friendItem.uri.equals(uri))
                        {
                            iterator.remove();
                        }
                    }
                    else
                    {
                        continue;
                    }
                }
            }

        }
    }

    /**
     * Returns the value just stored.
     */
    public boolean setSelectMode(boolean isSelected)
    {
        selectMode = isSelected;
        return selectMode;
    }

    public boolean setEditable(boolean isEdit)
    {
        editable = isEdit;
        return editable;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as its id, so ids aren't stable when the list changes.
        return position;
    }

    /**
     * Binds one row. It first settles the checkbox and touch listener for select mode, then sets
     * the name, and for rows with a uri it sets the portrait, section header and check state. Rows
     * without a uri only get their imageID icon.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        FriendViewHolder holder;

        // With no list or a null item, the passed-in view is returned untouched.
        if (null == items)
        {
            return view;
        }

        FriendItem friendItem = items.get(position);

        if (null == friendItem)
        {
            return view;
        }

        if (null == view)
        {
            // Inflated without a parent. The row's layout params are then left to the list view.
            view = inflater.inflate(R.layout.lv_group_member_item, null);
            holder = new FriendViewHolder();
            holder.header = (ImageView)view.findViewById(R.id.iv_header1);
            holder.letterHeader = (TextView)view.findViewById(R.id.sub_header_first_letter);
            holder.employeeIdText = (TextView)view.findViewById(R.id.tv_employee_id);
            holder.nameText = (TextView)view.findViewById(R.id.tv_name);
            holder.checkBox = (CheckBox)view.findViewById(R.id.iv_check);
            holder.defaultCheckBox = (CheckBox)view.findViewById(R.id.iv_default_selected);
            // Hidden by default. The section-header logic below decides whether to show it for
            // this position.
            holder.letterHeader.setVisibility(View.GONE);

            view.setTag(holder);

            // Default-selected rows get the fixed checkbox and the blocking listener. All other
            // rows get the normal checkbox and the passing listener.
            if (true == selectMode)
            {
                if (null != friendItem.uri && true == isDefaultSelected(friendItem.uri))// default
                                                                                       // selected
                {
                    holder.defaultCheckBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.GONE);
                    view.setOnTouchListener(blockTouchListener);
                }
                else
                {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.defaultCheckBox.setVisibility(View.GONE);
                    view.setOnTouchListener(passTouchListener);
                }
            }

        }
        else
        {
            // A recycled row may have held an item of the other kind, so select mode must set both
            // checkboxes and the listener again rather than rely on the old state.
            holder = (FriendViewHolder)view.getTag();
            if (true == selectMode)
            {
                if (null != friendItem.uri && true == isDefaultSelected(friendItem.uri))// default
                                                                                       // selected
                {
                    holder.defaultCheckBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.GONE);
                    view.setOnTouchListener(blockTouchListener);
                }
                else
                {
                    holder.defaultCheckBox.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    view.setOnTouchListener(passTouchListener);
                }

            }

        }

        // Uses name when isSdCardReady() is true and enName otherwise, then appends the user part
        // taken from the SIP URI.
        String name = MainService.isSdCardReady() ? friendItem.name : friendItem.enName;
        name += SipDeviceUtil.getUserFromSipUri(friendItem.uri);
        String tmp = name;

        if (false == TextUtils.isEmpty(searchKeyword))
        {
            holder.nameText.setText(StringUtil2.highlightKeyword(context, tmp, searchKeyword));
        }
        else
        {
            holder.nameText.setText(tmp);
        }

        if (false == TextUtils.isEmpty(friendItem.uri))
        {
            PortraitUtil.fillIcenterPortrait(context, friendItem.uri, holder.header);
            String newChar = "";
            // The section letter is the first character of enName, uppercased. Anything outside
            // A–Z becomes "#", so "zhang" gives "Z" and "3d" gives "#". An empty enName leaves the
            // letter empty.
            if (!TextUtils.isEmpty(friendItem.enName))
            {
                newChar = friendItem.enName.substring(0, 1).toUpperCase();

                if (!newChar.matches("[A-Z]"))
                {
                    newChar = "#";
                }
            }

            // The first row always shows its letter, even when the letter is empty.
            if (0 == position)
            {
                holder.letterHeader.setText(newChar);
                holder.letterHeader.setVisibility(View.VISIBLE);
            }
            else
            {
                // A header appears only when this row's letter differs from the previous row's.
                // For example, a previous "Z" and a current "Z" hide it, while "Y" then "Z" shows
                // "Z". This groups correctly only when items are ordered by enName.
                String preName = items.get(position - 1).enName;
                if (!TextUtils.isEmpty(preName))
                {
                    String preChar = preName.substring(0, 1).toUpperCase();
                    if (!preChar.matches("[A-Z]"))
                    {
                        preChar = "#";
                    }

                    if (TextUtils.isEmpty(newChar) || TextUtils.isEmpty(preChar)
                            || !newChar.equals(preChar))
                    {
                        holder.letterHeader.setText(newChar);
                        holder.letterHeader.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.letterHeader.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // If the previous row has no enName, no header is shown for this row.
                    holder.letterHeader.setVisibility(View.GONE);
                }

            }

            // Checks whether this row's uri is in selectedUris.
            boolean isSelected = false;

            Iterator<String> iterator = selectedUris.iterator();
            while (iterator.hasNext())
            {
                String selectedUri = iterator.next();
                if (friendItem.uri.equals(selectedUri))
                {
                    isSelected = true;
                    holder.checkBox.setChecked(true);
                    break;
                }

            }

            // Recycled checkboxes keep their old checked state, so a row that isn't selected must
            // be unchecked explicitly.
            if (false == isSelected)
            {
                holder.checkBox.setChecked(false);
            }

            // Outside select mode, both the checkbox and the letter header are hidden, which
            // overrides the header decision above.
            if (false == selectMode)
            {
                holder.checkBox.setVisibility(View.GONE);
                holder.letterHeader.setVisibility(View.GONE);
            }

            // Editable mode always hides the normal checkbox, whatever the select mode is.
            if (true == editable)
            {
                holder.checkBox.setVisibility(View.GONE);
            }

        }
        else
        {
            holder.header.setImageResource(friendItem.imageID);
        }

        return view;
    }

}
