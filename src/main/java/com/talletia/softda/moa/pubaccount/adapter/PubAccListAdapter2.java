/*
 * Shows account search results as rows with portrait, name and description. Both the portrait and
 * the whole row open the details screen for that account. The shown name comes from the account's
 * name field when MainService reports the SD card ready, and from its English-name field
 * otherwise.
 */
package com.talletia.softda.moa.pubaccount.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.moa.pubaccount.activity.PubAccDetailsActivity;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;

public class PubAccListAdapter2 extends BaseAdapter
{
    private Context context;
    private ArrayList<PubAccount> pubAccounts;
    private LayoutInflater inflater;

    public PubAccListAdapter2(Context context, ArrayList<PubAccount> pubAccounts)
    {
        super();
        this.context = context;
        this.pubAccounts = pubAccounts;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps in the new list reference without copying. getCount and getView read the list
     * directly, so it must not be null.
     */
    public void setPubAccounts(ArrayList<PubAccount> pubAccounts)
    {
        UcsLogger.logDebug("PubAccListAdapter", "setUriData start");
        this.pubAccounts = pubAccounts;
        UcsLogger.logDebug("PubAccListAdapter", "setUriData end");
    }

    @Override
    public int getCount()
    {
        return pubAccounts.size();
    }

    @Override
    public Object getItem(int position)
    {
        return pubAccounts.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    class ViewHolder
    {
        public ImageView portrait;
        public TextView name;
        public TextView description;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        UcsLogger.logDebug("PubAccListAdapter", "getView start");
        ViewHolder holder;
        // Fetched before the view is prepared. A null entry leaves a recycled row showing its
        // previous content.
        final PubAccount pubAccount = pubAccounts.get(position);
        if (convertView == null)
        {

            // Inflates without a parent, so the row is created only on the first use of a view.
            // Recycled views reuse the holder kept in their tag.
            convertView = this.inflater.inflate(R.layout.search_pubacc_list_item,
                    null);
            holder = new ViewHolder();

            holder.portrait = (ImageView) convertView
                    .findViewById(R.id.iv_pubacc_list_item_potrait);

            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_pubacc_list_item_name);
            holder.description = (TextView) convertView
                    .findViewById(R.id.tv_pubacc_description);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        if (pubAccount != null)
        {
            UcsLogger.logDebug("PubAccListAdapter", "getView pubAcc is not null, pubAccount[" + pubAccount.toString() + "]");
            PortraitUtil.fillIcenterPubAccountPortrait(context, pubAccount.uri, pubAccount.logoPath, holder.portrait);
            // A new listener is attached on every bind, replacing the one a recycled view held for
            // an earlier account.
            holder.portrait.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent intent = new Intent(context,PubAccDetailsActivity.class);
                    intent.putExtra("PUB_ACC", pubAccount);
                    context.startActivity(intent);
                }
            });

            // Which name field is used depends only on MainService's SD-card check, not on the
            // account itself.
            String name = MainService.isSdCardReady() ? pubAccount.name : pubAccount.enName;
            holder.name.setText(name);
            holder.description.setText(pubAccount.description);

            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context,PubAccDetailsActivity.class);
                    intent.putExtra("PUB_ACC", pubAccount);
                    context.startActivity(intent);
                }
            });

        }
        return convertView;
    }
}
