/*
 * Thin Dialog subclass that only forwards the context to Dialog's constructor; CommonDialog builds
 * on it.
 */
package com.talletia.softda.util;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

public class AppDialog extends Dialog
{
    public AppDialog(@NonNull Context context)
    {
        super(context);
    }
}
