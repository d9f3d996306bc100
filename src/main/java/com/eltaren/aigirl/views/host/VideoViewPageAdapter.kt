/*
 * Supplies pages to a fragment state pager: one page per entry in GlobalData.girls, plus an empty
 * Fragment at each end. getItem builds fragments on demand and records them in fragmentMap until
 * destroyItem removes them. setPrimaryItem tracks which girl page is showing and calls
 * onFragmentChanged only when the girl id changes.
 */
package com.eltaren.aigirl.views.host

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.eltaren.aigirl.GlobalData

class VideoViewPageAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {
    var fragmentMap: MutableMap<Int, Fragment>

    private var currentVideoViewFragment: VideoViewFragment? = null

    val currentFragment: VideoViewFragment?
        get() = currentVideoViewFragment

    var fragmentChangeListener: FragmentChangeListener? = null

    interface FragmentChangeListener {
        fun onFragmentChanged(newFragment: VideoViewFragment, oldFragment: VideoViewFragment?)
    }

    fun setOnFragmentChangeListener(fragmentChangeListener: FragmentChangeListener) {
        this.fragmentChangeListener = fragmentChangeListener
    }

    init {
        fragmentMap = mutableMapOf()
    }

    override fun getItem(position: Int): Fragment {

        var fragment: Fragment
        // With 3 girls, count is 5, so positions 0 and 4 get blank padding fragments and positions
        // 1 to 3 look up girls under the keys "1" to "3". A missing key throws at the !!.
        if ((position == 0 || position == count - 1)) {
            fragment = Fragment()
        } else {
            fragment = GlobalData.girls[position.toString()]?.let {
                VideoViewFragment(position.toString(), it)
            }!!
        }
        fragmentMap[position] = fragment
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragmentMap.remove(position)
        super.destroyItem(container, position, `object`)
    }

    override fun getCount(): Int {
        return GlobalData.girls.size + 2
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        //判断是否是第一或者最后
        // 如果是第一个或最后一个，则不保存当前Fragment
        if ((position == 0 || position == count - 1)) {
            return
        }
        val newFragment = `object` as VideoViewFragment
        // When the call repeats for the same girl id, the listener is skipped, so it fires once
        // per change of page.
        if (currentVideoViewFragment != null && currentVideoViewFragment!!.girlId == newFragment.girlId) {
            super.setPrimaryItem(container, position, `object`)
            return
        }
        val oldFragment = currentVideoViewFragment
        currentVideoViewFragment = newFragment
        fragmentChangeListener?.onFragmentChanged(currentVideoViewFragment!!, oldFragment)

        super.setPrimaryItem(container, position, `object`)
    }
}
