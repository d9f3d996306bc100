/*
 * A single shared click listener that opens the feedback screen.
 */
package com.eltaren.aigirl.views.host

import android.content.Intent
import android.view.View
import com.eltaren.aigirl.MyApplication
import com.eltaren.aigirl.activity.FeedBackActivity
import com.eltaren.aigirl.views.host.HostView2.Companion

internal object FeedBackClickListener :
    View.OnClickListener {
    override fun onClick(v: View?) {
        //打开一个新的Activity
        var intent = Intent(MyApplication.context, FeedBackActivity::class.java)
        // The intent is built from the application context, but it is started from the current
        // activity held on HostView2's companion.
        Companion.currentActivity.startActivity(intent)
    }
}
