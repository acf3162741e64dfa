/*
 * A FileProvider subclass that inherits all its behavior, adding nothing.
 */
package cn.com.talletia.app.work.config

import androidx.core.content.FileProvider

class DownloadPickerProvider : FileProvider() {
}
