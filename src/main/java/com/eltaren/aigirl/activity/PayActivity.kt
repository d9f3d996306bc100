/*
 * Shows a purchase summary for a PayModel passed in the intent and lets the user pay through
 * WeChat or Alipay. onCreate fills the account and item views, wires the clicks and registers a
 * receiver for the "payBroadcast" action. Alipay results come back from realPay's worker thread
 * through mHandler, while WeChat results arrive as broadcasts carrying a payCode. Either success
 * path shows the query overlay and posts a Runnable that checks the order by orderId, and failure
 * or cancel restores the pay button. The receiver stays registered from onCreate until onDestroy.
 */
package com.eltaren.aigirl.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.alipay.sdk.app.PayTask
import com.squareup.picasso.Picasso
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.R
import com.eltaren.aigirl.ResourceUtils
import com.eltaren.aigirl.Strings
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.alipay.PayResult
import com.eltaren.aigirl.databinding.ActivityPayBinding
import com.eltaren.aigirl.dto.PayModel
import com.eltaren.aigirl.dto.PayType
import com.eltaren.aigirl.service.event.Events
import com.eltaren.aigirl.util.StringUtils

class PayActivity : AppCompatActivity() {

    /**
     * Selected channel, switched between "wx" and "zfb" by the two option listeners in
     * addClickEvent.
     */
    var payWay = "wx"

    private lateinit var payResultReceiver: BroadcastReceiver

    var checkTime = 3

    lateinit var payModel: PayModel

    /**
     * The label set in initPurchaseInfo, kept so the failure and cancel paths can put the button
     * back to it.
     */
    lateinit var payBtnText: String

    /**
     * Read by checkWxOrder and checkAlipayOrder, so it must be assigned before either runs, since
     * reading an unset lateinit throws.
     */
    lateinit var orderId: String

    /**
     * Tags the message realPay sends, though handleMessage does not inspect what.
     */
    private val SDK_PAY_FLAG = 1

