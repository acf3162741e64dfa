/*
 * Search box view that inflates an input field with a clear icon and turns typing into debounced
 * calls on a SearchListener. Each text change and each IME search action goes through
 * scheduleSearch, which toggles the clear icon and reports empty input at once. Otherwise it posts
 * a delayed check that calls dispatchSearch only if no newer input came within 500 ms. The clear
 * icon empties the field, which re-enters the same path, and then reports onClear. lastInputTime
 * and searchPending are the state shared between the text callbacks and the posted checks.
 */
package com.talletia.officelocation.widget.search;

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

import com.talletia.officelocation.R;
import com.talletia.officelocation.utils.SoftInputUtils;

/**
 * 搜索控件
 *
 */

public class CountrySearchView extends FrameLayout {

    private final String logTag = "CitySearchView";


    private EditText searchInput;
    private ImageView clearButton;
    private Context context;

    private SearchListener searchListener;
    /**
     * Time of the latest scheduleSearch call in ms; each posted check compares against it, so a
     * check passes only when no input arrived after the keystroke that posted it.
     */
    private long lastInputTime = 0;
    /**
     * Set after a dispatch and reset by the next non-empty input, so one batch of posted checks
     * dispatches at most once.
     */
    private boolean searchPending = false;

    public CountrySearchView(Context context) {
        this(context, null);
    }

    public CountrySearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountrySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initListeners();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the root's own layout_ attributes are not applied; addView then gives
        // it FrameLayout's default params.
        View view = inflater.inflate(R.layout.layout_location_search, null);
        searchInput = view.findViewById(R.id.et_search);
        clearButton = view.findViewById(R.id.iv_clear);
        addView(view);
    }

    private void initListeners() {
        clearButton.setOnClickListener(this::onClearClicked);
        searchInput.addTextChangedListener(new TextWatcher() {

             CharSequence textBeforeChange = "";
             CharSequence textAfterChange = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                textBeforeChange = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                textAfterChange = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Passes the text captured in onTextChanged; scheduleSearch re-reads the field
                // itself for the text it finally dispatches.
                scheduleSearch(textAfterChange);
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // The search key still goes through the 500 ms delay; returning true consumes the
                // action, and focus and keyboard are dropped first.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    scheduleSearch(searchInput.getText());
                    clearSearchFocus();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Does nothing without a listener. setText("") fires the TextWatcher, so the listener receives
     * onEmpty from scheduleSearch before onClear.
     */
    private void onClearClicked(View v) {
        if (this.searchListener != null) {
            searchInput.setText("");
            this.searchListener.onClear();
        }
    }

    private void scheduleSearch(final CharSequence text) {
        String textStr = searchInput.getText().toString().trim();
        // Whitespace-only text counts as empty, e.g. "  " hides the clear icon.
        clearButton.setVisibility(TextUtils.isEmpty(textStr) ? View.GONE : View.VISIBLE);
        lastInputTime = System.currentTimeMillis();
        CharSequence search = text.toString().trim();
        // Empty input is reported right away, with no delay.
        if (search == null || search.length() == 0) {
            // 输入框为空
            if (this.searchListener != null) {
                this.searchListener.onEmpty();
            }
        } else {
            if (searchPending) {
                searchPending = false;
            }
            // 需要等待500毫秒
            Handler handler = new Handler();
            // new Handler() binds to the calling thread's Looper, the UI thread that delivers the
            // text callbacks, so the check runs there too.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: typing "a" at t=0 and "b" at t=200 posts checks that run at 500 and
                    // 700; at 500 only 300 ms have passed since the last input so it skips, at 700
                    // exactly 500 have passed and "ab" is dispatched.
                    if (System.currentTimeMillis() - lastInputTime >= 500) {
                        // 500毫秒之内没有输入新的内容
                        if (!searchPending) {
                            // 触发请求
                            dispatchSearch(textStr);
                            searchPending = true;
                        }
                    }
                }
            }, 500);
        }
    }

    private void dispatchSearch(String text) {
        if (this.searchListener != null) {
            // Empty text never reaches onSearch; it is reported through onEmpty instead.
            if (!TextUtils.isEmpty(text)) {
                this.searchListener.onSearch(text);
            } else {
                this.searchListener.onEmpty();
            }
        }
    }

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    private void clearSearchFocus() {
        searchInput.clearFocus();
        SoftInputUtils.hideKeyboard(getContext(), searchInput);
    }

    public void cancelFocus() {
        Log.i(logTag, "---cancleFocus---");
        clearSearchFocus();
    }

    @Override
    public boolean isFocused() {
        // Reports the inner input's focus rather than the frame's own, so callers learn whether
        // the field is being edited.
        boolean hasFocus = searchInput.hasFocus();
        Log.i(logTag, "--mEtSearch-isFocused---::" + hasFocus);
        return hasFocus;
    }
}
