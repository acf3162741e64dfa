/*
 * Fills rows for a list of server probe results, each showing a name, a domain resolution result
 * and SIP and HTTP response times. Rows are recycled through a ViewHolder kept in the view's tag.
 * The check and disabled icons depend on three inputs: how many entries the list holds, the static
 * MainService.startupFlag and each entry's selected flag. setServerList only swaps the stored
 * list, so the rows are redrawn only when the owner asks the list to refresh.
 */
package com.talletia.softda.moa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.login.model.ApSpeedItem;
import com.talletia.softda.util.UcsLogger;

import java.util.List;

public class ServerListAdapter extends BaseAdapter
{
    private Context context;

    /**
     * Package-private, so other classes in this package can read or replace the list directly.
     */
    List<ApSpeedItem> serverList;

    private LayoutInflater inflater;

    /**
     * Overwritten on every getView call, so it only describes the row being bound during that
     * call.
     */
    private ApSpeedItem currentItem;

    public ServerListAdapter(Context context, List<ApSpeedItem> serverList)
    {
        this.context = context;
        this.serverList = serverList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setServerList(List<ApSpeedItem> serverList)
    {
        // A null argument is ignored and the previous list stays in place.
        if (serverList != null)
        {
            this.serverList = serverList;
        }
    }

    @Override
    public int getCount()
    {
        return serverList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return serverList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it yet.
            convertView = inflater.inflate(R.layout.lv_server_item2,
                    parent,
                    false);
            viewHolder = new ViewHolder();

            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.rl_server_item);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_server_name);
            viewHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_checked);
            viewHolder.disabledIcon = (ImageView) convertView.findViewById(R.id.iv_dischecked);
            viewHolder.domainLabel = (TextView) convertView.findViewById(R.id.tv_domain);
            viewHolder.domainValue = (TextView) convertView.findViewById(R.id.tv_domain_value);
            viewHolder.sipLabel = (TextView) convertView.findViewById(R.id.tv_sip);
            viewHolder.sipValue = (TextView) convertView.findViewById(R.id.tv_sip_value);
            viewHolder.httpLabel = (TextView) convertView.findViewById(R.id.tv_http);
            viewHolder.httpValue = (TextView) convertView.findViewById(R.id.tv_http_value);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        currentItem = serverList.get(position);
        // A null entry returns the row as is, so a recycled row keeps the texts and icons of the
        // item it last showed.
        if (currentItem == null)
        {
            return convertView;
        }
        UcsLogger.logDebug("ServerAdapter2",
                "MainService.isAutoGetServer = " + MainService.startupFlag);
        UcsLogger.logDebug("ServerAdapter2", "getApDomainCnName() = "
                + serverList.get(position).apInfo.nameCn + "selected = "
                + serverList.get(position).selected);
        // A lone entry always gets the disabled icon, whatever its selected flag. With more
        // entries and startupFlag set, a selected entry shows the disabled icon and no row is
        // checked. With the flag clear, the selected entry gets the check. For example, three
        // entries with the flag clear and the second one selected: only row 2 shows checkedIcon.
        if (this.getCount() == 1)
        {
            viewHolder.checkedIcon.setVisibility(View.GONE);
            viewHolder.disabledIcon.setVisibility(View.VISIBLE);
        }
        else
        if (MainService.startupFlag)
        {
            if (serverList.get(position).selected)
            {
                viewHolder.checkedIcon.setVisibility(View.GONE);
                viewHolder.disabledIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.checkedIcon.setVisibility(View.GONE);
                viewHolder.disabledIcon.setVisibility(View.GONE);
            }
        }
        else
        {
            if (serverList.get(position).selected)
            {
                viewHolder.checkedIcon.setVisibility(View.VISIBLE);
                viewHolder.disabledIcon.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.checkedIcon.setVisibility(View.GONE);
                viewHolder.disabledIcon.setVisibility(View.GONE);
            }
        }
        // A true result from MainService.isSdCardReady picks nameCn; a false result picks nameEn.
        if (MainService.isSdCardReady())
        {
            viewHolder.nameView.setText(currentItem.apInfo.nameCn);
        }
        else
        {
            viewHolder.nameView.setText(currentItem.apInfo.nameEn);
        }
        // 设置域名解析结果
        String sResultDns = "";
        // When domainEnable is false the value stays empty, so the cell is blank rather than
        // showing a failure word.
        if (currentItem.domainEnable)
        {
            sResultDns = "OK";
        }
        viewHolder.domainLabel.setText(R.string.str_domain_resolution);
        viewHolder.domainValue.setText(sResultDns);
        // 设置SIP链接响应结果
        viewHolder.sipLabel.setText(R.string.str_sip_link_response);
        // A speed of 0 is read as not yet measured and shows the checking text. Any other value is
        // printed with a unit, so 35 becomes "35ms".
        if (currentItem.sipSpeed == 0)
        {
            viewHolder.sipValue.setText(context.getString(R.string.str_network_checking));
            viewHolder.sipValue.setTextColor(ContextCompat.getColor(context,R.color.font_main_color_light_icenter));
        }
        else
        {
            viewHolder.sipValue.setText(currentItem.sipSpeed + "ms");
            viewHolder.sipValue.setTextColor(ContextCompat.getColor(context,R.color.font_main_color_light_icenter));
        }
        // 设置http链接响应结果
        viewHolder.httpLabel.setText(R.string.str_http_link_response);
        // Same rule as the SIP value: 0 shows the checking text, and 120 would show "120ms".
        if (currentItem.httpSpeed == 0)
        {
            viewHolder.httpValue.setText(context.getString(R.string.str_network_checking));
            viewHolder.httpValue.setTextColor(ContextCompat.getColor(context,R.color.font_main_color_light_icenter));
        }
        else
        {
            viewHolder.httpValue.setText(currentItem.httpSpeed + "ms");
            viewHolder.httpValue.setTextColor(ContextCompat.getColor(context,R.color.font_main_color_light_icenter));
        }
        return convertView;
    }

    /**
     * Built once per inflated row and stored in its tag; getView rebinds every field each time.
     */
    class ViewHolder
    {
        LinearLayout layout;

        TextView nameView;
        
        ImageView checkedIcon;

        ImageView disabledIcon;
        
        TextView domainLabel;
        
        TextView domainValue;
        
        TextView sipLabel;
        
        TextView sipValue;
        
        TextView httpLabel;
        
        TextView httpValue;
    }

}
