/*
 * Full-screen notice about a storage directory problem, with a title, a text and one confirm
 * button. It closes itself whenever it starts while MainService.sdCardReady is false. Confirming
 * sets sdCardReady to false and autoLoginFlag to true on MainService and finishes, while the back
 * key does nothing.
 */
package com.talletia.softda.moa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.softda.MainService;
import com.talletia.softda.R;

public class FolderExceptionNoticActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder_exception_notice);		
		initViews();
		showContent();
	}

    private TextView titleText;
    private TextView contentText;
    private LinearLayout oneOptionLayout;
    private TextView confirmButton;

    private LinearLayout twoOptionLayout;
    private TextView cancelButton;
    private TextView okButton;
	
	private void initViews() {
		titleText = (TextView)findViewById(R.id.tv_title);
		contentText = (TextView)findViewById(R.id.tv_content);
		oneOptionLayout = (LinearLayout)findViewById(R.id.ll_one_option);
		confirmButton = (TextView)findViewById(R.id.tv_confirm);
		twoOptionLayout = (LinearLayout)findViewById(R.id.ll_two_option);
		cancelButton = (TextView)findViewById(R.id.tv_cancel);
		okButton = (TextView)findViewById(R.id.tv_ok);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	private void showContent() {
		titleText.setText(R.string.str_dir_exception_title);	
		contentText.setText(getString(R.string.str_dir_exception_content));
		titleText.setVisibility(View.VISIBLE);
		contentText.setVisibility(View.VISIBLE);
		oneOptionLayout.setVisibility(View.VISIBLE);
		// Only the one-button row is shown; the cancel and ok buttons get listeners but stay
		// hidden, and onClick acts on tv_confirm alone.
		twoOptionLayout.setVisibility(View.GONE);
	}

    @Override
    protected void onStart(){
        super.onStart();
        // Checked on every start, including returns from the background.
        if (!MainService.sdCardReady) {
        	finish();
        }
    }

	@Override
    public void onClick(View view){
        int i = view.getId();
        if (i == R.id.tv_confirm) {
        	MainService.sdCardReady = false;
        	MainService.autoLoginFlag = true;
			finish();
        }
    }

	/**
	 * Empty and without a super call, so the back key does not close the notice.
	 */
	@Override  
	public void onBackPressed(){
     
	}
}
