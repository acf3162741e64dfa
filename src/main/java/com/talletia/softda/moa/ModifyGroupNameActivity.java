/*
 * Lets the user rename a group. onCreate loads the group from GroupDataCache by the "groupUri"
 * extra and closes at once if it is missing. A TextWatcher holds the name at 40 GBK bytes, cutting
 * back longer input with truncateToBytes. Submitting checks the name, starts a progress dialog,
 * sends the rename and sets a 30-second timeout message. GroupNameHandler ends that wait when the
 * timeout, success (69) or failure (70) arrives; on success it returns the new name as the
 * "GroupName" result.
 */
package com.talletia.softda.moa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk_groupmodule.GroupModuleController;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.EmojiFilter;
import com.talletia.softda.util.UcsLogger;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

/**
 * 修改群名称界面
 *
 */
public class ModifyGroupNameActivity extends UcsActivity implements TextWatcher, View.OnClickListener
{
    private TextView titleText;
    private TextView submitView;
    private EditText nameEdit;
    private ImageView clearButton;

    private Handler handler;
    private GroupInfo groupInfo;
    /**
     * originalName is the name shown on opening; newName is set only at submit and is sent back in
     * the result on success.
     */
    private String originalName,newName;
    private InputMethodManager inputMethodManager;
    private ProgressDialog progressDialog;
    /**
     * Limit in GBK bytes, where an ASCII character counts as 1 byte and a Chinese character as 2,
     * so 40 bytes is 20 Chinese characters.
     */
    private final int maxByteLength = 40;
    /**
     * Byte length of the last accepted text; afterTextChanged cuts back to it when the input jumps
     * past the limit.
     */
    private int currentByteLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        UcsLogger.logDebug("ModifyGroupNameActivity", "---------------ModifyGroupNameActivity onCreate---------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_modify_group_name_setting);

        // The handler is registered before the cache check, so onDestroy's unregister also applies
        // when the page closes early.
        registerHandler();
        inputMethodManager = (InputMethodManager) ModifyGroupNameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        String groupUri = getIntent().getStringExtra("groupUri");
        groupInfo = GroupDataCache.getValidGroup(groupUri);
        // When the group is missing the views are never bound and nameEdit stays null, which is
        // why submitGroupName checks it.
        if(groupInfo== null){
            Toast.makeText(ModifyGroupNameActivity.this, this.getString(R.string.group_no_exists), Toast.LENGTH_SHORT).show();
            finish();
        }else{
            originalName = GroupNameUtil.getDisplayName(groupInfo.groupUri);
            UcsLogger.logDebug("ModifyGroupNameActivity", "---------------ModifyGroupNameActivity onCreate-------groupName[" + originalName + "]--------");
            titleText = (TextView) findViewById(R.id.tv_title_name);
            nameEdit = (EditText) findViewById(R.id.et_group_name);
            submitView = (TextView) findViewById(R.id.btn_sumbit);
            clearButton = (ImageView) findViewById(R.id.iv_clear);
            nameEdit.setFilters(new InputFilter[] {new EmojiFilter()});
            titleText.setText(R.string.str_group_name);
            clearButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    nameEdit.setText("");
                }
            });

            submitView.setOnClickListener(this);
            // The listener is added before setText below, so setting the original name already
            // runs afterTextChanged once.
            nameEdit.addTextChangedListener(this);
            if(!TextUtils.isEmpty(originalName)){

                try {
                     // Gives the starting point for the cut-back rule in afterTextChanged.
                     currentByteLength = originalName.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                nameEdit.setText(originalName);
                nameEdit.setSelection(nameEdit.getText().toString().length());
            }
            // SHOW_FORCED opens the keyboard straight away for editing.
            inputMethodManager.showSoftInput(nameEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    private void registerHandler()
    {
        handler = new GroupNameHandler(this);
        ImUiCallbackInterfaceImpl.registerHandler("ModifyGroupNameActivity", handler);
    }

    private void unregisterHandler() {
        ImUiCallbackInterfaceImpl.unregisterHandler("ModifyGroupNameActivity");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        UcsLogger.logDebug("ModifyGroupNameActivity", "---------------ModifyGroupNameActivity onDestroy---------------");
        unregisterHandler();
        // Dismisses a progress dialog still open when the page closes; the dialog exists only
        // after a submit.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_back)
        {
            finish();

        }
        else if (id == R.id.btn_sumbit)
        {

            submitGroupName();

        }
    }

    private void submitGroupName() {
        if(nameEdit == null){
            return;
        }
        Editable editable = nameEdit.getText();
        // When there is no Editable, the original name is sent back as the result without a rename
        // request.
        if(editable == null){
            Intent intent = new Intent();
            intent.putExtra("GroupName", originalName);
            setResult(RESULT_OK, intent);
            finish();
        }else{
            String str = editable.toString().trim();
            // The name is trimmed first, so input made only of spaces is rejected.
            if(TextUtils.isEmpty(str)){

                Toast.makeText(ModifyGroupNameActivity.this, this.getString(R.string.group_name_valid_character), Toast.LENGTH_SHORT).show();
                return;
            }


            int inputLength = 0;
            try {
                inputLength = str.getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Same 40-byte rule as the watcher, checked again on the trimmed text before sending.
            if(inputLength > maxByteLength){

                Toast.makeText(ModifyGroupNameActivity.this, this.getString(R.string.group_name_limit_exceeded), Toast.LENGTH_SHORT).show();
                return;
            }
            // An unchanged name closes the page with a notice and no result.
            if(str.equals(originalName)){
                Toast.makeText(ModifyGroupNameActivity.this, this.getString(R.string.group_name_not_modifyed), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (nameEdit.isFocused() && nameEdit.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(this.getString(R.string.produce_processing));
            progressDialog.setCancelable(true);

            progressDialog.show();
            newName = str;
            GroupModuleController.getInstance().modifyGroupName(groupInfo.groupUri, newName);
            // time out the request after 30 seconds
            handler.removeMessages(400);
            handler.sendEmptyMessageDelayed(400, 30000L);

        }

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = nameEdit.getText().toString();
        int inputLength = 0;
        try {
            inputLength = str.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(inputLength > (maxByteLength+1)){
            if(inputLength - currentByteLength > 0){
                String nameStr = truncateToBytes(nameEdit.getText().toString(), currentByteLength);
                nameEdit.setText(nameStr);
                nameEdit.setSelection(nameEdit.getText().toString().length());
                Toast.makeText(ModifyGroupNameActivity.this,this.getString(R.string.group_name_limit_exceeded), Toast.LENGTH_SHORT).show();
            }else{
                // Text above 41 bytes that has not grown, for example after deleting from an
                // over-long name, is accepted as the new baseline.
                currentByteLength = inputLength;
            }

        }else if(inputLength > maxByteLength){
            String nameStr = truncateToBytes(nameEdit.getText().toString(), maxByteLength);
            nameEdit.setText(nameStr);
            nameEdit.setSelection(nameEdit.getText().toString().length());
            Toast.makeText(ModifyGroupNameActivity.this,this.getString(R.string.group_name_over_max_length), Toast.LENGTH_SHORT).show();
        }else{
            currentByteLength = inputLength;
        }

    }

    /**
     * Keeps characters, in order, while the running GBK byte total stays at or below length.
     * Because the total only grows, once a character no longer fits, none after it are kept. For
     * example, "ab中" with length 3 counts 1, 2, then 4, giving "ab". An empty input returns "".
     */
    public String truncateToBytes(String str, int length) {
         if(TextUtils.isEmpty(str)){
             return "";
         }
         char[] chars = str.toCharArray();
         String truncateStr="";
         int count =0;
         for(int i=0;i<chars.length;i++){
             String s= String.valueOf(chars[i]);
             int byteLength = 0;
             try {
                 byteLength = s.getBytes("gbk").length;
             } catch (UnsupportedEncodingException e) {
                 e.printStackTrace();
             }
             count = count + byteLength;
             if(count <= length){

                 truncateStr = truncateStr + chars[i];
             }
         }

         return truncateStr;
    }

    /**
     * Holds the activity through a WeakReference and drops messages once it is gone, like the QR
     * page's handler.
     */
    private static class GroupNameHandler extends Handler {

        private final WeakReference<ModifyGroupNameActivity> activityRef;

        public GroupNameHandler(ModifyGroupNameActivity modifyGroupNameActivity){
            activityRef = new WeakReference<ModifyGroupNameActivity>(modifyGroupNameActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ModifyGroupNameActivity activity = activityRef.get();
            if(activity == null){
                return;
            }
            UcsLogger.logDebug("ModifyGroupNameActivity", "[GroupNameHandler handleMessage] msg.what : " + msg.what);
            String groupUri;
            switch (msg.what)
            {
                // request timed out
                case 400:
                    // Timeout message 400: closes the dialog and shows a timeout toast but leaves
                    // the page open, so the user can submit again.
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    Toast.makeText(activity,
                            activity.getString(R.string.str_personal_info_edit_timeout),
                            Toast.LENGTH_SHORT).show();
                    break;
                // group name modified
                case 69:
                    // msg.obj holds the group URI, compared with this page's group.
                    groupUri = (String)msg.obj;
                    // The dialog, the timeout, the toast and the result apply only to this
                    // page's group.
                    if(groupUri.equals(activity.groupInfo.groupUri)){
                        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        // Removing the pending timeout keeps a late timeout toast from showing
                        // after success.
                        activity.handler.removeMessages(400);
                        Toast.makeText(activity,
                                activity.getString(R.string.str_personal_info_edit_ok),
                                Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("GroupName", activity.newName);
                        activity.setResult(RESULT_OK, intent);
                        activity.finish();
                    }
                    break;
                // group name modification failed
                case 70:
                    groupUri = (String)msg.obj;
                    if(groupUri.equals(activity.groupInfo.groupUri)){
                        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        // On failure the page stays open with the edited text, so the user can try
                        // again.
                        activity.handler.removeMessages(400);
                        Toast.makeText(activity,
                                activity.getString(R.string.str_personal_info_edit_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
