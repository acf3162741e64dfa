/*
 * Subclass of androidx FileProvider that adds no behavior beyond a no-argument constructor.
 */
package com.talletia.softda.util;

import androidx.core.content.FileProvider;

public class MoaFileProvider  extends FileProvider {
    public MoaFileProvider() {
        super();
    }
}
