package cn.com.talletia.app.settings.old.personinfo.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.app.settings.R;
import cn.com.talletia.app.settings.old.personinfo.keyboard.SoftInputUtils;
import cn.com.talletia.app.settings.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneCardAdapter<T extends PhoneCardItem> extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "PhoneCardAdapter";
    private final int MAX_REMARK_LENGTH = 10;
    /**
     * 不使用的布局类型
     **/
    private final int NONE_VIEW_TYPE = 0;
    private final int DEFAULT_ITEM_TYPE = 1;
    private final int ITEM_VIEW_TYPE = 1;

    private final int FOOT_VIEW_TYPE = 2;
    /**
     * ITEM新增电话类型
     **/
    private final int ALT_FOOT_TYPE = 2;
    private boolean phoneMode = false;
    private Context context;
    private List<T> cards = new ArrayList<T>();
    private RecyclerView recyclerView;
    private PhoneCardListener callback;
    private int pendingFocusPosition = -1;


    public PhoneCardAdapter(Context context, RecyclerView recyclerView, boolean phoneType) {
        this.context = context;
        this.phoneMode = phoneType;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (DEFAULT_ITEM_TYPE == type) {
            View itemLayout = LayoutInflater.from(context).inflate(
                    R.layout.setting_layout_phone_card_view, viewGroup, false);

            return new PhoneItemViewHolder(itemLayout, phoneMode);
        } else {
            View itemLayout = LayoutInflater.from(context).inflate(
                    R.layout.setting_layout_foot_phone_card, viewGroup, false);
            return new FootViewHolder(itemLayout);
        }


    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhoneCardItem currentItem = getItem(position);
        if (currentItem != null) {
            if (DEFAULT_ITEM_TYPE == getItemViewType(position)) {
                PhoneItemViewHolder holder = (PhoneItemViewHolder) viewHolder;
                bindPhoneItem(holder, currentItem, position);
            } else {
                FootViewHolder footViewHolder = (FootViewHolder) viewHolder;
                bindFootViewHolder(footViewHolder, currentItem, position);
            }

        }

    }

    private void bindPhoneItem(PhoneItemViewHolder holder, final PhoneCardItem item, final int position) {
        String title = String.format(phoneMode ? context.getString(R.string.call_info_phone)
                : context.getString(R.string.call_info_call), "" + (position + 1));
        item.setTitle(title);
        holder.title.setText(title);
        holder.countryMsg.setText(item.getCountryInfo());

        String lineInfo = item.isInLine() ? context.getString(R.string.call_line_in) : context.getString(R.string.call_line_out);
        holder.inLineMsg.setText(lineInfo);

        holder.locationMsg.setText(item.getLocationInfo());
        //定位信息隐藏条件不满足，默认是显示
        holder.locationLayout.setVisibility(item.hasCity() || item.isInLine() ? View.VISIBLE : View.GONE);
        holder.countryLayout.setVisibility(!item.isInLine() ? View.VISIBLE : View.GONE);
        //过滤emoji
        InputFilter emojiFilter = new InputFilter() {
            Pattern emoji = Pattern.compile("[^\\u0000-\\uFFFF]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Log.i(TAG, " filter:" + source);
                Matcher matcher = emoji.matcher(source.toString());
                if (matcher.find()) {
                    Log.i(TAG, "Emoji filter:" + source);
                    return "";
                }
                return null;
            }
        };

        int maxLength = 10;
        if (item.isMobile()) {
            maxLength = item.isChina() ? 11 : 15;
        } else {
            maxLength = item.isInLine() ? 10 : 15;
        }
        InputFilter[] phoneInputFilters = {new InputFilter.LengthFilter(maxLength)};
        holder.phoneInput.setFilters(phoneInputFilters);

        InputFilter[] remarkFilters = {emojiFilter, new InputFilter.LengthFilter(10)};
        holder.remarkInput.setFilters(remarkFilters);

        if (pendingFocusPosition == position) {
            SoftInputUtils.showSoftInput(context, holder.phoneInput);
            pendingFocusPosition = -1;
        }
        bindPhoneFields(holder, item, position, maxLength);


    }

    /**
     * 备注，电话，基站
     */
    private void bindPhoneFields(PhoneItemViewHolder holder, PhoneCardItem item, int position, int maxLength) {
        Object oldPhoneListener = holder.phoneInput.getTag();
        if (oldPhoneListener != null && (oldPhoneListener instanceof TextWatcher)) {
            Log.e(TAG, "----removeTextChangedListener---");
            holder.phoneInput.removeTextChangedListener((TextWatcher) oldPhoneListener);
        }
        String phone = item.getPhoneInfo();
        if (!TextUtils.isEmpty(phone) && phone.length() > maxLength) {
            String cutPhone = phone.substring(0, maxLength);
            item.setPhoneInfo(cutPhone);
            phone = cutPhone;
        }
        holder.phoneInput.setText(phone);

        TextWatcher textWatcherPhone = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i(TAG, "textWatcherPhone--beforeTextChanged--:s:" + s + "-start-" + start + "-after-" + after + "-count-" + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "textWatcherPhone--onTextChanged--:s:" + s + "-start-" + start + "-before-" + before + "-count-" + count);
                item.updatePhoneType(0);
                holder.phoneError.setVisibility(View.GONE);
                holder.phoneSuccess.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, "-textWatcherPhone---afterTextChanged---");
                Log.i(TAG, "afterTextChanged--item" + item.toString());
                Log.i(TAG, "afterTextChanged--position" + position);
                if (null != s) {
                    String value = s.toString();
                    Log.i(TAG, "--afterTextChanged--" + value);
                    item.updatePhone(value);//data is item
                    if (callback != null) {
                        callback.onInputChanged();
                    }
                }
            }
        };
        holder.phoneInput.addTextChangedListener(textWatcherPhone);
        holder.phoneInput.setTag(textWatcherPhone);


        // 备注
        Object oldTextWatcher = holder.remarkInput.getTag();
        if (oldTextWatcher != null && (oldTextWatcher instanceof TextWatcher)) {
            Log.e(TAG, "----removeTextChangedListener---");
            holder.remarkInput.removeTextChangedListener((TextWatcher) oldTextWatcher);
        }

        holder.remarkInput.setText(item.getRemarkInfoInfo());

        TextWatcher textWatcherRemark = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, "textWatcherRemark----afterTextChanged---");
                Log.i(TAG, "afterTextChanged--item" + item.toString());
                Log.i(TAG, "afterTextChanged--position" + position);
                if (null != s) {
                    String value = s.toString();
                    Log.i(TAG, "--afterTextChanged--" + value);
                    item.updateRemark(value);//data is item
                    if (callback != null) {
                        callback.onInputChanged();
                    }
                }
            }
        };
        holder.remarkInput.addTextChangedListener(textWatcherRemark);
        holder.remarkInput.setTag(textWatcherRemark);


        //基站
        Object oldStationListener = holder.stationInput.getTag();
        if (oldStationListener != null && (oldStationListener instanceof TextWatcher)) {
            holder.stationInput.removeTextChangedListener((TextWatcher) oldStationListener);
        }
        holder.stationInput.setText(item.getCallStationInfo());
        TextWatcher textWatcherStation = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (null != s) {
                    String value = s.toString();
                    Log.i(TAG, "--stationPhone--afterTextChanged--" + value);
                    item.updatePhoneStation(value);//data is item
                    if (callback != null) {
                        callback.onInputChanged();
                    }
                }
            }
        };
        holder.stationInput.addTextChangedListener(textWatcherStation);
        holder.stationInput.setTag(textWatcherStation);

        //校验
        int type = item.phoneType();
        if (type == 0) {
            holder.phoneError.setVisibility(View.GONE);
            holder.phoneSuccess.setVisibility(View.GONE);
        } else if (1 == type) {
            //验证通过
            holder.phoneError.setVisibility(View.GONE);
            holder.phoneSuccess.setVisibility(View.VISIBLE);
        } else if (2 == type) {
            //验证失败
            holder.phoneError.setVisibility(View.VISIBLE);
            holder.phoneSuccess.setVisibility(View.GONE);

        }
        holder.deleteButton.setOnClickListener((view) -> this.onDeleteClick(item, position, view));
        holder.inLineLayout.setOnClickListener((view) -> this.onInLineClick(item, position, view));
        holder.countryLayout.setOnClickListener((view) -> this.onCountryClick(item, position, view));
        holder.locationLayout.setOnClickListener((view) -> this.onLocationClick(item, position, view));


    }


    private void onDeleteClick(PhoneCardItem item, int position, View view) {
        Log.i(TAG, "--del--");
        if (callback != null) {
            callback.onDeleteClick(item, position);
            callback.onDataChanged();
        }
    }

    private void onInLineClick(PhoneCardItem item, int position, View view) {
        Log.i(TAG, "--mInLineLayout--");
        if (callback != null) {
            callback.onInLineClick(item, position);
            callback.onDataChanged();
        }
    }

    private void onCountryClick(PhoneCardItem item, int position, View view) {
        Log.i(TAG, "--mCountryLayout--");
        if (callback != null) {
            callback.onCountryClick(item, position);
            callback.onDataChanged();
        }
    }

    private void onLocationClick(PhoneCardItem item, int position, View view) {
        Log.i(TAG, "--mLocationLayout--");
        if (callback != null) {
            callback.onLocationClick(item, position);
            callback.onDataChanged();
        }
    }


    static class FootViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout addButton;

        FootViewHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.llAdd);
        }

    }

    private void bindFootViewHolder(final FootViewHolder viewHolder, final PhoneCardItem item, final int position) {
        viewHolder.addButton.setOnClickListener((view) -> this.onAddPhoneClick(view));
    }

    private void onAddPhoneClick(View view) {
        Log.i(TAG, "--mAddPhone--:");
        if (callback != null) {
            callback.onAddPhone();
            callback.onDataChanged();
        }
    }


    public PhoneCardItem getItem(int position) {
        if (this.cards != null && !this.cards.isEmpty() && position < this.getItemCount()) {
            return this.cards.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        PhoneCardItem phoneCardItem = getItem(position);
        if (phoneCardItem != null) {
            return phoneCardItem.isFootType() ? FOOT_VIEW_TYPE : ITEM_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return this.cards != null ? this.cards.size() : 0;
    }

    public void setItems(List<T> list) {
        if (list == null || list.isEmpty()) {
            this.cards.clear();
            this.notifyDataSetChanged();
        }

        if (this.cards != null && list != null && !list.isEmpty()) {
            this.cards.clear();
            this.cards.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        if (this.cards == null) {
            Log.i(TAG, "getDatas is null");
            this.cards = new ArrayList();
        }

        return this.cards;
    }

    public void addItem(T item) {
        if (this.cards != null && !this.cards.isEmpty()) {
            int lastIndex = this.cards.size() - 1;
            this.cards.add(lastIndex, item);
            this.notifyItemInserted(lastIndex);
            this.recyclerView.smoothScrollToPosition(this.cards.size() - 1);
        }

    }

    public void smoothScrollTo(int position) {
        if (position >= 0 && position < this.cards.size()) {
            this.recyclerView.smoothScrollToPosition(position);
        }
        this.notifyDataSetChanged();
    }

    public void removeItem(T item) {
        int position = this.indexOfItem(item);
        if (position >= 0) {
            this.cards.remove(position);
            this.notifyDataSetChanged();
        } else {
            AppLogger.INSTANCE.info(TAG, "PhoneCardAdapter--->item not exist。");
        }

    }

    public void updateItem(T item) {
        int position = this.indexOfItem(item);
        if (position >= 0) {
            this.cards.remove(position);
            this.cards.add(position, item);
            this.notifyItemChanged(position);
        } else {
            AppLogger.INSTANCE.info(TAG, "PhoneCardAdapter--->item not exist。");
        }

    }

    private int indexOfItem(T item) {
        if (item != null && this.cards != null && !this.cards.isEmpty()) {
            int count = this.cards.size();
            int uuid = item.getUUID();

            for (int i = 0; i < count; ++i) {
                if (uuid == this.cards.get(i).getUUID()) {
                    return i;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }


    public void setCallback(PhoneCardListener listener) {
        this.callback = listener;
    }


    static class PhoneItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView deleteButton;
        private View inLineLayout;
        private View countryLayout;
        private View stationLayout;
        private View locationLayout;
        private TextView inLineMsg;
        private TextView countryMsg;
        private TextView locationMsg;
        private TextView phoneTitle;
        private EditText phoneInput;
        private EditText stationInput;
        private EditText remarkInput;
        private View phoneError;
        private View phoneSuccess;

        PhoneItemViewHolder(View itemView, boolean phoneType) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            deleteButton = itemView.findViewById(R.id.del);
            inLineLayout = itemView.findViewById(R.id.inLineLayout);
            countryLayout = itemView.findViewById(R.id.countryLayout);
            stationLayout = itemView.findViewById(R.id.stationLayout);
            locationLayout = itemView.findViewById(R.id.locationLayout);
            inLineMsg = itemView.findViewById(R.id.tvInlineMsg);
            countryMsg = itemView.findViewById(R.id.tvCountryMsg);
            locationMsg = itemView.findViewById(R.id.tvLocationMsg);
            phoneTitle = itemView.findViewById(R.id.tvPhoneTitle);
            phoneInput = itemView.findViewById(R.id.etPhone);
            stationInput = itemView.findViewById(R.id.etStationPhone);
            remarkInput = itemView.findViewById(R.id.etRemarkContent);
            phoneError = itemView.findViewById(R.id.tvPhoneError);
            phoneSuccess = itemView.findViewById(R.id.ivPhoneSuccess);

            inLineLayout.setVisibility(phoneType ? View.GONE : View.VISIBLE);
            stationLayout.setVisibility(phoneType ? View.GONE : View.VISIBLE);
            phoneTitle.setText(phoneType ? itemView.getContext().getResources().getString(R.string.call_info_phone_msg) : itemView.getContext().getResources().getString(R.string.call_info_title));

        }

    }


}
