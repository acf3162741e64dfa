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

/**
 * Lists language names and marks with an icon the one equal to selectedLanguage.
 */
public class LanguageAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private ArrayList<String> languages;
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
    public Object getItem(int arg0) {
        return languages.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        if (this.languages == null) {
            return arg1;
        }
        ViewHolder viewHolder = null;
        String language = languages.get(arg0);
        if (arg1 == null){
            viewHolder = new ViewHolder();
            // With a null parent, the layout params on the root of the item XML are not applied.
            arg1 = inflater.inflate(R.layout.translate_setting_item, null);
            viewHolder.languageName = (TextView) arg1
                    .findViewById(R.id.tv_item_language);
            viewHolder.selectIcon = (ImageView) arg1.findViewById(R.id.iv_select_index);
            arg1.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) arg1.getTag();
        }
        viewHolder.languageName.setText(language);
        // Visibility is set both ways, because recycled rows may still show the icon from another
        // language.
        if(isSelected(language)){
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        return arg1;
    }

    class ViewHolder {
        public TextView languageName;
        public ImageView selectIcon;
    }

    /**
     * A null or empty selection matches no row. Otherwise the match is exact and case-sensitive.
     */
    private boolean isSelected(String language) {
        if (!TextUtils.isEmpty(selectedLanguage) && selectedLanguage.equals(language)) {
            return true;
        }
        return false;
    }

    /**
     * The mark only moves when the list redraws, since getView is the only place that reads this
     * field.
     */
    public void setSelectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

}
