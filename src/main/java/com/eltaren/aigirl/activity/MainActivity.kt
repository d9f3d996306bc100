/*
 * The main screen: a ViewPager of the four pages of PageAdapter (host, girl, market, tasks) above a
 * tab bar. Other parts reach it to switch the page, show the share popup or download the girls'
 * face videos; the intent extra "page" picks the page shown first.
 */
package com.eltaren.aigirl.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.eltaren.aigirl.Constants
import com.eltaren.aigirl.R
import com.eltaren.aigirl.common.QQPlatformAPI
import com.eltaren.aigirl.common.WxPlatformAPI
import com.eltaren.aigirl.service.GirlVideosDownloadManager
import com.eltaren.aigirl.service.PermissionManager
import com.eltaren.aigirl.service.event.Events
import com.eltaren.aigirl.views.GirlView
import com.eltaren.aigirl.views.ShareClickListener

class MainActivity : LightFullScreenActivity() {

    companion object {
        /**
         * Set to the most recently created MainActivity in onCreate. Because it is lateinit,
         * reading it before any MainActivity has been created throws.
         */
        lateinit var mContext: Context
    }

    private lateinit var viewPager: ViewPager
    /**
     * Holds one map per tab, in page order, with the tab's view and its two icon resources under
     * the Constants keys. selectTab relies on tab i matching pager page i.
     */
    private val tabs: MutableList<Map<String, Any>> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(R.layout.activity_main)
        Events.sendEvent(this, Events.EVENT_PAGE_MAIN)
        WxPlatformAPI.init(this)
        QQPlatformAPI.init(this)

        viewPager = findViewById(R.id.viewPager)
        viewPager.adapter = PageAdapter(supportFragmentManager, 4, GirlView())
        // Both swiping and switchViewPager end up here, which keeps the tab icons in step with the
        // shown page.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        // initTabs must run before the first page switch so selectTab has tabs to repaint.
        // ViewPager clamps an out-of-range "page" extra to the adapter's last page, so the icon is
        // chosen from currentItem rather than from the extra. The explicit call also covers a page
        // set without any selection callback firing.
        initTabs()
        switchViewPager(intent.getIntExtra("page", 0))
        selectTab(viewPager.currentItem)
    }

    private fun initTabs() {
        val tabBar = findViewById<LinearLayout>(R.id.tabBar)
        // The label order is the pager's page order, and each tab's click switches to the page
        // with the same index.
        listOf("聊天", "女神", "商城", "任务").forEachIndexed { index, text ->
            val view = layoutInflater.inflate(R.layout.main_tab_item, tabBar, false)
            view.findViewById<TextView>(R.id.tabText).text = text
            view.setOnClickListener { switchViewPager(index) }
            tabBar.addView(view)
            tabs.add(
                mapOf(
                    Constants.TAB_VIEW to view,
                    Constants.TAB_TEXT to text,
                    Constants.TAB_SELECTED_ICON to R.drawable.view_selected,
                    Constants.TAB_UNSELECTED_ICON to R.drawable.view_unselected
                )
            )
        }
    }

    private fun selectTab(index: Int) {
        // Every tab is repainted: the tab at index gets its selected icon and all others their
        // unselected icon. An index with no tab leaves every icon unselected.
        tabs.forEachIndexed { i, tab ->
            val icon = if (i == index) Constants.TAB_SELECTED_ICON else Constants.TAB_UNSELECTED_ICON
            (tab[Constants.TAB_VIEW] as View).findViewById<ImageView>(R.id.tabIcon)
                .setImageResource(tab[icon] as Int)
        }
    }

    fun switchViewPager(index: Int) {
        viewPager.currentItem = index
    }

    fun shareShow() {
        // Each call inflates a new popup and shows it at the bottom of the window, using viewPager
        // as the anchor. It is created focusable, so it takes focus while it is shown.
        val view = layoutInflater.inflate(R.layout.share_popup, null)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // 选择后关闭弹窗
        val listener = View.OnClickListener { ShareClickListener().onClick(it); popupWindow.dismiss() }
        view.findViewById<View>(R.id.share_friends).setOnClickListener(listener)
        view.findViewById<View>(R.id.share_weixin).setOnClickListener(listener)
        view.findViewById<View>(R.id.share_qq).setOnClickListener(listener)
        popupWindow.showAtLocation(viewPager, Gravity.BOTTOM, 0, 0)
    }

    fun downloadGirlVideos(callBack: () -> Unit) {
        GirlVideosDownloadManager.checkAndDownload(MainProgressListener(this, findViewById(android.R.id.content), callBack))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded to PermissionManager after the default handling, so requests made
        // through it receive their answers.
        PermissionManager.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The QQ share result is forwarded with an empty callback, so its outcome changes nothing
        // on this screen.
        QQPlatformAPI.onShareCallBack(requestCode, resultCode, data) {}
    }
}
