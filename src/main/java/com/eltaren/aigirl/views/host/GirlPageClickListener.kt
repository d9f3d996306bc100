package com.eltaren.aigirl.views.host

import android.view.View
import com.eltaren.aigirl.activity.MainActivity

internal object GirlPageClickListener :
    View.OnClickListener {
    override fun onClick(v: View?) {
        (HostView2.currentActivity as? MainActivity)?.switchViewPager(1)
    }
}
