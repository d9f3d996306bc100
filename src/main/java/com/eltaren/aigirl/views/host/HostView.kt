/*
 * Home-screen fragment that pages through per-character video fragments, shows either chat
 * controls or an unlock offer for the current one, and scatters collectable coin bubbles over the
 * layout. onCreateView looks up the views, then builds the pager with its indicator dots, the buy
 * popup, the voice, text and meet-time buttons, and the initial bubbles. Each time the pager
 * adapter reports a new fragment, resetVideoFragment redraws the lock state and the chat counters
 * from the shared user. Purchase taps start PayActivity with a PayModel and a request code, and
 * onActivityResult refreshes the user before redrawing. Bubbles live in bubbleViewList; tapping
 * one asks RestRepository to harvest it, then animates it toward loveCoinDomain.
 */
package com.eltaren.aigirl.views.host

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.eltaren.aigirl.Constants
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.MyApplication
import com.eltaren.aigirl.R
import com.eltaren.aigirl.Strings
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.activity.MeetTimeActivity
import com.eltaren.aigirl.activity.NoticeActivity
import com.eltaren.aigirl.activity.PayActivity
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.databinding.HostViewBinding
import com.eltaren.aigirl.dto.PayModel
import com.eltaren.aigirl.dto.PayType
import com.eltaren.aigirl.service.JsonRespCallback
import com.eltaren.aigirl.service.LoveCoinGenerateStrategy
import com.eltaren.aigirl.service.PermissionManager
import com.eltaren.aigirl.service.RecordManager
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.data.entity.LoveCoinBubble
import com.eltaren.aigirl.service.data.entity.UserBean
import com.eltaren.aigirl.service.event.Events
import com.eltaren.aigirl.util.DensityUtils
import com.eltaren.aigirl.util.HexUtils
import com.eltaren.aigirl.util.SoundUtils
import java.math.BigDecimal
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Calendar
import kotlin.random.Random
import org.json.JSONObject

/**
 * Acts as the pager's page-change listener, so onPageSelected keeps the indicator dots in step
 * with the visible page.
 */
class HostView : Fragment(), ViewPager.OnPageChangeListener, MyApplication.Companion.ApplicationLifecycleListener {

    /**
     * Last pager position passed to onPageSelected; dot index is position minus one, so 0 means no
     * dot has been enabled yet.
     */
    private var currentSelected : Int = 0

    private lateinit var lockDomain: ViewGroup
    private lateinit var unlockDomain: ViewGroup
    private lateinit var unlockIconDomain: ImageView
    private lateinit var unlockHeart: LinearLayout
    private lateinit var unlockBtn: ImageView
    private lateinit var loveCoinDomain: ViewGroup
    private lateinit var favoriteDomain: ViewGroup
    internal lateinit var getAllImg: ImageView
    private lateinit var getAllCoinShark: ImageView
    private lateinit var growingStar: ImageView
    internal lateinit var indicator: ViewGroup
    private lateinit var voiceTimes: TextView
    private lateinit var textTimes: TextView
    private lateinit var noticeLayout: LinearLayout

    private lateinit var viewPager: ViewPager
    private lateinit var meetTimeButton: ImageView

    /**
     * Supplies the initial bubble values in initCoinBubbles and one new value each time the hourly
     * tick fires.
     */
    internal var loveCoinGenerateStrategy: LoveCoinGenerateStrategy = LoveCoinGenerateStrategy()

    /**
     * Taken from GlobalData.user when the fragment is built; the remaining chat counts, monthly
     * end dates and loveCoinBubble are all read from this reference.
     */
    internal var user: UserBean = GlobalData.user

    /**
     * X of the last ACTION_DOWN on the pager, compared against move events to tell the drag
     * direction.
     */
    private var lastMotionX: Float = 0F

    internal lateinit var voiceImg: ImageView
    /**
     * Y where the current voice press began; a vertical move of more than 60 px from it marks the
     * recording as cancelled.
     */
    private var voiceTouchStartY: Float = 0F
    /**
     * True while the finger is more than 60 px from voiceTouchStartY; it keeps the cancel image
     * from being set again on every move.
     */
    private var voiceCancel = false

    /**
     * Four volume levels in rising order; startRecord picks one as volume / 4 capped at 3, so a
     * volume of 9 shows index 2 and a volume of 20 still shows index 3.
     */
    internal var yuyinVolumes: MutableList<Int> = mutableListOf(
        R.drawable.yuyin_one,
        R.drawable.yuyin_two,
        R.drawable.yuyin_three,
        R.drawable.yuyin_four
    )
    /**
     * Created once in initBuyPopWindow and reused by every showBuyPopWindow call, so it must exist
     * before any chat button can be pressed.
     */
    private lateinit var buyPopWindow: PopupWindow
    private lateinit var buyView: View
    /**
     * Set by showBuyPopWindow to "text" or "voice" and read when the buy-once button is clicked to
     * pick the price, PayType and request code.
     */
    internal lateinit var buyType: String

