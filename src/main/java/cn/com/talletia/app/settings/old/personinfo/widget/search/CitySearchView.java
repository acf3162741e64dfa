/*
 * Search box for a city list that sends typed keys to an ICitySearch listener after a 500 ms
 * pause. Every text change and the keyboard's search action go to searchContacts. That method
 * toggles the clear icon, reports blank input at once, and otherwise posts a delayed check that
 * searches only if no newer input arrived. The clear icon empties the field and notifies the
 * listener, and the focus helpers also hide the soft keyboard.
 */
package cn.com.talletia.app.settings.old.personinfo.widget.search;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talletia.app.settings.R;
import cn.com.talletia.app.settings.old.personinfo.keyboard.SoftInputUtils;

public class CitySearchView extends FrameLayout {

    private final String  tag="CitySearchView";
    private Context mContext;
    private EditText mEtSearch;
    private ImageView mIvClearn;

    private ICitySearch mSearchListener;


    public CitySearchView(Context context) {
        this(context,null);
    }

    public CitySearchView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CitySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        initView();
        initListener();
    }

    private void initView(){

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.setting_layout_search, null);
        mEtSearch=view.findViewById(R.id.et_search);
        mIvClearn=view.findViewById(R.id.iv_clear);
        this.addView(view);

    }

    private void initListener(){

        mIvClearn.setOnClickListener(view -> {
            // With no listener, the click does nothing and the text stays. With one, setText fires
            // the text watcher, which reports searchKeyEmpty before clearn is called.
            if(mSearchListener==null)return;
            mEtSearch.setText("");
            mSearchListener.clearn();
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            CharSequence afterS="";
            CharSequence beforS="";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                afterS=s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                beforS=s;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Passes the text captured in onTextChanged, which is the field's new content.
                searchContacts(beforS);
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The search key goes through the same delayed path, then focus is dropped and the
                // keyboard hidden; returning true consumes the action.
                if(EditorInfo.IME_ACTION_SEARCH == i){
                    searchContacts(mEtSearch.getText());
                    clearnFocus();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Time of the latest searchContacts call. Pending checks compare against it to tell whether
     * newer input has arrived.
     */
    private long LastTime=0;
    private boolean isHandlerPost=false;
    /**
     * 搜索联系人
     */
    private void searchContacts(CharSequence input) {
        String key = mEtSearch.getText().toString().trim();

        // The clear icon shows only while the trimmed field has text.
        mIvClearn.setVisibility(TextUtils.isEmpty(key) ? GONE : VISIBLE);

        LastTime=System.currentTimeMillis();

        input = input.toString().trim();
        // Blank input is reported at once, and no delayed search is posted.
        if (input == null || input.length() == 0) {
            if(mSearchListener!=null)mSearchListener.searchKeyEmpty();
            return;
        }

        if(isHandlerPost){
            isHandlerPost=false;
        }

        Handler mHandler = new Handler();
        // Each call posts its own check and captures the key at call time. A check searches only
        // if 500 ms have passed since the latest call and no check has searched since that call,
        // so fast typing gives one search, for the final key.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - LastTime >= 500&&!isHandlerPost) {
                    //去搜索
                    searchData(key);
                    isHandlerPost=true;
                }
            }
        }, 500);
    }

    private void searchData(String key) {
        if(mSearchListener==null)return;
        if(!TextUtils.isEmpty(key)){
            mSearchListener.searchKey(key);
        }else{
            mSearchListener.searchKeyEmpty();
        }
    }

    public void setSearchListener(ICitySearch searchListener) {
        this.mSearchListener = searchListener;
    }


    private void clearnFocus(){
        mEtSearch.clearFocus();
        SoftInputUtils.hideSoftInput(getContext(), mEtSearch);
    }

    public void cancleFocus(){
        Log.i(tag,"---cancleFocus---");
        clearnFocus();
    }

    @Override
    public boolean isFocused() {
        boolean isFocused=mEtSearch.hasFocus();
        Log.i("CitySearchView","--mEtSearch-isFocused---::"+isFocused);
        return isFocused;
    }
}
