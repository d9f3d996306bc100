/*
 * Supplies the fixed set of main pager pages and records which page is in front. The girl page is
 * passed in from outside, while the other pages are created on demand. Each time the primary page
 * changes, GlobalData.currentInHost is updated.
 */
package com.eltaren.aigirl.activity

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.views.TaskView
import com.eltaren.aigirl.views.host.HostView2
import com.eltaren.aigirl.views.market.MarketView

class PageAdapter(
    fm: FragmentManager,
    private val numOfTabs: Int,
    private val girlFragment: Fragment
) : FragmentPagerAdapter(fm) {
    lateinit var curFragment: Fragment
        private set

    override fun getCount(): Int {
        return numOfTabs
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // The pager calls this whenever the front page settles, so curFragment always tracks the
        // visible page.
        curFragment = obj as Fragment
        // True only while the host page is in front.
        GlobalData.currentInHost = curFragment is HostView2
        super.setPrimaryItem(container, position, obj)
    }

    override fun getItem(position: Int): Fragment? {
        when (position) {
            0 -> return HostView2()
            // The same instance passed to the constructor is returned, so the pager reuses it
            // instead of creating a new one.
            1 -> return this.girlFragment
            2 -> return MarketView()
            3 -> return TaskView()
            else -> return null
        }
    }
}
