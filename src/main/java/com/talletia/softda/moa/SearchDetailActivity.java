/*
 * Shows chat-record search results for one conversation using a ChatRecordFragment declared in the
 * layout. onCreate first binds the views and sets the fragment to search type 4. It then reads
 * sessionUri and searchText from the intent and searches only when sessionUri is non-empty. That
 * order is required because the second step uses the fragment and title view bound in the first.
 */
package com.talletia.softda.moa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.moa.fragment.ChatRecordFragment;
import com.talletia.softda.util.UcsLogger;

public class SearchDetailActivity extends UcsActivity implements View.OnClickListener
{
    public static final String TAG = SearchDetailActivity.class.getSimpleName();

    private TextView backButton, titleView;

    private String sessionUri;

    private ChatRecordFragment chatRecordFragment;

    private SessionSnapShot sessionSnapShot = null;

    private String searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        UcsLogger.logDebug(TAG, "--------------- onCreate---------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail);
        execute2();
        unregisterScreenShotReceiver();
    }

    @Override
    protected void onResume()
    {
        UcsLogger.logInfo(TAG, "onResume");
        super.onResume();
        UcsLogger.logInfo(TAG, "onResume end");
    }

    private void execute2()
    {
        backButton = (TextView)findViewById(R.id.btn_back);
        titleView = (TextView)findViewById(R.id.tv_title_name);

        backButton.setOnClickListener(this);
        // Found by id in the layout, so it exists after setContentView. Search type 4 is set
        // before any search call.
        chatRecordFragment = (ChatRecordFragment)getSupportFragmentManager().findFragmentById(R.id.fm_chat_record);
        chatRecordFragment.setSearchType(4);
        UcsLogger.logDebug(TAG, "initWidget chatRecordFragment:" + chatRecordFragment);
    }

    private void unregisterScreenShotReceiver()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            sessionUri = intent.getStringExtra("sessionUri");
            searchText = intent.getStringExtra("searchText");
        }
        UcsLogger.logDebug(TAG, "initData sessionUri:" + sessionUri + " searchText:" + searchText);

        // With no sessionUri nothing is searched. searchText is passed as given, so it is null
        // when the extra is absent.
        if (!TextUtils.isEmpty(sessionUri))
        {
            if (null != sessionSnapShot)
            {
                titleView.setText(sessionSnapShot.getSessionName(this));
            }

            chatRecordFragment.search(sessionUri, searchText);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the back button is registered with this listener.
        if (v.getId() == R.id.btn_back)
        {
            finish();
        }
    }
}
