/*
 * Lets the user pick one of three language settings, marks the choice with a check icon, and
 * stores and broadcasts it when the confirm button is pressed. The chosen code lives in checkType,
 * which updateCheckedState sets from the stored setting at start-up and again on each row tap. The
 * confirm handler passes that code to LanguageUtils.setLanguage and posts it as a LanguageEvent.
 * Each press also disables the confirm button for about 200 ms, and it is re-enabled only while
 * the activity is still alive.
 */
package cn.com.talletia.app.settings.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.com.talletia.app.base.data.eventbus.LanguageEvent
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.utils.AppLogger
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.watermark.IWatermark
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_setting_language.*

/**
 * 功  能：语言设置
 */
class SettingLanguageActivity : BaseActivity(), IWatermark {

    // Assigned by updateCheckedState at the end of bindClickListeners, before any click can run,
    // so the confirm handler never reads it uninitialized.
    private lateinit var checkType: String

    companion object {
        /**
         * These codes are compared with LanguageUtils.getLanguageSetting() and passed to
         * setLanguage; for any other value updateCheckedState stores the code but changes no check
         * icon.
         */
        const val NO_SETTING = "0" //跟随系统
        const val CHINESE = "1" //设置成中文
        const val ENGLISH = "2" //设置成英文
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_language)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.languageBackButton).setOnClickListener {
            finish()
        }

        languageSureButton.setOnClickListener {

            // Blocks repeated taps until the delayed task below restores clickability.
            it.isClickable = false
            AppLogger.debug("SettingLanguage", "languageSure click(" + LanguageUtils.getLanguageSetting() + " => " + checkType + ")")
            LanguageUtils.setLanguage(checkType)

            // Sent after setLanguage, so observers receive a code that is already stored.
            LiveEventBus.get(LanguageEvent::class.java).post(LanguageEvent(checkType))
            // 短暂延迟后恢复按钮可点击，防止重复点击
            Thread(Runnable {
                // The wait runs on a separate thread so the UI thread is not blocked.
                Thread.sleep(200)
                if (!isFinishing && !isDestroyed) {
                    // View state must change on the UI thread, so the re-enable is posted to the
                    // button; the check is repeated because the activity can finish between
                    // posting and running.
                    it.post(Runnable {
                        if (!isFinishing && !isDestroyed) {
                            it.isClickable = true
                        }
                    })
                }
            }).start()
        }

        languageSystemLayout.setOnClickListener {
            updateCheckedState(NO_SETTING)
        }

        languageChineseLayout.setOnClickListener {
            updateCheckedState(CHINESE)
        }

        languageEnglishLayout.setOnClickListener {
            updateCheckedState(ENGLISH)
        }

        // The screen opens with the stored setting checked, which also initializes checkType.
        updateCheckedState(LanguageUtils.getLanguageSetting())
    }

    private fun updateCheckedState(type: String) {
        checkType = type
        when (checkType) {
            NO_SETTING -> {
                languageCheckSystem.visibility = View.VISIBLE
                languageCheckChinese.visibility = View.INVISIBLE
                languageCheckEnglish.visibility = View.INVISIBLE
            }
            CHINESE -> {
                languageCheckSystem.visibility = View.INVISIBLE
                languageCheckChinese.visibility = View.VISIBLE
                languageCheckEnglish.visibility = View.INVISIBLE
            }
            ENGLISH -> {
                languageCheckSystem.visibility = View.INVISIBLE
                languageCheckChinese.visibility = View.INVISIBLE
                languageCheckEnglish.visibility = View.VISIBLE
            }
        }

        // Runs on every call, including the initial one and each row tap, not only on confirm.
        LanguageUtils.switchLanguage(application)
    }

}
