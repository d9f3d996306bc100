/*
 * Shows the feedback screen, where two buttons copy the QQ group and WeChat numbers from their
 * text views to the clipboard and confirm with a toast. A back image finishes the activity. Window
 * styling is applied last, through WidgetUtils.
 */
package com.eltaren.aigirl.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.eltaren.aigirl.R
import com.eltaren.aigirl.WidgetUtils

class FeedBackActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)

        val copyQQ = findViewById<Button>(R.id.copy_qq)
        // The press-dim touch listener returns false, so the click listener set later on this same
        // button still fires.
        WidgetUtils.button(copyQQ)

        val copyWx = findViewById<Button>(R.id.copy_wx)
        WidgetUtils.button(copyWx)

        val fbReturnBar = findViewById<ImageView>(R.id.fbReturnBar)
        fbReturnBar.setOnClickListener {
            finish()
        }


        findViewById<Button>(R.id.copy_qq).setOnClickListener {
            // The text view is read at click time, so whatever it shows then is what gets copied.
            val data = ClipData.newPlainText("text", findViewById<TextView>(R.id.qqNumber1).text)
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(data)
            WidgetUtils.showToast("QQ群号已复制")
        }


        findViewById<Button>(R.id.copy_wx).setOnClickListener {
            val data = ClipData.newPlainText("text", findViewById<TextView>(R.id.wxNumber1).text)
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(data)
            WidgetUtils.showToast("微信号码已复制")
        }

        // Runs after setContentView; the false branch of changeStatusBar lets content draw under a
        // transparent status bar.
        WidgetUtils.fullScreen(this)
        WidgetUtils.changeStatusBar(this,false)

    }
}
