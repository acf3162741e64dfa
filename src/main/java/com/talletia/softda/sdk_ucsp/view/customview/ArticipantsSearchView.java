/*
 * A search box that collapses to a label and filters a list of meeting members as the user types.
 * A tap on the inner root, or a call to expandSearch, hides the label, widens and focuses the
 * input and raises the soft keyboard. The caller supplies the member list and the listener
 * together through setMembers. After that, each text edit reports either the stored list or a
 * newly built filtered list to the listener, along with the query.
 */
package com.talletia.softda.sdk_ucsp.view.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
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
import com.talletia.softda.sdk_ucsp.bean.BookMeetingMember;
import com.talletia.softda.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticipantsSearchView extends LinearLayout {

    /**
     * Width in pixels given to the input on expand: the screen width less
     * CommonUtils.dipToPx(100). If that call yields 300 px, a 1080 px wide screen gives 780.
     */
    private int inputWidth;
    /**
     * Starts empty rather than null, and setMembers replaces it with the caller's own list
     * reference, so later changes to that list are seen by the next filter.
     */
    private List<BookMeetingMember> members = new ArrayList<>();
    private ArticipantsSearchView.SearchResultListener listener;
    public EditText inputText;
    private TextView searchTextView;

    public ArticipantsSearchView(Context context) {
        super(context);
        inputWidth = CommonUtils.getScreenSize(context).x - CommonUtils.dipToPx(context, 100.0F);
        initView();
    }

    public ArticipantsSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inputWidth = CommonUtils.getScreenSize(context).x - CommonUtils.dipToPx(context, 100.0F);
        initView();
    }

    public ArticipantsSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inputWidth = CommonUtils.getScreenSize(context).x - CommonUtils.dipToPx(context, 100.0F);
        initView();
    }

    /**
     * Name and id are joined before matching. For example, name "Li" with id "007" gives "LI007",
     * so the query "i00" matches across the join. Department names are uppercased before being
     * compared against the uppercased query.
     */
    private void filterMembers(String queryString) {
        // The listener gets a new list even when nothing matches or no members are set. When
        // members is null or empty, the query is passed on without being uppercased.
        List<BookMeetingMember> newList = new ArrayList<>();
        if (members!= null && members.size() > 0) {
            // The listener receives this uppercased form: typing " ab " arrives trimmed as "ab"
            // and is reported as "AB".
            queryString = queryString.toUpperCase();
            for (BookMeetingMember member : members) {
                String userCn = (member.userName + member.userId).toUpperCase();
                String userEn = (member.userNameEn + member.userId).toUpperCase();
                if (userCn.contains(queryString)
                        || userEn.contains(queryString)
                        || member.deptFullNameCn.toUpperCase().contains(queryString)
                        || member.deptFullNameEn.toUpperCase().contains(queryString)) {
                    newList.add(member);
                }
            }
        }
        if (listener != null) {
            listener.onResult(newList, queryString);
        }
    }

    private void initView() {
        // With a null root, the XML root's size attributes are dropped, and addView then applies
        // this LinearLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_search_artivipans, null, false);
        addView(view);
        inputText = view.findViewById(R.id.search_input);
        searchTextView = view.findViewById(R.id.search_text);
        view.findViewById(R.id.search_root).setOnClickListener(this::onRootClick);
        inputText.addTextChangedListener(textWatcher);
    }

    private void onRootClick(View v) {
        expandSearch();
    }

    /**
     * The order matters. The input is made focusable before requestFocus, which does not focus a
     * view that cannot take focus. Focus is taken before showSoftInput is asked to open the
     * keyboard for that input.
     */
    public void expandSearch() {
        searchTextView.setVisibility(GONE);
        inputText.setVisibility(VISIBLE);
        ViewGroup.LayoutParams lp = inputText.getLayoutParams();
        lp.width = inputWidth;
        inputText.setLayoutParams(lp);
        inputText.setFocusable(true);
        inputText.setFocusableInTouchMode(true);
        inputText.requestFocus();
        showKeyboard();
    }

    /**
     * A click listener set on this view is routed to the inner input field instead of the layout;
     * the inner root keeps its own expand handler.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        inputText.setFocusable(true);
        inputText.setClickable(true);
        inputText.setOnClickListener(l);
    }

    /**
     * Both values are only stored and no result is reported here; the listener is first called on
     * the next text change.
     */
    public void setMembers(List<BookMeetingMember> members, ArticipantsSearchView.SearchResultListener listener) {
        this.members = members;
        this.listener = listener;
    }

    public EditText getInputText() {
        return inputText;
    }

    public interface SearchResultListener {
        void onResult(List<BookMeetingMember> result, String query);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text hands back the stored list itself, not a copy, with an empty query.
            // Whitespace-only text is not empty here, so it reaches filterMembers trimmed to "",
            // which every member matches because any string contains "".
            if (TextUtils.isEmpty(s)) {
                if (listener != null) {
                    listener.onResult(members, "");
                }
            } else {
                filterMembers(s.toString().trim());
            }
        }
    };

    private void showKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        assert inputMethodManager != null;
        // Flag 0 asks for the keyboard without forcing it.
        inputMethodManager.showSoftInput(inputText, 0);
    }
}
