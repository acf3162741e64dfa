/*
 * Declares an activity type with no members of its own.
 */
package com.talletia.softda.filetransport.view;

import com.talletia.softda.UcsActivity;

public class SelectCloudFileActivity extends UcsActivity {
}
