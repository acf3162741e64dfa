/*
 * Hosts a screen whose only work is inflating the activity_menu_config layout when the activity is
 * created.
 */
package com.talletia.ztetoutiao.view.config

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talletia.ztetoutiao.R

class MenuConfigActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_config)
    }
}
