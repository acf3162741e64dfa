/*
 * Wraps an EditText for typing tags and turns its text into tags handed to a TagInputAction. Text
 * reaches commitInput in two ways: through the text watcher when a space appears, or through the
 * key listener on space, enter or an unknown key. commitInput splits the text on spaces, validates
 * each piece, enforces the count and length limits, passes each accepted tag to addTag, and clears
 * the field. A backspace on an empty field goes to onBackspaceOnEmpty instead. setTagInputAction
 * must be called before a valid tag is committed or backspace is pressed on empty input. The
 * static helpers build tag chips for a separate ViewGroup and skip titles already shown there.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.EventTextFilter;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.NoteTagInfo;

import com.google.android.flexbox.FlexboxLayout;

public class TagInputView extends LinearLayout {
    /**
     * A single space separates tags, both when detecting a commit and when splitting the text.
     */
    final String separator = " ";
    final String logTag = "InputTagTextWatch";
    /**
     * At most 5 tags in total, as reported by getTagCount, and each tag at most 10 characters.
     */
    final int maxTagCount = 5;
    final int maxTagLength = 10;
    private EditText inputEdit;
    private TagInputAction tagInputAction;
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text longer than 10 characters is cut to the first 10 unless a space is among the
            // first 11 characters.
            // For example, "abcdefghijk" becomes "abcdefghij" with the cursor at the end. setText
            // re-enters this method with the shortened text.
            if (s.length() > maxTagLength && s.charAt(maxTagLength) != ' '
                    && !s.subSequence(0, maxTagLength).toString().contains(separator)) {
                CharSequence sub = s.subSequence(0, maxTagLength);
                setText(sub);
                setSelection(sub.length());
            } else {
                if (s.toString().contains(separator)) {
                    // commitInput clears the field, which re-enters this method with empty text.
                    // That text has no separator, so it does not commit again.
                    commitInput();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public TagInputView(Context context) {
        super(context);
        initViews();
    }

    public TagInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TagInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setText(CharSequence source) {
        inputEdit.setText(source);
    }

    public void setSelection(int index) {
        inputEdit.setSelection(index);
    }

    /**
     * Removes the text watcher and the key listener; the focus listener stays attached.
     */
    public void detachListeners() {
        inputEdit.removeTextChangedListener(textWatcher);
        inputEdit.setOnKeyListener(null);
    }

    public static boolean isValidTag(String str){
        // Accepts one or more ASCII letters, digits or CJK ideographs in the range U+4E00 to
        // U+9FA5. An empty string, spaces and punctuation all fail, so "ab1" passes and "a-b" does
        // not.
        return str.matches("^[a-z0-9A-Z\u4e00-\u9fa5]+$");
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_layout_tag_input, this);
        inputEdit = findViewById(R.id.id_et_input_tag);
        EventTextFilter.installEmojiFilter(inputEdit);

        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger2.logDebug(logTag, "Input onKey: %s = %d", getInputTextable().toString(), event.getAction());
                // Only key-down events act; the up event of the same key falls through to return
                // false.
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_SPACE:
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_UNKNOWN:
                                // Returning false afterwards still lets the EditText handle the
                                // key itself.
                                commitInput();
                                break;
                            case KeyEvent.KEYCODE_DEL:
                                TextView txtView = (TextView) v;
                                Logger2.logDebug(logTag, "Input KEYCODE_DEL: %s =%s", getInputTextable().toString(), txtView.getText());
                                // Only an empty field is handed to onBackspaceOnEmpty, and
                                // returning true consumes the key. Otherwise the backspace deletes
                                // text as usual. The boolean returned by onBackspaceOnEmpty is not
                                // used.
                                if (TextUtils.isEmpty(getInputTextable().toString())) {
                                    tagInputAction.onBackspaceOnEmpty();
                                    return true;
                                }
                                break;
                        }
                        break;

                }
                return false;
            }
        });

        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus opens the soft keyboard for the field.
                    ViewUtils.showSoftInput(v);
                } else {
                    Logger2.logDebug(logTag, "Input lose Focuse: %s", getInputTextable().toString());
                }
            }
        });
    }

    private void commitInput() {
        String tags = getInputTextable().toString();
        if (!TextUtils.isEmpty(tags)) {
            // Newlines are removed before splitting, so "ab\ncd" becomes the single tag "abcd".
            // Consecutive spaces yield empty pieces, which are skipped below, so "ab  cd" gives
            // "ab" and "cd".
            tags = tags.replaceAll("\n", "");
            for (String tag : tags.split(separator)) {
                if (!TextUtils.isEmpty(tag)){
                    if (!isValidTag(tag)){
                        // An invalid piece only shows a toast, and the loop goes on to the next
                        // piece.
                        showToastRes(R.string.tag_input_invalid);
                    }else {
                        // The limit is checked before each add. Once getTagCount reaches 5, a
                        // toast shows and the remaining pieces are dropped.
                        if (tagInputAction.getTagCount() >= maxTagCount){
                            showToast(getContext().getString(R.string.event_tag_input_max_size_limit, maxTagCount));
                            break;
                        }else {
                            // Pieces over 10 characters are cut to their first 10, so
                            // "abcdefghijkl" becomes "abcdefghij".
                            if (tag.length() > maxTagLength){
                                tag = tag.substring(0, maxTagLength);
                            }
                            tagInputAction.addTag(tag);
                        }
                    }
                }
            }
        }
        onTagsCommitted();
        // The field is cleared even when pieces were rejected, so rejected text is not kept for
        // editing.
        getInputTextable().clear();
        setSelection(0);
    }

    void showToastRes(@StringRes int resId){
        showToast(getContext().getString(resId));
    }

    void showToast(String content){
        ToastUtils.showGravityToast(getContext(), Gravity.CENTER, content);
    }

    private void onTagsCommitted() {
    }

    public void setHintText(CharSequence source) {
        inputEdit.setHint(source);
    }

    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        // Clicks are routed to the inner EditText, which is made focusable and clickable; the
        // container itself gets no listener.
        inputEdit.setFocusable(true);
        inputEdit.setClickable(true);
        inputEdit.setOnClickListener(l);
    }

    public void setTagInputAction(TagInputAction tagInputAction){
        this.tagInputAction = tagInputAction;
    }

    public interface TagInputAction{
        public int getTagCount();
        public boolean onBackspaceOnEmpty();
        public boolean addTag(String tag);
    }

    public EditText getInputText() {
        return inputEdit;
    }

    public Editable getInputTextable() {
        return inputEdit.getText();
    }

    public static void addTagView(ViewGroup group, Context context, final NoteTagInfo tagInfo, final OnClickListener listener, boolean insertBeforeLast) {
        // Duplicates are found by comparing titles against children whose tag is a NoteTagInfo, as
        // set by createTagView. A match shows a toast and adds nothing. Children without a tag are
        // skipped.
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = group.getChildAt(i);
            if (view==null || view.getTag()==null)
                continue;
            if (view.getTag() instanceof NoteTagInfo) {
                NoteTagInfo titleInfo = (NoteTagInfo) view.getTag();
                if(titleInfo!=null && titleInfo.getTitle().equals(tagInfo.getTitle())){
                    ToastUtils.showShortToastResId(context,R.string.tag_input_exsits);
                    return;
                }
            }
        }
        if (insertBeforeLast){
            // Inserts at count - 1, before the current last child: with three children the chip
            // goes to index 2 and the old last child moves to index 3. With an empty group the
            // index is -1, which ViewGroup treats as appending.
            group.addView(createTagView(context, tagInfo, listener), count -1 );
        }else {
            group.addView(createTagView(context, tagInfo, listener));
        }
    }

    public static View createTagView(Context context, final NoteTagInfo tagInfo, OnClickListener listener) {
        TextView tagView = new TextView(context);
        // FlexboxLayout params with a fixed height taken from a dimension resource, so the chip is
        // sized for a FlexboxLayout parent.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                context.getResources().getDimensionPixelSize(R.dimen.tag_item_label_height));
        tagView.setLayoutParams(layoutParams);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tagView.setTextColor(ContextCompat.getColor(context, R.color.event_text_item_light_color));
        tagView.setBackgroundResource(R.drawable.bg_rectangle_tag_shap);
        tagView.setGravity(Gravity.CENTER_VERTICAL);
        //设置左右padding
        int marHorizontal = context.getResources().getDimensionPixelSize(R.dimen.tag_item_margin_label);
        // The same dimension is used as the margin on all four sides, and twice that as the
        // horizontal padding; a 4px margin gives 8px padding on the left and right.
        layoutParams.setMargins(marHorizontal, marHorizontal, marHorizontal, marHorizontal);
        tagView.setPadding(marHorizontal * 2, 0, marHorizontal * 2, 0);
        tagView.setText(tagInfo.getTitle());
        // The NoteTagInfo stored as the view tag is what addTagView reads for its duplicate check.
        tagView.setTag(tagInfo);
        // With no listener the chip is made non-clickable.
        if (listener == null) {
            tagView.setClickable(false);
        } else {
            tagView.setOnClickListener(listener);
        }
        return tagView;
    }

}
