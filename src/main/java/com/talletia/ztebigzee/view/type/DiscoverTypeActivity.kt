/*
 * Hosts one fragment chosen from the DiscoverType passed in the launching intent under the "type"
 * key. A type string containing "mkt" shows MainFragment. Any other type, an empty type or no
 * extra at all shows DiscoverFragment, which is built from the DiscoverType when one exists.
 * Launcher.start writes that same key, so callers that go through it stay in step with onCreate.
 */
package com.talletia.ztebigzee.view.type

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import cn.com.talletia.framework.base.templates.BaseActivity
import com.talletia.ztebigzee.R
import com.talletia.ztebigzee.bean.DiscoverType
import com.talletia.ztebigzee.view.main.MainFragment
import com.talletia.ztebigzee.view.old.DiscoverFragment

class DiscoverTypeActivity : BaseActivity() {

    private var fragmentManager: FragmentManager? = null
    private var discoverType : DiscoverType? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discover_type)
        val itn = intent
        if (itn != null) {
            // Stays null when the extra is absent, which sends onCreate to showDiscoverFragment.
            discoverType = itn.getParcelableExtra<Parcelable>("type") as DiscoverType?
        }
        if (discoverType != null && !TextUtils.isEmpty(discoverType!!.type)
            && discoverType!!.type!!.contains("mkt")){
            showMainFragment()
        }else{
            showDiscoverFragment()
        }

    }

    private fun showDiscoverFragment(){
        if (fragmentManager == null){
            fragmentManager = supportFragmentManager
        }
        val transaction = fragmentManager!!.beginTransaction()
        // With no DiscoverType, the no-argument DiscoverFragment is used instead of newInstance.
        transaction.replace(R.id.fl_discover, discoverType?.let { DiscoverFragment.newInstance(it) } ?: DiscoverFragment())
        transaction.commit()
    }

    private fun showMainFragment(){
        if (fragmentManager == null){
            fragmentManager = supportFragmentManager
        }
        val transaction = fragmentManager!!.beginTransaction()
        transaction.replace(R.id.fl_discover, MainFragment())
        transaction.commit()
    }

    companion object Launcher {
        @JvmStatic
        fun start(context: Context, type: DiscoverType?) {
            val intent = Intent(context, DiscoverTypeActivity::class.java)
            // A null type still lands here; onCreate then reads null and falls back to
            // DiscoverFragment.
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
