/*
 * An empty subclass of the AndroidX FileProvider, so that it can be declared as its own provider
 * class.
 */
package cn.com.talletia.android.document.webview;

import androidx.core.content.FileProvider;

public class RNCWebViewFileProvider extends FileProvider {
}
