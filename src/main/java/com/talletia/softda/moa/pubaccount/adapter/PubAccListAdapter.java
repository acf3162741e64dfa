/*
 * Lists accounts alphabetically with a first-letter section header, and highlights search keywords
 * in the names while hiding the headers during a search. getView compares each account's first
 * letter with the previous row's letter to decide whether the header appears. Tapping the portrait
 * opens the account details screen. Tapping the row opens the account's message screen through
 * MessageHelper.
 */
package com.talletia.softda.moa.pubaccount.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.moa.pubaccount.activity.PubAccDetailsActivity;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:公众号列表
 */
public class PubAccListAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<PubAccount> pubAccounts;
    private LayoutInflater inflater;
    /**
     * A non-empty keyword list switches the rows into search mode: headers are hidden and matches
     * in names are highlighted.
     */
    private ArrayList<String> keywords;

    public PubAccListAdapter(Context context, ArrayList<PubAccount> pubAccounts)
    {
        super();
        this.context = context;
        this.pubAccounts = pubAccounts;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies into the list the adapter already holds, so the caller's original list reference sees
     * the change too. When the adapter was built with a null list, the new accounts are dropped
     * and the count stays 0.
     */
    public void setPubAccounts(List<PubAccount> list)
    {
        if(pubAccounts != null){
            pubAccounts.clear();
            pubAccounts.addAll(list);
        }
        UcsLogger.logDebug("PubAcctListAdapter", "setPubAccList end");
    }

    public void setKeywords(ArrayList<String> keywords)
    {
        this.keywords = keywords;
    }

    /**
     * Returns 0 for a null list, but getItem and getView still index the list directly.
     */
    public int getCount()
    {
        return pubAccounts != null ? pubAccounts.size() : 0;
    }

    public Object getItem(int position)
    {
        return pubAccounts.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    class ViewHolder
    {
        public ImageView portrait;
        public TextView name;
        public TextView headerLetter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        UcsLogger.logDebug("PubAcctListAdapter", "getView start");
        ViewHolder holder;
        // Read before convertView handling. When this entry is null, a recycled view is returned
        // with whatever its previous row showed.
        final PubAccount pubAccount = pubAccounts.get(position);
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.lv_pubacct_list_item, null);
            holder = new ViewHolder();

            holder.portrait = convertView.findViewById(R.id.iv_pubacc_list_item_potrait);
            holder.headerLetter = convertView.findViewById(R.id.sub_header_first_letter);
            holder.name = convertView.findViewById(R.id.tv_pubacc_list_item_name);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (pubAccount != null)
        {
            UcsLogger.logDebug("PubAcctListAdapter", "getView pubAcc is not null, pubAccount[" + pubAccount.toString() + "]");

            // 显示字母
            String currName = PsDataCache.getPubAccountShowName(pubAccount.uri);
            if(currName != null && currName.length() > 1)
            {
                currName = currName.substring(0, 1).toUpperCase();
            }

            // The first row always carries a header, shown only outside search mode.
            if (position == 0)
            {
                holder.headerLetter.setText(currName);
                if (keywords == null || keywords.isEmpty())
                {
                    holder.headerLetter.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.headerLetter.setVisibility(View.GONE);
                }
            }
            else
            {
                PubAccount lastPubAcc = pubAccounts.get(position - 1);
                if (lastPubAcc != null)
                {
                    String lastName = PsDataCache.getPubAccountShowName(lastPubAcc.uri);
                    if(lastName != null && lastName.length() > 1)
                    {
                        lastName = lastName.substring(0, 1).toUpperCase();
                    }

                    // The header appears when either letter is missing or the letters differ.
                    // Example: "Beta" after "Alpha" gives "B" against "A", so the header shows
                    // "B". "Bravo" after "Beta" gives the same letter, so it is hidden.
                    if (currName == null || currName.length() == 0 || TextUtils.isEmpty(lastName) || !currName.equals(lastName))
                    {
                        holder.headerLetter.setText(currName);
                        if (keywords == null || keywords.isEmpty())
                        {
                            holder.headerLetter.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            holder.headerLetter.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        holder.headerLetter.setVisibility(View.GONE);
                    }
                }
                else
                {
                    holder.headerLetter.setVisibility(View.GONE);
                }
            }

            // Sets a placeholder before the portrait loader runs, so a recycled row does not keep
            // the previous account's image while the new one is filled in.
            holder.portrait.setImageResource(R.drawable.icon_publicno);
            PortraitUtil.fillIcenterPubAccountPortrait(context, pubAccount.uri, pubAccount.logoPath, holder.portrait);
            holder.portrait.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, PubAccDetailsActivity.class);
                    intent.putExtra("PUB_ACC", pubAccount);
                    context.startActivity(intent);
                }
            });

            String name = PsDataCache.getPubAccountDisplayName(pubAccount.uri);
            if(keywords != null && keywords.size() > 0)
            {
                //关键字高亮显示
                holder.name.setText(FaceParser.getInstance().toSpannableFromList(context, name, keywords));
            }
            else
            {
                holder.name.setText(name);
            }
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UcsLogger.logDebug("PubAcctListAdapter", "convertView onClick "+" pubAccount"+String.valueOf(pubAccount));
                    // The false flag is passed through to MessageHelper unchanged.
                    MessageHelper.startPubAccMsgActivity(context, pubAccount.uri, false);

                }
            });

        }

        return convertView;

    }
}