    /**
     * Shown or hidden per popup opening, depending on whether a single paid chat is offered.
     */
    private lateinit var buyGirlOnce: TextView
    internal lateinit var largeToNormalAnimation: Animation

    /**
     * Each bubble added by addBubbleView is appended here; its size switches initGetAllImage
     * between its two states and sets the collectedCount sent with each harvest.
     */
    internal var bubbleViewList: MutableList<BubbleViewHolder> = ArrayList()
    /**
     * Registered in initCoinBubbles and unregistered in onDestroyView.
     */
    private lateinit var timeTickReceiver: BroadcastReceiver


    /**
     * Pairs a bubble's inflated view with the coin value that getLoveCoin sends to the server when
     * it is collected.
     */
    inner class BubbleViewHolder(
        bubbleView: View,
        // 爱心点数
        val loveCoinValue: Double
    ) {
        val view: View = bubbleView
    }

    /**
     * Every lateinit view is looked up before the init calls, because the listeners those calls
     * install write to these fields.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //inflate the view
        val vb =
            DataBindingUtil.inflate<HostViewBinding>(inflater, R.layout.host_view, container, false)
        val view = vb.root
        // The layout binding reads its user data from GlobalData.user.
        vb.user = GlobalData.user

        viewPager = view.findViewById(com.eltaren.aigirl1.R.id.videoViewPager)
        lockDomain = view.findViewById(R.id.lock)
        unlockDomain = view.findViewById(R.id.unlock)
        unlockIconDomain = view.findViewById(R.id.unlockIcon)
        unlockHeart = view.findViewById(R.id.unlockHeart)
        unlockBtn = view.findViewById(R.id.unlockBtn)
        loveCoinDomain = view.findViewById(R.id.loveCoinDomain)
        favoriteDomain = view.findViewById(R.id.favoriteDomain)
        getAllImg = view.findViewById(R.id.getAllCoins)
        getAllCoinShark = view.findViewById(R.id.getAllCoinShark)
        growingStar = view.findViewById(R.id.growingStar)
        indicator = view.findViewById(R.id.indicator)
        voiceTimes = view.findViewById(R.id.voiceTimes)
        textTimes = view.findViewById(R.id.textTimes)
        meetTimeButton = view.findViewById(R.id.meetTimeButton)

        // The adapter's fragment-change callback calls resetVideoFragment, which writes to
        // lockDomain, unlockDomain, the counters and meetTimeButton, so they are assigned above
        // first.
        initViewPager(viewPager, indicator)
        // Must run before the chat buttons are set up, since their handlers can call
        // showBuyPopWindow, which uses buyPopWindow and buyView.
        initBuyPopWindow()

        // init chat menus
        val voiceDomain = view.findViewById<View>(R.id.voiceDomain)
        initVoiceButton(view, voiceDomain)
        val textDomain = view.findViewById<View>(R.id.textDomain)
        initTextButton(textDomain)
        val meetTimeDomain = view.findViewById<View>(R.id.xiangyuDomain)
        initMeetTimeButton(meetTimeDomain)

        // generate coin bubbles
        initCoinBubbles(view)

        noticeLayout = view.findViewById(R.id.noticeLayout)

        // Only read inside click listeners, including the get-all listener already installed by
        // initCoinBubbles, so setting it here still comes before the first click.
        this.largeToNormalAnimation =
            AnimationUtils.loadAnimation(context, R.anim.normal_to_large)

        noticeLayout.setOnClickListener {
            val intent = Intent(activity, NoticeActivity::class.java)
            startActivity(intent)
        }
        // NoticeActivity is opened with "type" "2" from the coin area, "1" from the favorite area,
        // and with no type from the notice bar.
        loveCoinDomain.setOnClickListener {
            val intent = Intent(activity, NoticeActivity::class.java)
            intent.putExtra("type", "2")
            startActivity(intent)
        }
        favoriteDomain.setOnClickListener {
            val intent = Intent(activity, NoticeActivity::class.java)
            intent.putExtra("type", "1")
            startActivity(intent)
        }

        return view
    }

    /**
     * Switches the get-all icon between two states. With at least one bubble it shows the collect
     * image and the shark and becomes clickable, and a click collects all bubbles and then checks
     * the state again. With no bubbles it shows the growing image and an endlessly pulsing star,
     * and it is not clickable.
     */
    internal fun initGetAllImage() {
        if (bubbleViewList.size > 0) {
            getAllImg.setImageResource(R.drawable.get_all) // 收取所有爱心
            getAllCoinShark.visibility = View.VISIBLE
            growingStar.visibility = View.INVISIBLE
            getAllImg.isClickable = true
            getAllImg.setOnClickListener {
                getAllImg.startAnimation(largeToNormalAnimation)
                getAllLoveCoin()
                initGetAllImage()
            }
        } else {
            getAllImg.setImageResource(R.drawable.growing_coin)
            getAllCoinShark.visibility = View.INVISIBLE
            growingStar.visibility = View.VISIBLE
            // Star rotates 0 to 30 to 0 degrees and scales 1x to 2x to 1x over 2000 ms, repeating
            // without end; each call on this branch builds and starts a new set.
            val rotationAnimator = ObjectAnimator.ofFloat(growingStar, "rotation", 0f, 30f, 0f)
            rotationAnimator.repeatCount = ObjectAnimator.INFINITE
            val scaleXAnimator = ObjectAnimator.ofFloat(growingStar, "scaleX", 1f, 2f, 1f)
            scaleXAnimator.repeatCount = ObjectAnimator.INFINITE
            val scaleYAnimator = ObjectAnimator.ofFloat(growingStar, "scaleY", 1f, 2f, 1f)
            scaleYAnimator.repeatCount = ObjectAnimator.INFINITE
            val animatorSet = AnimatorSet()
            animatorSet.play(rotationAnimator).with(scaleXAnimator).with(scaleYAnimator)
            animatorSet.duration = 2000
            animatorSet.start()
            getAllImg.isClickable = false
        }
    }

