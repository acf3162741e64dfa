package cn.com.talletia.ztechrist

import android.content.Intent
import android.os.Looper
import cn.com.talletia.ztechrist.data.HolidayManager
import cn.com.talletia.ztechrist.entity.TopicEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Topics as the campaign data file holds them (TopicStore reads them with Gson). */
fun topics(json: String): ArrayList<TopicEntity> =
    Gson().fromJson(json, object : TypeToken<ArrayList<TopicEntity>>() {}.type)

/**
 * Opens the campaign screen the way it is started: the host has set up HolidayManager with the application
 * context (its pages read it), then starts the screen with the "topics" extra.
 */
fun openChrist(topics: ArrayList<TopicEntity>?): ActivityController<ChristMainActivity> {
    HolidayManager.getInstance(RuntimeEnvironment.getApplication())
    val intent = Intent(RuntimeEnvironment.getApplication(), ChristMainActivity::class.java)
    if (topics != null) intent.putExtra("topics", topics)
    return Robolectric.buildActivity(ChristMainActivity::class.java, intent).setup()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()
