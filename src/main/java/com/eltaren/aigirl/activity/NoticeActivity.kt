/*
 * Shows a titled page of HTML text chosen by the "type" extra, loaded from string resources into a
 * WebView. Type "1" and type "2" each load their own info text and hide the noticeInfo view. Any
 * other value shows the general notice and keeps noticeInfo visible.
 */
package com.eltaren.aigirl.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.eltaren.aigirl.R

class NoticeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice)


        findViewById<TextView>(R.id.noticeReturnBar).setOnClickListener { finish() }
        this.init()
    }

    private fun init() {
        val intent = this.intent.extras
        // A missing bundle or a missing key both give an empty string, which falls through to the
        // notice branch.
        val type: String = intent?.getString("type","") ?: ""

        when (type) {
            "1" -> {
                findViewById<TextView>(R.id.noticeReturnBar).text = "情感值说明"
                // GONE rather than INVISIBLE, so the hidden view takes up no layout space.
                findViewById<TextView>(R.id.noticeInfo).visibility = View.GONE
                // loadData takes the resource string as inline HTML, with no base URL.
                findViewById<WebView>(R.id.notice_content).loadData(
                    resources.getString(R.string.favoriteInfo),
                    "text/html",
                    "UTF-8"
                )
            }
            "2" -> {
                findViewById<TextView>(R.id.noticeReturnBar).text = "恋爱币说明"
                findViewById<TextView>(R.id.noticeInfo).visibility = View.GONE
                findViewById<WebView>(R.id.notice_content).loadData(
                    resources.getString(R.string.loveCoinInfo),
                    "text/html",
                    "UTF-8"
                )
            }
            else -> {
                // The default branch also covers unknown type values, not only a missing one.
                findViewById<TextView>(R.id.noticeReturnBar).text = "公告"
                findViewById<TextView>(R.id.noticeInfo).visibility = View.VISIBLE
                findViewById<WebView>(R.id.notice_content).loadData(
                    resources.getString(R.string.notice),
                    "text/html",
                    "UTF-8"
                )
            }
        }

    }
}