    /**
     * Built with the no-argument Handler while the activity is constructed, so it binds to that
     * thread's Looper and runs handleMessage on the UI thread, which lets it touch views after
     * payV2 finishes on a worker thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {

            // The cast assumes msg.obj is the map that realPay's payV2 call returned.
            val payResult = PayResult(msg.obj as Map<String, String>)

            payResult.result

            val resultStatus = payResult.resultStatus

            // Only status "9000" takes the success path, and any other string, including null,
            // counts as failure.
            when {
                TextUtils.equals(resultStatus, "9000") -> {
                    findViewById<RelativeLayout>(R.id.query).visibility = View.VISIBLE
                    findViewById<Button>(R.id.payButton).text = "支付结果查询中"
                    Events.sendEvent(this@PayActivity, "pay", "paySuccess")
                    checkAlipayOrder()
                }
                else -> {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    WidgetUtils.showToast("支付失败，错误代码$resultStatus")
                    findViewById<Button>(R.id.payButton).alpha = 1f
                    findViewById<Button>(R.id.payButton).text =
                        payBtnText
                    Events.sendEvent(this@PayActivity, "pay", "payFailed")
                    findViewById<Button>(R.id.payButton).isClickable = true

                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)

        initUserInfo()
        initPurchaseInfo()
        addClickEvent()
        // Registration comes last, so a broadcast can only reach the receiver once the views it
        // edits are filled and wired.
        registerBroadReceiver()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the receiver cannot outlive the activity and
        // touch its views.
        unregisterReceiver(payResultReceiver)
    }

    private fun initUserInfo() {
        // The binding inflates the layout again and becomes the content view, so every later
        // findViewById resolves to this binding's views.
        DataBindingUtil.setContentView<ActivityPayBinding>(this, R.layout.activity_pay).apply {
            user = GlobalData.user
        }
        findViewById<TextView>(R.id.accountInfo).text =
            Html.fromHtml("(账户余额 <font color=\"#d40000\">小钥匙*${GlobalData.user.materialCount}</font>)")
    }

    private fun initPurchaseInfo() {
        // Fails with an exception if the intent has no extras or no "payModel" entry.
        payModel = intent.extras!!.get("payModel") as PayModel

        payBtnText = "立即支付  ${Strings.yuanFormat(payModel.price)}"
        findViewById<Button>(R.id.payButton).text = payBtnText

        when (payModel.type) {
            PayType.UNLOCK_GIRL -> {
                // The girlId must be a key in GlobalData.girls, otherwise the !! throws before
                // anything is shown. Every branch below assumes the same.
                val girl = GlobalData.girls[payModel.props["girlId"]]!!
                Picasso.with(this@PayActivity).load(ResourceUtils.getActualUrl(girl.icon2))
                    .into(findViewById<ImageView>(R.id.purchaseIcon))
                findViewById<TextView>(R.id.purchaseInfo).text =
                    "即将解锁女神 ${girl.name}"
                findViewById<TextView>(R.id.purchaseDesc).text = girl.mood
                findViewById<TextView>(R.id.income).text = "+${payModel.props["income"]}"
            }
            PayType.UNLOCK_VIDEO -> {
                val girl = GlobalData.girls[payModel.props["girlId"]]!!
                // The cast throws unless the caller stored videoId as an Int.
                val videoId = payModel.props["videoId"] as Int
                val video = girl.videoInfo[videoId]

                Picasso.with(this@PayActivity).load(ResourceUtils.getActualUrl(girl.icon2))
                    .into(findViewById<ImageView>(R.id.purchaseIcon))
                findViewById<TextView>(R.id.purchaseInfo).text =
                    "即将解锁女神 ${girl.name} 视频${video.id}"
                findViewById<TextView>(R.id.purchaseDesc).text = "${girl.mood}${StringUtils.formatStringWithLength(
                    video.desc,
                    8
                )}"
                findViewById<TextView>(R.id.income).text = "+${payModel.props["income"]}"
            }
            // The text and voice branches leave purchaseDesc with whatever the layout already
            // shows.
            PayType.UNLOCK_TEXT -> {
                val girl = GlobalData.girls[payModel.props["girlId"]]!!

                Picasso.with(this@PayActivity).load(ResourceUtils.getActualUrl(girl.icon2))
                    .into(findViewById<ImageView>(R.id.purchaseIcon))
                findViewById<TextView>(R.id.purchaseInfo).text =
                    "即将购买女神 ${girl.name} 文字聊天 x1"
                findViewById<TextView>(R.id.income).text = "+${payModel.props["income"]}"
            }
            PayType.UNLOCK_RADIO -> {
                val girl = GlobalData.girls[payModel.props["girlId"]]!!

                Picasso.with(this@PayActivity).load(ResourceUtils.getActualUrl(girl.icon2))
                    .into(findViewById<ImageView>(R.id.purchaseIcon))
                findViewById<TextView>(R.id.purchaseInfo).text =
                    "即将购买女神 ${girl.name} 语音聊天 x1"
                findViewById<TextView>(R.id.income).text = "+${payModel.props["income"]}"
            }
            PayType.MONTHLY -> {
                val girl = GlobalData.girls[payModel.props["girlId"]]!!

                Picasso.with(this@PayActivity).load(ResourceUtils.getActualUrl(girl.icon2))
                    .into(findViewById<ImageView>(R.id.purchaseIcon))
                findViewById<TextView>(R.id.purchaseInfo).text =
                    "即将购买女神 ${girl.name} 的包月聊天"
                findViewById<TextView>(R.id.purchaseDesc).text = girl.mood
                findViewById<TextView>(R.id.income).text = "+${payModel.props["income"]}"
            }

        }


    }

    private fun registerBroadReceiver() {
        payResultReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing payCode defaults to -1, so a bare broadcast is handled as an error.
                // For example, no extra gives result -1 and the toast ends with "错误代码-1".
                val result = intent.getIntExtra("payCode", -1)
                // Codes other than 0, -1 and -2 match no branch and leave the screen unchanged.
                when (result) {
                    0 -> {
                        // Mirrors the Alipay success branch in mHandler but polls with the WeChat
                        // checker.
                        findViewById<RelativeLayout>(R.id.query).visibility = View.VISIBLE
                        findViewById<Button>(R.id.payButton).text = "支付结果查询中"
                        Events.sendEvent(this@PayActivity, "pay", "paySuccess")
                        checkWxOrder()
                    }
                    -1 -> {
                        //错误
                        WidgetUtils.showToast("支付失败，错误代码$result")
                        // Restores the button's look, label and clickability so the user can try
                        // again.
                        findViewById<Button>(R.id.payButton).alpha = 1f
                        findViewById<Button>(R.id.payButton).text =
                            payBtnText
                        Events.sendEvent(this@PayActivity, "pay", "payFailed")
                        findViewById<Button>(R.id.payButton).isClickable = true
                    }
                    -2 -> {
                        //取消
                        WidgetUtils.showToast("您已经取消支付")
                        findViewById<Button>(R.id.payButton).alpha = 1f
                        findViewById<Button>(R.id.payButton).text =
                            payBtnText
                        Events.sendEvent(this@PayActivity, "pay", "payCancel")
                        findViewById<Button>(R.id.payButton).isClickable = true
                    }
                }
            }
        }
        registerReceiver(payResultReceiver, IntentFilter("payBroadcast"))
    }

    /**
     * Posts WxOrderRunnable on a Handler bound to the calling thread, and the runnable gets both
     * the activity and that handler.
     */
    private fun checkWxOrder() {
        Log.w("PayActivity", "查询订单=====${orderId}")
        val handler = Handler()
        handler.post(WxOrderRunnable(this, handler))
    }


    /**
     * Same pattern as checkWxOrder, but with the Alipay runnable.
     */
    private fun checkAlipayOrder() {
        Log.w("PayActivity", "查询订单=====${orderId}")
        val handler = Handler()
        handler.post(AlipayOrderRunnable(this, handler))
    }

    private fun addClickEvent() {
        findViewById<TextView>(R.id.payReturnBar).setOnClickListener {
            finish()
        }

        // The two options act as a pair: selecting one highlights it, clears the other and records
        // the channel in payWay.
        findViewById<RelativeLayout>(R.id.pay_wx).setOnClickListener {
            findViewById<RelativeLayout>(R.id.pay_wx).background =
                resources.getDrawable(R.drawable.view_selected)
            findViewById<RelativeLayout>(R.id.pay_zfb).background =
                resources.getDrawable(R.drawable.view_unselected)
            payWay = "wx"
        }

        findViewById<RelativeLayout>(R.id.pay_zfb).setOnClickListener {
            findViewById<RelativeLayout>(R.id.pay_zfb).background =
                resources.getDrawable(R.drawable.view_selected)
            findViewById<RelativeLayout>(R.id.pay_wx).background =
                resources.getDrawable(R.drawable.view_unselected)
            payWay = "zfb"
        }

        findViewById<TextView>(R.id.payAgreement).setOnClickListener(PayActivityNoopClickListener)
        // The actual payment starts in PayClickListener, which receives this activity.
        findViewById<Button>(R.id.payButton).setOnClickListener(PayClickListener(this))

    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result map
     * back to mHandler on the UI thread.
     */
    internal fun realPay(orderInfo: String) {
        val alipayRunnable = Runnable {
            val alipay = PayTask(this@PayActivity)
            val result = alipay.payV2(orderInfo, true)

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        var payThread = Thread(alipayRunnable)
        payThread.start()
    }

}
