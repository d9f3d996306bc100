/*
 * Sets an ImageView's enabled state from the whole text after every edit; the other two
 * TextWatcher callbacks do nothing.
 */
package com.eltaren.aigirl.views.host

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView

// 发送按钮只有在输入内容不为空白的时候才可以点击
class SendButtonTextWatcher(
    private val sendImage: ImageView
) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Null, empty and whitespace-only text all disable the image: "  " disables it, " a"
        // enables it.
        sendImage.isEnabled = !(s == null || s.isBlank())
    }
}
