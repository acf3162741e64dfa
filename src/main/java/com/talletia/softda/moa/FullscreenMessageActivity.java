/*
 * Shows one chat message full screen in large text with emoticon spans from FaceParser, and closes
 * on a single tap. The text comes from the launching intent's "msg" extra, prefixed with the
 * R.string.str_at_all text when "isGroupNotice" is true. Touches on the scroll view go to a
 * GestureDetector whose listener finishes the activity on tap-up.
 */
package com.talletia.softda.moa;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.util.UcsLogger;

public class FullscreenMessageActivity extends UcsActivity implements View.OnTouchListener {

    private TextView messageText;
    private ScrollView messageScrollView;
    private GestureDetector gestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UcsLogger.logDebug("FullscreenMessageActivity", "onCreate....");
        setContentView(R.layout.activity_fullscreen_message);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume, so the text is rebuilt each time the screen comes back to the front.
        Intent intent = getIntent();
        if (intent != null) {
            String message = intent.getStringExtra("msg");
            boolean isGroupNotice = intent.getBooleanExtra("isGroupNotice", false);
            String showMes = message;
            if (isGroupNotice) {
                showMes = getString(R.string.str_at_all) + message;
            }
            messageText.setText(FaceParser.getInstance().buildLargeSpannable(showMes, FullscreenMessageActivity.this, " ", true));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initViews() {
        messageText = (TextView) findViewById(R.id.msgText);
        messageScrollView = (ScrollView) findViewById(R.id.msgScrollView);
        messageScrollView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(this, new FullscreenGestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // When the detector returns false the ScrollView handles the event itself, so dragging
        // still scrolls and only a tap-up closes the screen.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UcsLogger.logDebug("FullscreenMessageActivity", "onDestroy....");
    }

    /**
     * Inner class so it can call the activity's finish; returning false leaves the event
     * unconsumed.
     */
    public class FullscreenGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            FullscreenMessageActivity.this.finish();
            return false;
        }
    }
}