    /**
     * Opens MeetTimeActivity with "girlId" set to the pager's current position as text, so
     * position 1 sends "1".
     */
    private fun initMeetTimeButton(meetTimeDomain: View) {
        meetTimeDomain.setOnClickListener {
            meetTimeDomain.startAnimation(largeToNormalAnimation)
            val intent = Intent(activity, MeetTimeActivity::class.java)
            val viewPager = this.view!!.findViewById<ViewPager>(R.id.videoViewPager)
            intent.putExtra("girlId", viewPager.currentItem.toString())
            startActivity(intent)
        }
    }

    /**
     * Builds "remaining/limit" for the chat counters. Girl "1" has a limit of 3 and girl "2" a
     * limit of 5, so a restVoiceCount of 4 for "2" gives "4/5". Any other girlId or type gives an
     * empty string.
     */
    private fun getTimesText(girlId: String, type: String) : String {
        when (type) {
            "voice" -> {
                when (girlId) {
                    "1" -> return "${user.restVoiceCount[girlId]}/3"
                    "2" -> return "${user.restVoiceCount[girlId]}/5"
                }
            }
            "text" -> {
                when (girlId) {
                    "1" -> return "${user.restTextCount[girlId]}/3"
                    "2" -> return "${user.restTextCount[girlId]}/5"
                }
            }
        }
        return ""
    }

    /**
     * Redraws the overlay for the given fragment. An unlocked fragment shows lockDomain, hides the
     * three unlock views and sets the meet-time icon and counters; a locked one does the reverse
     * and wires unlockDomain to start payment. Called on page change, on resume and after a
     * purchase.
     */
    internal fun resetVideoFragment(videoViewFragment: VideoViewFragment) {
        if (videoViewFragment.unlocked()) {
            lockDomain.visibility = View.VISIBLE
            unlockDomain.visibility = View.INVISIBLE
            unlockIconDomain.visibility = View.INVISIBLE
            unlockHeart.visibility = View.INVISIBLE
            // set meetTimeButton
            when (videoViewFragment.girlId) {
                "1" -> meetTimeButton.setImageResource(R.drawable.xiangyu_1)
                "2" -> meetTimeButton.setImageResource(R.drawable.xiangyu_2)
            }
            // set chat times
            if (isMonthly(videoViewFragment.girlId)) {
                voiceTimes.text = ""
                textTimes.text = ""
            } else {
                voiceTimes.text = getTimesText(videoViewFragment.girlId, "voice")
                textTimes.text = getTimesText(videoViewFragment.girlId, "text")
            }
        } else {
            lockDomain.visibility = View.INVISIBLE
            unlockDomain.visibility = View.VISIBLE
            unlockIconDomain.visibility = View.VISIBLE
            unlockHeart.visibility = View.VISIBLE
            when (videoViewFragment.girlId) {
                "1" -> unlockBtn.setImageResource(R.drawable.xiangyu_1)
                "2" -> unlockBtn.setImageResource(R.drawable.xiangyu_2)
            }
            // 设置解锁支付信息
            val selectedGirl = GlobalData.girls[videoViewFragment.girlId]!!
            // Runs for each touch event it gets, and returns false so the touch is not consumed.
            // The price goes through BigDecimal cut to one decimal with ROUND_DOWN, so 9.99
            // becomes 9.9. The request code UNLOCK_GIRL routes the result to onActivityResult.
            unlockDomain.setOnTouchListener { v, event ->
                val intent = Intent(activity, PayActivity::class.java)
                val payModel =
                    PayModel(PayType.UNLOCK_GIRL, 1, BigDecimal.valueOf(selectedGirl.price).setScale(1, BigDecimal.ROUND_DOWN))
                // girlId comes from currentFragment() at touch time, not from the
                // videoViewFragment argument.
                payModel.props["girlId"] = currentFragment()!!.girlId
                payModel.props["income"] = selectedGirl.income
                intent.putExtra("payModel", payModel)
                this.startActivityForResult(intent, Constants.RequestCodes.UNLOCK_GIRL)
                val payAttrs = HashMap<String, Any>()
                payAttrs["payType"] = PayType.UNLOCK_GIRL.toString()
                payAttrs["girlId"] = currentFragment()!!.girlId
                // Logs a "pay" event with the pay type and girlId alongside the payment launch;
                // the monthly and buy-once buttons log the same way.
                Events.sendEvent(context, "pay", payAttrs)
                false
            }
            val payInfoText = this.view!!.findViewById<TextView>(R.id.payInfoText)
            // The label is the formatted price followed by "解锁".
            payInfoText.text = Strings.yuanFormat(selectedGirl.price)+"解锁"
        }
    }

