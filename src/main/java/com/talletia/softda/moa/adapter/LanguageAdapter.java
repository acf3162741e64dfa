/*
 * Backs a list of language names and shows a select icon only on the row whose text equals the
 * chosen language. Each row is inflated once and then recycled, with a ViewHolder kept in the
 * row's tag so its two child views are looked up only once. setSelectedLanguage only replaces the
 * stored string, so rows show the new choice only when the list next calls getView.
 */
package com.talletia.softda.moa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.softda.R;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private ArrayList<String> languages;
    /**
     * Starts empty, but the constructor always overwrites it with the value it is given.
     */
    private String selectedLanguage = "";

    public LanguageAdapter(Context context, ArrayList<String> languages,
                           String selectedLanguage ) {
        this.languages = languages;
        this.selectedLanguage = selectedLanguage;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no list, the recycled view is handed back unchanged, and it may be null.
        if (this.languages == null) {
            return convertView;
        }
        ViewHolder viewHolder = null;
        String language = languages.get(position);
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.translate_setting_item, null);
            viewHolder.languageName = (TextView) convertView
                    .findViewById(R.id.tv_item_language);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select_index);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.languageName.setText(language);
        // Visibility is set in both branches because a recycled row may still show the icon from
        // the language it displayed before.
        if(isSelected(language)){
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the child views found when a row is first inflated, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        public TextView languageName;
        public ImageView selectIcon;
    }

    /**
     * A null or empty selection matches no row, even if the list itself holds an empty string.
     */
    private boolean isSelected(String language) {
        if (!TextUtils.isEmpty(selectedLanguage) && selectedLanguage.equals(language)) {
            return true;
        }
        return false;
    }

    public void setSelectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

}
