/*
 * Formats a phone number as it is typed: after each edit a text watcher strips every space,
 * regroups the characters with format and writes the result back only when it differs, while
 * phoneText reads the text without spaces.
 */
package cn.com.talletia.account.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/**
 * Phone number input shown in groups of 3-4-4 digits ("138 1234 5678"); [phoneText] is the number
 * without the spaces.
 */
class PhoneEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    val phoneText: String
        get() = text.toString().replace(" ", "")

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val formatted = format(s.toString().replace(" ", ""))
                if (s != null && formatted != s.toString()) {
                    // The replace calls this watcher again, which then finds nothing to change.
                    s.replace(0, s.length, formatted)
                }
            }
        })
    }

    /**
     * Adds a space before index 3 and index 7 of the space-free text, so "13812345678" becomes
     * "138 1234 5678" and "1381" becomes "138 1". Characters past the eleventh follow without
     * further spaces.
     */
    private fun format(digits: String): String {
        val builder = StringBuilder()
        digits.forEachIndexed { index, c ->
            if (index == 3 || index == 7) builder.append(' ')
            builder.append(c)
        }
        return builder.toString()
    }
}
