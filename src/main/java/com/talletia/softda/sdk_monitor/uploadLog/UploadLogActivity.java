/*
 * Screen that asks one or more receivers to upload a log. The user enters receiver accounts
 * separated by |, an optional log name and a terminal type from a spinner. Pressing send validates
 * the input, checks connectivity and sends one log request per receiver through ImUtil. The
 * spinner selection is stored in terminalType whenever it changes and is read only at send time.
 */
package com.talletia.softda.sdk_monitor.uploadLog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.util.CommonPathUtil;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.SipDeviceUtil;

public class UploadLogActivity extends UcsActivity implements View.OnClickListener {

    private EditText etReceiver;
    private EditText etLogName;
    private Button btnNetworkType;
    private Spinner spinnerTerminalType;
    private Button btnSend;
    private boolean isLogEnabled;
    /**
     * The zero-based spinner position, sent as a decimal string with each request.
     */
    private int terminalType;
    private String logDirectory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_log_moa);
        TextView mainTitle = (TextView) findViewById(R.id.tv_title_name);
        LinearLayout viewSecretAreaVisibility = (LinearLayout) findViewById(R.id.ll_secret_area);
        etReceiver = (EditText) findViewById(R.id.et_receiver);
        etLogName = (EditText) findViewById(R.id.et_log_name);
        TextView tvLogName = (TextView) findViewById(R.id.tv_log_name);
        RelativeLayout rlLogName = (RelativeLayout) findViewById(R.id.rl_log_name);
        btnNetworkType = (Button) findViewById(R.id.btn_network_type);
        spinnerTerminalType = (Spinner) findViewById(R.id.sp_terminal_type);
        btnSend = (Button) findViewById(R.id.btn_send);

        mainTitle.setText(R.string.str_sys_bug_report);

        logDirectory = CommonPathUtil.getLogPath() + "/";

        btnNetworkType.setOnClickListener(this);

        spinnerTerminalType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                terminalType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSend.setOnClickListener(this);

        viewSecretAreaVisibility.setVisibility(View.VISIBLE);
        rlLogName.setVisibility(View.VISIBLE);

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view registered with this listener arrive here. Ids other than btn_back
        // and btn_send are ignored.
        int vId = view.getId();
        if (vId == R.id.btn_back) {
            finish();
        } else if (vId == R.id.btn_send) {
            execute2();
        }
    }

    /**
     * Checks run in order. Empty receiver text shows an error and stops; the log name is then
     * defaulted; a missing network then shows an error and stops. Requests go out only after both
     * checks pass, and the success toast does not depend on how many requests were actually sent.
     */
    private void execute2() {
        String receiver = etReceiver.getText().toString();

        if (TextUtils.isEmpty(receiver)) {
            Toast.makeText(UploadLogActivity.this, R.string.login_modual_account_empty, Toast.LENGTH_LONG).show();
            return;
        }

        String logName = etLogName.getText().toString();
        if (TextUtils.isEmpty(logName)) {
            // A blank name becomes ucs_ followed by DateFormatUtil.getDateStr2() and the .xlog
            // extension, so an empty field still yields a named log.
            logName = "ucs_" + DateFormatUtil.getDateStr2() + ".xlog";
        }

        // isLogEnabled gives network type 0 when true and 1 otherwise, sent as a string with each
        // request.
        int networkType = isLogEnabled ? 0 : 1;

        if (!GlobalVarManager.isNetworkConnected()) {
            Toast.makeText(UploadLogActivity.this, R.string.str_connect_bad, Toast.LENGTH_LONG).show();
            return;
        }

        // Receivers are separated by "|". Empty segments are skipped, so "a||b" sends two
        // requests: "sip:a" + COMPANY_DOMAIN and "sip:b" + COMPANY_DOMAIN.
        for (String rec : receiver.split("\\|")) {
            if (!TextUtils.isEmpty(rec)) {
                // Each address is built as sip: plus the segment plus COMPANY_DOMAIN, so segments
                // are taken as bare accounts. An input of sip:a would become sip:sip:a followed by
                // the domain.
                ImUtil.sendLogRequest("sip:" + rec + SipDeviceUtil.COMPANY_DOMAIN, "" + networkType,
                        "" + terminalType, logName);
            }
        }

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Toast.makeText(UploadLogActivity.this, R.string.str_sys_setting_feedback_success, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