    /**
     * Adds one 18 dp dot per entry in GlobalData.girls, with 3 dp spacing between dots; disabled
     * is the unselected look of page_selector. It then sets up the adapter and the swipe limits.
     */
    private fun initViewPager(videoViewPager: ViewPager, indicator: ViewGroup) {
        // 引导初始化
        for (i in 0 until GlobalData.girls.size) {
            val point = View(context)
            point.setBackgroundResource(R.drawable.page_selector)
            point.isEnabled = false
            val layoutParams = LinearLayout.LayoutParams(
                DensityUtils.dip2px(context, 18F),
                DensityUtils.dip2px(context, 18F)
            )

            if (i != 0) {
                layoutParams.leftMargin = DensityUtils.dip2px(context, 3F)
            }
            indicator.addView(point, layoutParams)
        }
        videoViewPager.addOnPageChangeListener(this) //set pager indicator

        // pageMargin is in pixels, not dp.
        videoViewPager.pageMargin = 40
        // Keeps two pages on each side of the current one attached.
        videoViewPager.offscreenPageLimit = 2
        // Uses childFragmentManager because the pages are fragments nested in this fragment.
        val videoViewPageAdapter = VideoViewPageAdapter(this.childFragmentManager)
        videoViewPageAdapter.setOnFragmentChangeListener(object :
            VideoViewPageAdapter.FragmentChangeListener {
            override fun onFragmentChanged(
                newFragment: VideoViewFragment,
                oldFragment: VideoViewFragment?
            ) {
                resetVideoFragment(newFragment)
                // The switch is posted to the view's message queue, so it runs after this callback
                // returns; resetVideoFragment has already redrawn the overlay by then.
                view!!.post(SwitchVideoFragmentRunnable(oldFragment, newFragment))
            }
        })
        videoViewPager.adapter = videoViewPageAdapter
        // Paging starts at position 1, and the touch listener below keeps the user between
        // positions 1 and count - 2.
        videoViewPager.currentItem = 1
        videoViewPager.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                lastMotionX = event.x
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                // Consumes the move when it would drag past the end: toward position 0 while on 1
                // (finger moving right), or toward count - 1 while on count - 2 (finger moving
                // left). With count 4, only positions 1 and 2 can be reached by swiping.
                if (videoViewPager.currentItem == 1 && lastMotionX < event.x || videoViewPager.currentItem == (videoViewPager.adapter as VideoViewPageAdapter).count - 2 && lastMotionX > event.x) {
                    return@setOnTouchListener true
                }
            }
            false
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Dot index is position - 1. Position 2 enables dot 1 and disables the dot of the previous
     * selection, if there was one.
     */
    override fun onPageSelected(position: Int) {
        val cirPoint = indicator.getChildAt(position - 1)
        cirPoint.isEnabled = true
        // 如果存在，将正在被选中的转变为不被选中
        if (currentSelected > 0) {
            val cirPoint1 = indicator.getChildAt(currentSelected - 1)
            cirPoint1.isEnabled = false
        }
        // 保存当前被选中的
        currentSelected = position
    }

