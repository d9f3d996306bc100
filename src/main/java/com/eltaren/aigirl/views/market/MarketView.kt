/*
 * Fragment that shows the current user, a key image and a button that buys a key through
 * RestRepository. A tap disables and dims the button, and every outcome of the request re-enables
 * it through resetBtn. On success this happens after the user info refresh completes, on a
 * rejection after toasting the server message, and on a failure at once.
 */
package com.eltaren.aigirl.views.market

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.squareup.picasso.Picasso
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.R
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.databinding.MarketViewBinding
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.event.Events

class MarketView : Fragment() {
    var keyPicUrl = "https://island-test.example/miniGame/resource/aigirl/prize/portrait%20/%20key.png"

    /**
     * Assigned in onCreateView; resetBtn and the click handler need the view to have been created
     * first.
     */
    private lateinit var buyBtn: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: MarketViewBinding = DataBindingUtil.inflate(inflater, R.layout.market_view, container,false)

        val rootView = binding.root

        val keyPic = rootView.findViewById<RoundImageView>(R.id.iv_icon)
        buyBtn = rootView.findViewById(R.id.rl_buy)

        Picasso.with(context).load(keyPicUrl).into(keyPic)
        // Gives the layout the GlobalData user object for data binding.
        binding.user = GlobalData.user

        buyBtn.setOnClickListener {
            // Blocks repeat taps so only one purchase request runs until resetBtn is called.
            buyBtn.isClickable = false
            buyBtn.alpha = 0.5f

            RestRepository.getInstance().buyKey(GlobalData.uid, object: BaseCallBack<BaseBean<Any>> {
                override fun onSuccess(bean: BaseBean<Any>) {
                    // A false res counts as a server-side refusal, not a failure, so its errMsg is
                    // shown to the user.
                    if (bean.res) {
                        // 发送购买统计
                        Events.sendEventWithType(context,"market","buy_key")
                        // The success toast and the re-enabling wait for the user data to be
                        // re-fetched, so the button stays disabled until the refresh callback
                        // runs.
                        GlobalData.refreshUserInfo {
                            WidgetUtils.showToast("购买成功")
                            resetBtn()
                        }
                    }else {
                        WidgetUtils.showToast(bean.errMsg)
                        resetBtn()
                    }
                }

                override fun onFailed(e: Throwable) {
                    resetBtn()
                }

            })
        }

        return rootView
    }

    /**
     * Reacts only when the page becomes visible, and the activity null check keeps the forced
     * unwrap from throwing once the fragment is detached.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser && activity != null) {
            WidgetUtils.changeStatusBar(activity!!, false)
        }
    }

    /**
     * Undoes the click handler's disabling and dimming.
     */
    private fun resetBtn() {
        buyBtn.isClickable = true
        buyBtn.alpha = 1f
    }

}
