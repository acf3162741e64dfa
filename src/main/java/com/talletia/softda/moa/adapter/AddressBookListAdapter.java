/*
 * Feeds an address book list in which a few header rows (group chat, public account and team
 * entries, each shown with a count) come before one row per roster contact. updateRosters rebuilds
 * the displayed strings from the UiConfig given to setTopItemInfo and the team count. It puts the
 * markers "2", "3" and "4" ahead of the contact URIs, and getHeaderCount reports how many markers
 * lead the list. getView builds each row once and keeps it in DataCache.viewCache by position,
 * refreshing its holder on later calls. Contact rows show a first-letter section label when their
 * letter differs from the row above. Tapping a contact's portrait opens a name card, guarded
 * against quick repeated taps.
 */
package com.talletia.softda.moa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.DataCache;
import com.talletia.softda.R;
import com.talletia.softda.appservice.params.UiConfig;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.sdk.ps.bean.Roster;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;

public class AddressBookListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Header markers come first, then contact URIs. Every position lookup in getView, including
     * the cached view, indexes into this list.
     */
    private ArrayList<String> displayItems = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Counts portrait taps since the last reset. It is guarded by the adapter's own monitor so
     * that only the first tap in a 700 ms window opens a name card.
     */
    private int clickCount = 0;
    /**
     * Number of header markers at the front of displayItems, set by updateRosters. getView treats
     * the row at this position as the first contact row.
     */
    private int headerCount = 0;
    /**
     * Decides whether the group and public account headers appear. While it is null, buildTopItems
     * yields no headers at all, even with a positive team count.
     */
    private UiConfig topItemInfo;
    /**
     * 群数量
     */
    private int groupCount;

    /**
     * 公众号数量
     */
    private int publicNoCount;

    /**
     * 团队数量
     */
    private int teamCount;

    /**
     * Holders are stored as each row view's tag, and the reuse path in getView picks what to
     * refresh by the holder type.
     */
    public class FriendHolder extends BaseHolder {
        public LinearLayout friendLayout;
        public TextView firstLetterView;
        public ImageView headerView;
        public TextView nameView;
        public TextView telNumView;
    }

    public class NewGroupHeaderHolder extends BaseHolder {
        public RelativeLayout layout;
        public TextView countView;
    }

    public class PublicNoHeaderHolder extends BaseHolder {
        public RelativeLayout layout;
        public TextView countView;
    }

    public class TeamHeaderHolder extends BaseHolder {
        public RelativeLayout layout;
        public TextView countView;
    }

    /**
     * Common base, so any row tag can be checked with one instanceof before the specific holder
     * type is tested.
     */
    public class BaseHolder {
        public TextView grayDiv;
    }

    /**
     * Debounces portrait taps: the first tap raises clickCount to 1 and goes on, while any tap
     * before the reset task sets it back to 0 sees a larger count and returns. Example: two taps
     * 300 ms apart open one card, because the reset runs 700 ms after the first tap.
     */
    private View.OnClickListener userHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            synchronized (AddressBookListAdapter.this) {
                clickCount++;
                if (1 != clickCount) {
                    UcsLogger.logDebug("AddressBookListAdapter", "clickCount is not 1, consider as double CLICK, so return.");
                    return;
                }
            }
            // Scheduled only for the accepted tap, so the 700 ms window counts from the first tap,
            // not the last.
            resetClickCount();
            // getView sets this tag to the contact URI when it binds a roster contact.
            String uri = (String) view.getTag(R.id.tag_id);
            UcsLogger.logDebug("AddressBookListAdapter", "mUserHeaderClickListener CLICK uri=" + uri);
            // Takes the text after the last ':' before the first '@' (or the end when there is no
            // '@'), e.g. "sip:1001@d" gives "1001".
            int userEnd = uri.indexOf("@") < 0 ? uri.length() : uri.indexOf("@");
            uri = uri.substring(uri.lastIndexOf(":", userEnd) + 1, userEnd);
            PortraitUtil.openNameCard(context, uri);
        }
    };

    /**
     * The count setters only store the number. The text is written by the fill methods the next
     * time getView runs for that header row.
     */
    public void setTeamCount(int teamCount) {
        this.teamCount = teamCount;
    }

    public void setPublicNoCount(int publicNoCount) {
        this.publicNoCount = publicNoCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    /**
     * getView inflates through the inflater set here, so rows can only be built when the adapter
     * was given a non-null context.
     */
    public AddressBookListAdapter(Context cxt) {
        this.context = cxt;
        if (context == null) {
            return;
        }
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rebuilds displayItems from the current header settings plus the given rosters, in their
     * given order; a null or empty list leaves only the headers. Call setTopItemInfo and
     * setTeamCount before this, because headers are computed here and not in getView.
     */
    public void updateRosters(ArrayList<Roster> rosters) {
        if (displayItems == null) {
            displayItems = new ArrayList<String>();
        }

        // Copies the old header markers before the clear, so the comparison below can detect a
        // changed header order even when the count stays the same. Math.min keeps the copy in
        // range when the list is shorter than headerCount.
        ArrayList<String> oldHeaders = new ArrayList<>(displayItems.subList(0, Math.min(headerCount, displayItems.size())));
        displayItems.clear();

        ArrayList<String> headerList = buildTopItems();

        // When the headers change, cached views at positions 0 to max(old, new) - 1 are
        // dropped, so a position cannot keep a view of a different kind. Example: going from 2 to
        // 3 headers drops positions 0, 1 and 2.
        int tempInt = headerCount;
        headerCount = headerList.size();
        if (tempInt != headerCount || !oldHeaders.equals(headerList)) {
            int mMaxSize = tempInt > headerCount ? tempInt : headerCount;
            for (int i = 0; i < mMaxSize; i++) {
                DataCache.viewCache.remove(i);
            }
        }

        if (null != rosters && 0 < rosters.size()) {
            for (int i = 0; i < rosters.size(); i++) {
                String uri = rosters.get(i).uri;
                // Inserting at headerCount + i always lands at the current list end, so contacts
                // follow the headers in roster order.
                headerList.add(headerCount + i, uri);
            }
        }
        displayItems.addAll(headerList);
    }

    /**
     * Returns the header markers in the fixed order group, public account, team, each only when
     * its condition holds. The index starts at -1 so that whichever header comes first lands at 0.
     * Example: group chat off, public account on and teamCount 2 give ["3", "4"].
     */
    private ArrayList<String> buildTopItems() {
        ArrayList<String> list = new ArrayList<>();

        UcsLogger.logDebug("AddressBookListAdapter", "getTopItem: " + topItemInfo);
        if (topItemInfo != null) {
            int i = -1;
            if (topItemInfo.isGroupChat) {
                i = 0;
                list.add(i, "2");
            }
            if (topItemInfo.isPublicAccount) {
                i++;
                list.add(i, "3");
            }
            if (teamCount > 0) {
                i++;
                list.add(i, "4");
            }
        }
        return list;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return displayItems.get(position);
    }

    /**
     * Ids are positions, so a contact's id shifts whenever headers are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String uri = displayItems.get(position);
        //对于群呼叫、公共账号、团队的缓存，需要在前面配置项变化或联系人变化时能够清除掉，否则不能更新角标的新增。
        View view = DataCache.viewCache.get(position);
        if (view == null) {
            // Header rows are matched by the exact marker strings from buildTopItems; any other
            // string is treated as a contact URI.
            if ("2".equals(uri)) {
                NewGroupHeaderHolder holder = new NewGroupHeaderHolder();
                view = inflater.inflate(R.layout.group_list_header, null);
                holder.grayDiv = (TextView) view.findViewById(R.id.gray_div);
                holder.layout = (RelativeLayout) view.findViewById(R.id.rl_new_group);
                holder.countView = (TextView) view.findViewById(R.id.txt_add_group);
                fillGroupCount(holder.countView);
                view.setTag(holder);
                DataCache.viewCache.put(position, view);
                holder.layout.setTag(R.id.tag_id, uri);
            } else if ("3".equals(uri)) {
                PublicNoHeaderHolder holder = new PublicNoHeaderHolder();
                view = inflater.inflate(R.layout.publicno_list_header, null);
                holder.grayDiv = (TextView) view.findViewById(R.id.gray_div);
                holder.layout = (RelativeLayout) view.findViewById(R.id.rl_new_publicno);
                holder.countView = (TextView) view.findViewById(R.id.txt_add_publicno);
                fillPublicNoCount(holder.countView);
                view.setTag(holder);
                DataCache.viewCache.put(position, view);
                holder.layout.setTag(R.id.tag_id, uri);
            } else if ("4".equals(uri)) {
                TeamHeaderHolder holder = new TeamHeaderHolder();
                view = inflater.inflate(R.layout.team_list_header, null);
                holder.grayDiv = (TextView) view.findViewById(R.id.gray_div);
                holder.layout = (RelativeLayout) view.findViewById(R.id.rl_team);
                holder.countView = (TextView) view.findViewById(R.id.txt_team_count);
                fillTeamCount(holder.countView);
                view.setTag(holder);
                DataCache.viewCache.put(position, view);
                holder.layout.setTag(R.id.tag_id, uri);
            } else {
                FriendHolder holder = new FriendHolder();
                view = inflater.inflate(R.layout.lv_find_friends_item, null);
                holder.grayDiv = (TextView) view.findViewById(R.id.gray_div);
                holder.friendLayout = (LinearLayout) view.findViewById(R.id.rl_friend);
                holder.firstLetterView = (TextView) view.findViewById(R.id.sub_header_first_letter);
                holder.headerView = (ImageView) view.findViewById(R.id.iv_header);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.telNumView = (TextView) view.findViewById(R.id.tv_telnum);

                view.setTag(holder);
                DataCache.viewCache.put(position, view);

                // Only contacts found through PsDataCache.getRoster2 get a resolved name, a
                // section label and a clickable portrait. Others show the user part of the URI as
                // both name and number.
                if (PsDataCache.getRoster2(uri) != null) {
                    String curRemarkName = SipDeviceUtil.resolveDisplayName("", uri);
                    if (SipDeviceUtil.isBlank(curRemarkName)) { // 名字是空的就把号码赋值给他
                        curRemarkName = SipDeviceUtil.getUserFromSipUri(uri);
                    }
                    // The letter is reduced to one uppercase character, and anything outside A to
                    // Z becomes "#". For example, "zhang" gives "Z" and "9abc" gives "#". A null
                    // value or a one-character value is kept unchanged.
                    String curFirstLetter = PsDataCache.getRosterEnName(uri);
                    if (null != curFirstLetter && curFirstLetter.length() > 1) {
                        curFirstLetter = curFirstLetter.substring(0, 1).toUpperCase();
                        if (!curFirstLetter.matches("[A-Z]")) {
                            curFirstLetter = "#";
                        }
                    }
                    if (position == headerCount) { // 当前item是首字母不相同的第一个值
                        holder.firstLetterView.setText(curFirstLetter);
                        holder.firstLetterView.setVisibility(View.VISIBLE);
                    } else { // 有上一个数据，必须 非第一个值position=0
                        String preFirstLetter = null;
                        // Reached only for contacts after the first one, so position - 1 points at
                        // the previous contact URI.
                        String preUri = displayItems.get(position - 1);
                        if (PsDataCache.getRoster2(preUri) != null) {
                            preFirstLetter = PsDataCache.getRosterEnName(preUri);
                            if (null != preFirstLetter && preFirstLetter.length() > 1) {
                                preFirstLetter = preFirstLetter.substring(0, 1).toUpperCase();
                                if (!preFirstLetter.matches("[A-Z]")) {
                                    preFirstLetter = "#";
                                }
                            }
                            if (!SipDeviceUtil.isBlank(curFirstLetter)
                                    && !SipDeviceUtil.isBlank
                                    (preFirstLetter) && curFirstLetter.equals
                                    (preFirstLetter)) { //2个对象 首字母都不为空，且相
                                // 等，则不显示
                                holder.firstLetterView.setVisibility(View.GONE);
                            } else {
                                holder.firstLetterView.setText(curFirstLetter);
                                holder.firstLetterView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // When the previous entry is missing from the roster cache, this row's
                            // label is hidden instead of comparing letters.
                            holder.firstLetterView.setVisibility(View.GONE);
                        }
                    }
                    PortraitUtil.fillIcenterPortrait(context, uri, holder.headerView);
                    holder.nameView.setText(curRemarkName);
                    holder.telNumView.setText(SipDeviceUtil.getUserFromSipUri(uri));

                    holder.friendLayout.setTag(R.id.tag_id, uri);
                    holder.headerView.setTag(R.id.tag_id, uri);
                    // Every bound contact row shares this one debouncing listener, so the 700 ms
                    // guard spans all rows.
                    holder.headerView.setOnClickListener(userHeaderClickListener);
                } else {
                    String displayName = SipDeviceUtil.getUserFromSipUri(uri);
                    holder.nameView.setText(displayName);
                    holder.telNumView.setText(displayName);
                    PortraitUtil.fillIcenterPortrait(context, uri, holder.headerView);
                }
            }
        } else {
            // Reuse path: the same label and binding rules are applied again, so a cached row
            // picks up new counts, names or neighbours each time the list redraws.
            Object obj = view.getTag();
            if (obj instanceof BaseHolder) {
                BaseHolder holder = (BaseHolder) obj;
                // Both the marker and the holder type must match. A header marker on a view
                // holding another holder type falls through to the FriendHolder check below.
                if ("2".equals(uri) && holder instanceof NewGroupHeaderHolder) {
                    NewGroupHeaderHolder headHolder = (NewGroupHeaderHolder) holder;
                    fillGroupCount(headHolder.countView);
                    headHolder.layout.setTag(R.id.tag_id, uri);
                } else if ("3".equals(uri)
                        && holder instanceof PublicNoHeaderHolder) {
                    PublicNoHeaderHolder headHolder = (PublicNoHeaderHolder) holder;
                    fillPublicNoCount(headHolder.countView);
                    headHolder.layout.setTag(R.id.tag_id, uri);
                } else if ("4".equals(uri) && holder instanceof TeamHeaderHolder) {
                    TeamHeaderHolder headHolder = (TeamHeaderHolder) holder;
                    fillTeamCount(headHolder.countView);
                    headHolder.layout.setTag(R.id.tag_id, uri);
                } else if (holder instanceof FriendHolder) {
                    FriendHolder holderF = (FriendHolder) holder;
                    if (PsDataCache.getRoster2(uri)!= null) {
                        String curRemarkName = SipDeviceUtil.resolveDisplayName("", uri);
                        if (SipDeviceUtil.isBlank(curRemarkName)) { // 名字是空的就把号码赋值给他
                            curRemarkName = SipDeviceUtil.getUserFromSipUri(uri);
                        }
                        String curFirstLetter = PsDataCache.getRosterEnName(uri);
                        if (null != curFirstLetter && curFirstLetter.length() > 1) {
                            curFirstLetter = curFirstLetter.substring(0, 1).toUpperCase();
                            if (!curFirstLetter.matches("[A-Z]")) {
                                curFirstLetter = "#";
                            }
                        }
                        if (position == headerCount) { // 当前item是首字母不相同的第一个值
                            holderF.firstLetterView.setText(curFirstLetter);
                            holderF.firstLetterView.setVisibility(View.VISIBLE);
                        } else { // 有上一个数据，必须 非第一个值position=0
                            String preFirstLetter = null;
                            String preUri = displayItems.get(position - 1);
                            if (PsDataCache.getRoster2(preUri) != null) {
                                preFirstLetter = PsDataCache.getRosterEnName(preUri);
                                if (null != preFirstLetter && preFirstLetter.length() > 1) {
                                    preFirstLetter = preFirstLetter.substring(0, 1).toUpperCase();
                                    if (!preFirstLetter.matches("[A-Z]")) {
                                        preFirstLetter = "#";
                                    }
                                }
                                if (!SipDeviceUtil.isBlank(curFirstLetter)
                                        && !SipDeviceUtil.isBlank
                                        (preFirstLetter) && curFirstLetter.equals
                                        (preFirstLetter)) { //2个对象 首字母都不为空，且相
                                    // 等，则不显示
                                    holderF.firstLetterView.setVisibility(View.GONE);
                                } else {
                                    holderF.firstLetterView.setText(curFirstLetter);
                                    holderF.firstLetterView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                holderF.firstLetterView.setVisibility(View.GONE);
                            }
                        }
                        PortraitUtil.fillIcenterPortrait(context, uri, holderF.headerView);
                        holderF.nameView.setText(curRemarkName);
                        holderF.telNumView.setText(SipDeviceUtil.getUserFromSipUri(uri));

                        holderF.friendLayout.setTag(R.id.tag_id, uri);
                        holderF.headerView.setTag(R.id.tag_id, uri);
                        holderF.headerView.setOnClickListener(userHeaderClickListener);
                    } else {
                        String displayName = SipDeviceUtil.getUserFromSipUri(uri);
                        holderF.nameView.setText(displayName);
                        holderF.telNumView.setText(displayName);
                        // For contacts missing from the roster cache, the label is hidden and the
                        // portrait listener cleared, because this cached view may earlier have
                        // been bound to a roster contact at the same position.
                        holderF.firstLetterView.setVisibility(View.GONE);
                        PortraitUtil.fillIcenterPortrait(context, uri, holderF.headerView);
                        holderF.headerView.setTag(R.id.tag_id, uri);
                        holderF.headerView.setOnClickListener(null);
                    }
                }
            } else {
                // Reached when the cached view's tag is not one of this adapter's holders; the
                // view is returned without rebinding.
                UcsLogger.logError("AddressBookListAdapter", "getTag() obj=" + obj + ",  is not " +
                        "instanceof ViewHolder.");
            }
        }
        return view;
    }

    /**
     * Resets clickCount to 0 on a cached executor after 700 ms. The reset sits in finally, so it
     * also runs if the sleep is interrupted. If submitting the task throws, the count is reset at
     * once so that later taps are not blocked.
     */
    private void resetClickCount() {
        try {
            ExecutorUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(700);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        synchronized (AddressBookListAdapter.this) {
                            clickCount = 0;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            clickCount = 0;
        }
    }

    /**
     * Takes effect only on the next updateRosters, which is where the headers are built.
     */
    public void setTopItemInfo(UiConfig topItemInfo) {
        this.topItemInfo = topItemInfo;
    }

    /**
     * Formats groupCount into the str_group_number string; a null view is skipped. The public
     * account and team fill methods below work the same way with their own strings and counts.
     */
    private void fillGroupCount(TextView txtGroupCount) {
        if (txtGroupCount == null) {
            return;
        }
        txtGroupCount.setText(String.format(context.getString(R.string.str_group_number), groupCount));
    }

    private void fillPublicNoCount(TextView txtPublicNoCount) {
        if (txtPublicNoCount == null) {
            return;
        }
        txtPublicNoCount.setText(String.format(context.getString(R.string.str_publicno_nubmber), publicNoCount));
    }

    private void fillTeamCount(TextView txtTeamCount) {
        if (txtTeamCount == null) {
            return;
        }
        txtTeamCount.setText(String.format(context.getString(R.string.str_team_count), teamCount));
    }
}
