/*
 * A bare carrier with one public, mutable FileTransResult field. With no constructor, result
 * starts null until someone assigns it.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.sdk.message.bean.FileTransResult;

public class FileTransResultEvent {
    public FileTransResult result;
}
