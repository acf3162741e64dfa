/*
 * Cancelable dialog showing the loading-image layout; its protected constructor passes null and 0
 * to AppDialog.
 */
package cn.com.talletia.lib.zm.base.ui;

import android.os.Bundle;

import cn.com.talletia.app.base.dialog.AppDialog;
import cn.com.talletia.lib.calapplog.R;

public class LoadingImageDialog extends AppDialog {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loadingimage_dialog);
        setCancelable(true);
    }

    protected LoadingImageDialog() {
        super(null, 0);
    }
}
