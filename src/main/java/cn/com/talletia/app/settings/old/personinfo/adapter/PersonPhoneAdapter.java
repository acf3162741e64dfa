/*
 * Shows a read-only list of phone entries. Each row has an optional country code, the number and
 * an optional remark. setPhones copies the given entries into the adapter's own list and refreshes
 * it, and RecyclerView then binds each row through bindPhoneViewHolder.
 */
package cn.com.talletia.app.settings.old.personinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.app.settings.R;
import cn.com.talletia.app.settings.old.personinfo.bean.PhoneCardBean;

import java.util.ArrayList;
import java.util.List;

public class PersonPhoneAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected List<PhoneCardBean> phones;
    protected LayoutInflater inflater;


    public PersonPhoneAdapter(Context context) {
        this.context = context;
        this.phones = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    public PersonPhoneAdapter setPhones(List<PhoneCardBean> list) {
        // The incoming entries are copied rather than kept, so a null or empty list simply clears
        // the rows. The list is refreshed in both cases.
        if (phones != null) {
            phones.clear();
            if (list != null && !list.isEmpty()) {
                phones.addAll(list);
            }
            notifyDataSetChanged();
        }
        return this;
    }


    public PhoneViewHolder createPhoneViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.setting_item_person_phone, parent, false);
        return new PhoneViewHolder(view);
    }


    static class PhoneViewHolder extends RecyclerView.ViewHolder {
        TextView codeView;
        TextView phoneView;
        TextView remarkView;

        PhoneViewHolder(View itemView) {
            super(itemView);
            codeView = itemView.findViewById(R.id.tvCode);
            phoneView = itemView.findViewById(R.id.tvPhone);
            remarkView = itemView.findViewById(R.id.tvRemark);
        }

    }

    public void bindPhoneViewHolder(@NonNull PhoneViewHolder holder, int position) {
        final PhoneCardBean bean = phones.get(position);
        // Each field's visibility is set in every branch because holders are recycled. Skipping a
        // branch would let a row keep the state left by the entry it showed before. A null entry
        // leaves the holder untouched.
        if (bean != null) {
            // In-line entries never show a country code. Other entries show the alias only when it
            // is non-empty, so an empty alias hides the field.
            if (bean.isCallInline()) {
                holder.codeView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(bean.getCountryCodeAlias())) {
                    holder.codeView.setText(bean.getCountryCodeAlias());
                    holder.codeView.setVisibility(View.VISIBLE);
                } else {
                    holder.codeView.setVisibility(View.GONE);
                }

            }

            holder.phoneView.setText(bean.getNumberInfo());
            String remarkLineInfo = bean.getRemarkLineInfo();
            if (TextUtils.isEmpty(remarkLineInfo)) {
                holder.remarkView.setVisibility(View.GONE);
            } else {
                holder.remarkView.setVisibility(View.VISIBLE);
                holder.remarkView.setText(remarkLineInfo);
            }

        }

    }

    @Override
    public int getItemCount() {
        return phones != null ? phones.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPhoneViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates PhoneViewHolder.
        bindPhoneViewHolder((PhoneViewHolder) holder, position);
    }
}
