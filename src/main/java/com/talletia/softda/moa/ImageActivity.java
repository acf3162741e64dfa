/*
 * Empty activity that only shows the view_image layout and logs when it is created and destroyed.
 */
package com.talletia.softda.moa;

import android.os.Bundle;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.util.UcsLogger;

public class ImageActivity extends UcsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug("ImageActivity", "---------------ImageActivity onCreate---------------");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_image);
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UcsLogger.logDebug("ImageActivity", "---------------ImageActivity onDestroy---------------");
    }
    
}
