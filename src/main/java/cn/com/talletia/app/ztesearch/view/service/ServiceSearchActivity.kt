/*
 * Hosts the service search screen: launch puts the keyword into the "extra_keywords" extra, and
 * onCreate loads a ServiceSearchFragment built from the inherited keywords value into the
 * service_container as its root fragment.
 */
package cn.com.talletia.app.ztesearch.view.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseActivity

class ServiceSearchActivity : CategorySearchBaseActivity() {

    companion object Launcher {

        fun launch(context: Context?, keywors: String) {
            // A null context ends the call quietly without starting the activity.
            if (context == null) return
            val intent = Intent(context, ServiceSearchActivity::class.java)
            intent.putExtra("extra_keywords",keywors)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_search)

        loadRootFragment(R.id.service_container,ServiceSearchFragment.newInstance(keywords))

    }
}
