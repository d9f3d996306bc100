/*
 * On click, switches MainActivity's view pager to page 2. The as? cast makes the click do nothing
 * when the shared current activity is null or of another type.
 */
package com.eltaren.aigirl.views.host

import android.view.View
import com.eltaren.aigirl.activity.MainActivity
import com.eltaren.aigirl.views.host.HostView2.Companion

internal object MarketPageClickListener :
    View.OnClickListener {
    override fun onClick(v: View?) {
        (Companion.currentActivity as? MainActivity)?.switchViewPager(2)
    }
}
