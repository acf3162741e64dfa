/*
 * Declares an empty FileProvider subclass, adding no behaviour to FileProvider.
 */
package cn.com.talletia.app.ztesso.manager

import androidx.core.content.FileProvider

class SSOFileProvider:FileProvider()
