package com.eltaren.aigirl.views.host

import android.content.Intent
import android.view.View
import com.eltaren.aigirl.MyApplication
import com.eltaren.aigirl.activity.FeedBackActivity

internal object FeedBackClickListener :
    View.OnClickListener {
    override fun onClick(v: View?) {
        //打开一个新的Activity
        var intent = Intent(MyApplication.context, FeedBackActivity::class.java)
        HostView2.currentActivity.startActivity(intent)
    }
}
