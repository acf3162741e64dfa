/*
 * Builds a search bar from an inflated layout. It shows placeholder text until the root is tapped,
 * then swaps in a widened text input, focuses it and opens the soft keyboard. A text watcher caps
 * the input at a byte length in UTF-8. After every change it forwards the editable to an optional
 * listener. Click listeners given to this view go to the inner input.
 */
package com.talletia.softda.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talletia.softda.R;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.CommonUtils;

import java.nio.charset.Charset;

public class GroupSearchView extends LinearLayout {


    public EditText searchInput;

    private TextView searchText;

    /**
     * The limit counts UTF-8 bytes, not characters. A character that takes 3 bytes in UTF-8 allows
     * about 85 of them.
     */
    private int maxBytes = 256;

    /**
     * Computed once in init as screen width minus 90dp. For example, a 1080px screen where 90dp is
     * 270px gives 810px.
     */
    private int inputWidth;

    public GroupSearchView(Context context) {
        super(context);
        init();
    }

    public GroupSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_search_group, null, false);
        addView(view);

        int screenWidth = CommonUtils.getScreenSize(getContext()).x;
        int padding = CommonUtils.dipToPx(getContext(), 90F);
        inputWidth = screenWidth - padding;

        searchInput = view.findViewById(R.id.search_input);
        searchText = view.findViewById(R.id.search_text);
        // Tapping anywhere in the inflated root opens the input.
        view.findViewById(R.id.search_root).setOnClickListener(this::onRootClick);

        searchInput.addTextChangedListener(textWatcher);
    }

    private void onRootClick(View view) {
        showSearchInput();
    }

    public void showSearchInput() {
        searchText.setVisibility(GONE);
        searchInput.setVisibility(VISIBLE);

        ViewGroup.LayoutParams layoutParams = searchInput.getLayoutParams();
        layoutParams.width = inputWidth;
        searchInput.setLayoutParams(layoutParams);

        // A view must be focusable before requestFocus can give it focus, so these calls come
        // first.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();

        showSoftInput();
    }

    /**
     * The listener goes to the inner EditText, not to this layout. The root's own click handler
     * stays in place.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        searchInput.setFocusable(true);
        searchInput.setClickable(true);
        searchInput.setOnClickListener(l);
    }

    public void setText(String text) {
        searchInput.setText(text);
    }

    public EditText getInputText() {
        return searchInput;
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.showSoftInput(searchInput, 0);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && s.length() > 0) {
                // The size check runs only when more characters were inserted than removed.
                // Deletions skip it.
                if (count > before) {
                    String str = s.toString();
                    int strLength = str.getBytes(Charset.forName("utf-8")).length;

                    if (strLength > maxBytes) {
                        // The cut text from StringUtils.leftStr replaces the whole field. If the
                        // result is shorter, the nested callback from setText sees count below
                        // before and does not check again.
                        String sInput = StringUtils.leftStr(str, maxBytes);
                        searchInput.setText(sInput);
                        Editable edit = searchInput.getText();

                        // Moves the cursor to the end after the replacement, even if the text was
                        // inserted mid-string.
                        searchInput.setSelection(edit.length());
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Also runs for the change made by the truncating setText, so one oversized paste can
            // reach the listener more than once.
            if (textChangedListener != null) {
                textChangedListener.onEditableChanged(s);
            }
        }
    };

    private TextChangedListener textChangedListener;

    public void setTextChangedListener(TextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public interface TextChangedListener {
        void onEditableChanged(Editable s);
    }
}