    /**
     * Press-and-hold recording. Each touch event first checks the quota: with no voice chats left
     * and no monthly pass it opens the buy popup and returns false, which ends the gesture.
     * Otherwise down starts recording or asks for permission, a vertical move beyond 60 px toggles
     * cancel mode, and up restores the button. It returns true so later events of the gesture keep
     * arriving.
     */
    private fun initVoiceButton(rootView: View, voiceDomain: View ) {
        val yuyinInfo = rootView.findViewById<ImageView>(R.id.yuyinInfo)
        voiceImg = rootView.findViewById(R.id.voiceImg)
        voiceDomain.setOnTouchListener { _, event ->

            val viewPager = this.view!!.findViewById<ViewPager>(R.id.videoViewPager)
            val currentFragment = (viewPager.adapter as VideoViewPageAdapter).currentFragment!!
            val girlId = currentFragment.girlId

            // The !! throws if restVoiceCount holds no entry for this girlId.
            val restCount = user.restVoiceCount[currentFragment.girlId]!!
            if (restCount <= 0 && !isMonthly(girlId)) {
                showBuyPopWindow("voice", true)
                false
            } else {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        voiceTouchStartY = event.y
                        // If RECORD_AUDIO is missing, this press only requests it with a no-op
                        // listener, so the user has to press again after granting it.
                        if (PermissionManager.INSTANCE.hasPermissions(
                                activity!!,
                                "android.permission.RECORD_AUDIO"
                            )
                        ) {
                            startRecord(yuyinInfo)
                            voiceImg.alpha = .8f
                            voiceDomain.scaleX = .9f
                            voiceDomain.scaleY = .9f
                        } else {
                            PermissionManager.INSTANCE.requestPermissions(
                                activity!!,
                                listOf("android.permission.RECORD_AUDIO"),
                                "语音聊天需要使用录音权限，您是否同意授权？",
                                PermissionManager.EMPTY_LISTENER
                            )
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        yuyinInfo.visibility = View.INVISIBLE
                        voiceImg.alpha = 1f
                        voiceDomain.scaleX = 1f
                        voiceDomain.scaleY = 1f
                        // 停止录音
                        if (RecordManager.stopRecorder() && !voiceCancel) {
                        }
                    }
                    // The 60 px threshold is raw pixels, so the cancel distance varies with screen
                    // density.
                    MotionEvent.ACTION_MOVE -> if (Math.abs(event.y - voiceTouchStartY) > 60) {
                        if (!voiceCancel) {
                            yuyinInfo.setImageResource(R.drawable.yuyin_cancel)
                        }
                        voiceCancel = true
                    } else {
                        if (voiceCancel) {
                            yuyinInfo.setImageResource(yuyinVolumes[0])
                        }
                        voiceCancel = false
                    }
                }
                true
            }
        }
    }

    /**
     * True only when user.girlsMonthly has an end date for girlId and the current time is before
     * it. A missing map or entry gives false, and so does an end date already passed.
     */
    internal fun isMonthly(girlId: String): Boolean {
        val girlsMonthly = user.girlsMonthly
        return if (girlsMonthly == null || girlsMonthly[girlId] == null) false else {
            val monthEnd = Calendar.getInstance()
            monthEnd.time = girlsMonthly[girlId]
            val now = Calendar.getInstance()
            now.before(monthEnd)
        }
    }


    /**
     * Inflates the buy dialog once. The monthly button pays monthlyPrice with request code
     * MONTHLY. The buy-once button pays the single text or voice price chosen by buyType. Closing
     * the popup undims the window.
     */
    private fun initBuyPopWindow() {
        buyView = LayoutInflater.from(context).inflate(R.layout.buy_card_dialog, null)
        buyView.findViewById<RelativeLayout>(R.id.buyGirlMonthlyBtn).setOnClickListener {
            // A girlId with no entry in GlobalData.girls makes this click do nothing.
            val model = GlobalData.girls[currentFragment()!!.girlId]

            if (model != null) {
                val intent = Intent(this.activity, PayActivity::class.java)
                val payModel = PayModel(
                    PayType.MONTHLY,
                    1,
                    BigDecimal.valueOf(model.monthlyPrice).setScale(1, BigDecimal.ROUND_DOWN)
                )
                payModel.props["girlId"] = currentFragment()!!.girlId
                payModel.props["income"] = model.income
                intent.putExtra("payModel", payModel)
                this.startActivityForResult(intent, Constants.RequestCodes.MONTHLY)
                val payAttrs = HashMap<String, Any>()
                payAttrs["payType"] = PayType.MONTHLY.toString()
                payAttrs["girlId"] = currentFragment()!!.girlId
                Events.sendEvent(context, "pay", payAttrs)
            }
        }
        buyGirlOnce = buyView.findViewById(R.id.buyGirlOnce)
        buyGirlOnce.setOnClickListener {
            val model = GlobalData.girls[currentFragment()!!.girlId]

            if (model != null) {
                val price: Double
                val type : PayType
                val code: Int
                // Any buyType other than "text" falls back to the voice price and codes.
                when (buyType) {
                    "text" -> {
                        price = model.textOncePrice
                        type = PayType.UNLOCK_TEXT
                        code = Constants.RequestCodes.UNLOCK_TEXT
                    }
                    "voice" -> {
                        price = model.voiceOncePrice
                        type = PayType.UNLOCK_RADIO
                        code = Constants.RequestCodes.UNLOCK_RADIO
                    }
                    else -> {
                        price = model.voiceOncePrice
                        type = PayType.UNLOCK_RADIO
                        code = Constants.RequestCodes.UNLOCK_RADIO
                    }
                }
                val intent = Intent(this.activity, PayActivity::class.java)
                val payModel =
                    PayModel(type, 1, BigDecimal.valueOf(price).setScale(1, BigDecimal.ROUND_DOWN))
                payModel.props["girlId"] = currentFragment()!!.girlId
                payModel.props["income"] = model.income
                intent.putExtra("payModel", payModel)
                this.startActivityForResult(intent, code)
                val payAttrs = HashMap<String, Any>()
                payAttrs["payType"] = type.toString()
                payAttrs["girlId"] = currentFragment()!!.girlId
                Events.sendEvent(context, "pay", payAttrs)
            }
        }
        buyPopWindow = PopupWindow(buyView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        buyPopWindow.isOutsideTouchable = true
        buyPopWindow.isTouchable = true
        // Undoes the 0.5 dim from showBuyPopWindow however the popup is closed, including the
        // dismiss in onActivityResult.
        buyPopWindow.setOnDismissListener {
            // pop窗口关闭监听
            bgAlpha(1F)
        }
    }

    /**
     * Dims the activity window, records the type for the buy-once handler, and shows the popup
     * centered. INVISIBLE rather than GONE keeps the hidden button's space in the layout.
     */
    internal fun showBuyPopWindow(type: String, showBuyOnce: Boolean) {
        // 设置背景颜色变暗

        bgAlpha(0.5F)
        buyType = type
        buyPopWindow.showAtLocation(buyView, Gravity.CENTER, 0, 0)
        if (showBuyOnce) {
            buyGirlOnce.visibility = View.VISIBLE
        } else {
            buyGirlOnce.visibility = View.INVISIBLE
        }
    }

    /**
     * Sets the alpha of the whole activity window and writes the attributes back, which is what
     * makes the change take effect. 1F restores full opacity, and FLAG_DIM_BEHIND is added again
     * on each call.
     */
    private fun bgAlpha(bgAlpha: Float) {
        val lp = activity!!.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity!!.window.attributes = lp
    }

    /**
     * Shows the level image and maps each volume from RecordManager onto yuyinVolumes.
     */
    private fun startRecord(yuyinInfo: ImageView) {
        yuyinInfo.visibility = View.VISIBLE
        RecordManager.startRecord(object : RecordManager.RecordVolumeListener {
            override fun onRecordVolume(volume: Int) {
                val i = volume / 4
                val image = if (i > 3) 3 else i
                yuyinInfo.setImageResource(yuyinVolumes[image])
            }
        })
    }

    /**
     * The spoken text travels in the query string as its UTF-8 bytes passed through
     * HexUtils.toHex; SoundUtils then plays the URL.
     */
    internal fun playSound(content: String) {
        val url =
            "https://voice-service.example/aigirl/speak?text=" + HexUtils.toHex(content.toByteArray(Charset.forName("UTF-8")))
        SoundUtils.playSound(activity!!.applicationContext, url)
    }

    /**
     * Handles a chat reply. A reply with no "data" key does nothing. When data has "intent", it
     * looks up that intent's face info for the current girl and runs ChatReplyRunnable on the UI
     * thread, passing "say" along even if it is null. Without an intent, a non-null "say" is
     * played straight away. host gives holders of this callback access to the outer fragment.
     */
    inner class ChatResponseCallable(internal val isVoice: Boolean) : JsonRespCallback() {
        internal val host: HostView get() = this@HostView
        override fun onJson(jsonResp: JSONObject) {
            if (jsonResp.has("data")) {
                val data = jsonResp.getJSONObject("data")
                var say: String? = null
                if (data.has("say")) {
                    say = data["say"] as String
                }
                if (data.has("intent")) {
                    val viewPager = view?.findViewById<ViewPager>(R.id.videoViewPager)
                    val currentFragment =
                        (viewPager!!.adapter as VideoViewPageAdapter).currentFragment

                    val intentName = data["intent"] as String
                    val girlId = currentFragment!!.girlId
                    // The !! throws when the current girlId has no entry in GlobalData.girls; the
                    // faceInfo lookup itself may give null for an unknown intent name.
                    val model = GlobalData.girls[girlId]!!.faceInfo[intentName]
                    activity!!.runOnUiThread(
                        ChatReplyRunnable(
                            this,
                            girlId,
                            currentFragment,
                            intentName,
                            say,
                            model
                        )
                    )
                } else if (say != null){
                    playSound(say)
                }
            }
        }
    }

    /**
     * Tapping opens a bottom input dialog if text chats remain or a monthly pass is active, and
     * the buy popup with the "text" type otherwise.
     */
    private fun initTextButton(textDomain: View) {
        textDomain.setOnClickListener {
            // 打字聊天
            textDomain.startAnimation(largeToNormalAnimation)
            val girlId = currentFragment()!!.girlId
            val restCount = user.restTextCount[currentFragment()!!.girlId]!!
            if (restCount <= 0 && !isMonthly(girlId)) {
                showBuyPopWindow("text", true)
            } else {
                val dialog = Dialog(context!!, R.style.inputDialog)
                dialog.show()
                dialog.window!!.setGravity(Gravity.BOTTOM)
                dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                dialog.setContentView(R.layout.input_dialog)
                val input = dialog.findViewById<EditText>(R.id.input)
                val sendImage = dialog.findViewById<ImageView>(R.id.sendImage)
                WidgetUtils.button(sendImage)
                // The send button starts disabled; SendButtonTextWatcher is attached to the input
                // with it.
                sendImage.isEnabled = false
                input.addTextChangedListener(SendButtonTextWatcher(sendImage))
                input.requestFocus()
                sendImage.setOnClickListener(HideDialogClickListener(dialog))
            }
        }
    }

    /**
     * Stores the strategy's starting values as the user's unclaimed bubbles, creating
     * LoveCoinBubble first if it is missing, and adds one bubble view per value. It then registers
     * a receiver for ACTION_TIME_TICK, which the system sends each minute and only to receivers
     * registered at runtime like this one.
     */
    private fun initCoinBubbles(rootView: View) {
        val coinList = loveCoinGenerateStrategy.init(GlobalData.user)
        if (user.loveCoinBubble == null) {
            user.loveCoinBubble = LoveCoinBubble()
        }
        user.loveCoinBubble.setAllUnaccalimed( coinList)

        for (lc in coinList) {
            addBubbleView(rootView, lc)
        }
        initGetAllImage()
        // 添加每分钟一次的检查
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        timeTickReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val minute = Calendar.getInstance()[Calendar.MINUTE]
                // Only minute 0 adds a bubble, so one appears per hour: 14:00 adds one, 14:01
                // through 14:59 do not.
                if (minute == 0) {
                    addBubbleView(rootView, loveCoinGenerateStrategy.generate(GlobalData.user))
                    initGetAllImage()
                }
            }
        }
        activity?.registerReceiver(timeTickReceiver, intentFilter)
    }

    /**
     * Places a bubble at a random point in one of BUBBLE_RECTS, chosen with equal chance, using
     * its first and second values as left and top margins in dp. The value is shown with two
     * decimals, so 0.5 shows as "0.50". The float starts after a random 0 to 999 ms delay, so the
     * bubbles do not move in step.
     */
    private fun addBubbleView(rootView: View, loveCoinValue: Double) {
        val place = BUBBLE_RECTS[Random.Default.nextInt(
            BUBBLE_RECTS.size
        )].randomPlace()
        val mainLayout = rootView.findViewById<RelativeLayout>(R.id.mainLayout)
        val bubbleView =
            this.layoutInflater.inflate( R.layout.coin_bubble, null)
        val value = bubbleView.findViewById<TextView>(R.id.value)
        value.text = String.format("%.2f", loveCoinValue)
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.leftMargin = DensityUtils.dip2px(context, place.first.toFloat())
        layoutParams.topMargin = DensityUtils.dip2px(context, place.second.toFloat())
        mainLayout.addView(bubbleView, layoutParams)
        val bubbleViewHolder =
            BubbleViewHolder( bubbleView, loveCoinValue)
        bubbleViewList.add(bubbleViewHolder)
        bubbleView.setOnClickListener { getLoveCoin(bubbleViewHolder) }
        // 随机浮动动画
        Handler().postDelayed(
            { bubbleViewFloat(bubbleViewHolder) },
            Random.Default.nextLong(1000)
        )
    }

    /**
     * Drifts the bubble by a random offset of -30 to 30 px on each axis over 3000 ms, then back
     * over 3000 ms through one reversed repeat. When that ends it starts again with a new offset,
     * so the float never stops.
     */
    private fun bubbleViewFloat(bubbleViewHolder: BubbleViewHolder) {
        val fromDeltaX =
            Random.Default.nextFloat() * 60f - 30f
        val fromDeltaY =
            Random.Default.nextFloat() * 60f - 30f
        val animation = TranslateAnimation(
            0.0f,
            fromDeltaX,
            0.0f,
            fromDeltaY
        )
        animation.repeatCount = 1
        animation.repeatMode = Animation.REVERSE
        animation.duration = 3000
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                bubbleViewFloat(bubbleViewHolder)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        bubbleViewHolder.view.startAnimation(animation)
    }

    /**
     * Makes the bubble unclickable while the harvest request is pending, so a second tap or
     * getAllLoveCoin cannot send it twice. On a rejected response it shows the error and makes the
     * bubble clickable again.
     */
    private fun getLoveCoin(bubbleViewHolder: BubbleViewHolder) {
        if (bubbleViewHolder.view != null) {
            bubbleViewHolder.view.isClickable = false
        }
        // Sends one less than the current bubble count, so 3 bubbles send 2; an empty list sends
        // 0.
        val collectedCount =
            if (bubbleViewList.size > 0) bubbleViewList.size - 1 else 0
        RestRepository.getInstance().harvest(
            GlobalData.uid,
            bubbleViewHolder.loveCoinValue,
            collectedCount,
            object : BaseCallBack<BaseBean<Any>> {
                override fun onSuccess(bean: BaseBean<Any>) {
                    if (bean.res) {
                        bubbleViewTranslateToDisappear(bubbleViewHolder)
                    } else {
                        WidgetUtils.showToast(bean.errMsg)
                        if (bubbleViewHolder.view != null) {
                            bubbleViewHolder.view.isClickable = true
                        }
                    }
                }
            })
    }

    /**
     * Moves the harvested bubble onto loveCoinDomain by the window-coordinate difference. Target
     * (40, 120) and bubble (300, 900) give a shift of (-260, -780) over 500 ms.
     * BubbleDisappearListener receives the fragment, the view and the holder for when the move
     * ends.
     */
    private fun bubbleViewTranslateToDisappear(bubbleViewHolder: BubbleViewHolder) {
        // Despite the similar name, this local is the bubble's own view; the field loveCoinDomain,
        // with a capital C, is the target.
        val lovecoinDomain = bubbleViewHolder.view

        // 获取目标view的坐标
        val startLocation = IntArray(2)
        loveCoinDomain.getLocationInWindow(startLocation)

        // 获取气泡view的坐标
        val endLocation = IntArray(2)
        lovecoinDomain.getLocationInWindow(endLocation)

        // 计算动画的位移
        val translationX = startLocation[0] - endLocation[0]
        val translationY = startLocation[1] - endLocation[1]

        // 创建平移动画
        val translateAnimation = TranslateAnimation(0f, translationX.toFloat(), 0f, translationY.toFloat())
        translateAnimation.duration = 500 // 动画持续时间，单位为毫秒
        translateAnimation.interpolator = AccelerateDecelerateInterpolator()
        // 设置动画结束后的监听
        translateAnimation.setAnimationListener(
            BubbleDisappearListener(this, lovecoinDomain, bubbleViewHolder)
        )

        // 启动动画
        lovecoinDomain.startAnimation(translateAnimation)
    }

    /**
     * Clickable bubbles are exactly those with no harvest in progress, so each of them gets one
     * request.
     */
    private fun getAllLoveCoin() {
        for (bubbleViewHolder in bubbleViewList) {
            if (bubbleViewHolder.view.isClickable) getLoveCoin(bubbleViewHolder)
        }
    }

    /**
     * Null until the adapter has a current fragment; callers that use !! assume one exists.
     */
    internal fun currentFragment(): VideoViewFragment? {
        return (viewPager.adapter as VideoViewPageAdapter).currentFragment
    }

    override fun onApplicationActive() {
        super.onApplicationActive()
    }

    override fun onApplicationInactive() {
        super.onApplicationInactive()
    }

    /**
     * Pauses the visible video fragment when the fragment stops; onResume resumes it.
     */
    override fun onStop() {
        super.onStop()
        val videoViewPageAdapter = viewPager.adapter as VideoViewPageAdapter
        val currentFragment = videoViewPageAdapter.currentFragment

        currentFragment?.pause()
    }

    /**
     * Pairs with the register call in initCoinBubbles so no tick reaches the hourly check after
     * the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.unregisterReceiver(timeTickReceiver)
    }

    /**
     * Redraws the lock state, which may have changed while another activity was in front, and
     * enables the selected dot again. The isInitialized check guards the lateinit indicator.
     */
    override fun onResume() {
        super.onResume()
        val videoViewPageAdapter = viewPager.adapter as VideoViewPageAdapter
        val currentFragment = videoViewPageAdapter.currentFragment

        currentFragment?.let {
            resetVideoFragment(it)
            currentFragment.resume()
        }

        if (currentSelected > 0 && this::indicator.isInitialized) {
            indicator.getChildAt(currentSelected - 1).isEnabled = true
        }
    }

    /**
     * Runs for every result, whatever resultCode is. An unlock refreshes the user through
     * GirlUnlockedCallback. A chat or monthly purchase closes the popup, then refreshes the user
     * and redraws and resumes the current fragment once the refresh completes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            Constants.RequestCodes.UNLOCK_GIRL -> {
                GlobalData.refreshUserInfo(GirlUnlockedCallback(this))
            }
            // 付钱后关闭pop窗口
            Constants.RequestCodes.UNLOCK_RADIO, Constants.RequestCodes.UNLOCK_TEXT, Constants.RequestCodes.MONTHLY -> {
                if (buyPopWindow.isShowing) {
                    buyPopWindow.dismiss()
                }
                GlobalData.refreshUserInfo {
                    val videoViewFragment = currentFragment()
                    if (videoViewFragment != null) {
                        resetVideoFragment(videoViewFragment)
                        videoViewFragment.resume()
                    }
                }
            }
        }
    }

    /**
     * Areas where addBubbleView may place a bubble; each CustomRect supplies a random point
     * through randomPlace().
     */
    companion object {
        val BUBBLE_RECTS = listOf(
            CustomRect(25, 130, 50, 250),
            CustomRect(275, 130, 50, 250),
            CustomRect(75, 340, 200, 40)
        )
    }
}
