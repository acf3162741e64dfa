/*
 * Chained builder for the file picker screen: each with-call stores one setting and returns the
 * same object. start packs the stored title, maximum count and empty-selection notice into an
 * intent for LFilePickerActivity. The result returns to whichever of the activity or fragment
 * launched it, under the stored request code.
 */
package cn.com.talletia.android.document.filepicker

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Description：文件选择器的入口：设置后从Activity或Fragment打开LFilePickerActivity，
 * 选中的路径在结果的Constant.RESULT_INFO中返回
 */
class LFilePicker {
    private var mActivity: Activity? = null
    private var mFragment: Fragment? = null
    /**
     * Stays 0 unless withRequestCode is called; the caller matches this code in onActivityResult.
     */
    private var mRequestCode = 0
    private var mTitle: String? = null
    private var mMaxNum = Int.MAX_VALUE
    private var mNotFoundFiles: String? = null

    fun withActivity(activity: Activity?): LFilePicker {
        mActivity = activity
        return this
    }

    fun withFragment(fragment: Fragment?): LFilePicker {
        mFragment = fragment
        return this
    }

    fun withRequestCode(requestCode: Int): LFilePicker {
        mRequestCode = requestCode
        return this
    }

    fun withTitle(title: String?): LFilePicker {
        mTitle = title
        return this
    }

    /** The most files that can be picked at once. */
    fun withMaxNum(maxNum: Int): LFilePicker {
        mMaxNum = maxNum
        return this
    }

    /** The notice shown when the pick is confirmed with no file chosen. */
    fun withNotFoundFiles(notFoundFiles: String?): LFilePicker {
        mNotFoundFiles = notFoundFiles
        return this
    }

    /** Opens the picker for a result, from the activity when one was given, else from the fragment. */
    fun start() {
        val activity = mActivity
        val fragment = mFragment
        // An activity wins when both are set, and with neither start throws. requireContext also
        // throws if the fragment is not attached.
        if (activity != null) {
            activity.startActivityForResult(intent(activity), mRequestCode)
        } else if (fragment != null) {
            fragment.startActivityForResult(intent(fragment.requireContext()), mRequestCode)
        } else {
            throw IllegalStateException("LFilePicker needs an activity or a fragment")
        }
    }

    private fun intent(context: android.content.Context): Intent {
        // An unset title or notice goes in as a null extra. The maximum number is always sent,
        // Int.MAX_VALUE by default.
        return Intent(context, LFilePickerActivity::class.java)
            .putExtra(LFilePickerActivity.EXTRA_TITLE, mTitle)
            .putExtra(LFilePickerActivity.EXTRA_MAX_NUM, mMaxNum)
            .putExtra(LFilePickerActivity.EXTRA_NOT_FOUND_FILES, mNotFoundFiles)
    }
}
