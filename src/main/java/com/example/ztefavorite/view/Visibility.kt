/*
 * Restricts annotated ints to View.VISIBLE, INVISIBLE or GONE; source retention only.
 */
package com.example.ztefavorite.view

import android.view.View
import androidx.annotation.IntDef

@IntDef(View.VISIBLE, View.INVISIBLE, View.GONE)
@Retention(AnnotationRetention.SOURCE)
annotation class Visibility
