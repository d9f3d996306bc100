/*
 * Shows a vertical pager with one page per entry of GlobalData.nymphs, and each page holds a
 * horizontal pager of that entry's scene videos. Page listeners on both pagers pause the video
 * that is leaving and play the one that is selected, and the playing view is kept in the
 * companion's currentView. onCreateView fills the companion's shared views, dialogs and
 * animations, which the nested adapters and listeners read later. Holding the voice button records
 * audio and sets scrollStatus false, which ScrollEnableLayoutManager reads to stop both pagers,
 * and releasing it sends the recording. ChatResponseCallable then writes the reply into
 * currentView.
 */
package com.eltaren.aigirl.views.host

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.carlos.voiceline.mylibrary.VoiceLineView
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager
import com.squareup.picasso.Picasso
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.MyApplication
import com.eltaren.aigirl.R
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.activity.MainActivity
import com.eltaren.aigirl.activity.PayPopupWindow
import com.eltaren.aigirl.common.CustomInputDialog
import com.eltaren.aigirl.common.FullScreenVideoView
import com.eltaren.aigirl.common.InteractiveModel
import com.eltaren.aigirl.dto.GirlModel
import com.eltaren.aigirl.service.Client
import com.eltaren.aigirl.service.JsonRespCallback
import com.eltaren.aigirl.service.PermissionManager
import com.eltaren.aigirl.service.RecordManager
import com.eltaren.aigirl.util.StringUtils
import org.json.JSONObject

class HostView2 : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The voice overlay views go into companion properties so that the nested adapters' touch
        // listeners can reach them. Each call to onCreateView overwrites what the previous one
        // stored.
        val view = inflater.inflate(R.layout.host_view2, container, false)
        voiceInfoDialog = view.findViewById(R.id.yuyin_info)
        voiceLayout = view.findViewById(R.id.yuyin_layout)
        voiceCancel = view.findViewById(R.id.yuyin_cancel)
        initView(view)
        // activity!! throws if the fragment is not attached. currentActivity is assigned after
        // initView but before the view is returned, and VideoAdapter's permission request reads
        // it.
        currentActivity = activity!!
        largeToNormalAnimation = AnimationUtils.loadAnimation(
            context, R.anim.normal_to_large
        )
        inputDialog = CustomInputDialog(currentActivity, R.style.inputDialog)
        // Moves the view sideways from -20% to +20% of its own width with no vertical movement.
        // With REVERSE and INFINITE set below, it swings back and forth every 400 ms until it is
        // cancelled.
        animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            -0.2f,
            Animation.RELATIVE_TO_SELF,
            0.2f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f
        )
        animation!!.duration = 400
        animation!!.repeatMode = Animation.REVERSE
        animation!!.repeatCount = Animation.INFINITE
        payWindow = PayPopupWindow(currentActivity)
        return view
    }

    override fun onPause() {
        super.onPause()
        // The guard is needed because currentView is lateinit and is set only when the first card
        // binds or a page is selected. Reading it earlier throws
        // UninitializedPropertyAccessException.
        if (isCurrentViewInitialized) currentView.pause()
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes only while GlobalData.currentInHost is true, so resuming the activity
        // on another screen leaves the video paused.
        if (GlobalData.currentInHost && isCurrentViewInitialized) currentView.play()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Each time the fragment becomes visible, the status bar is changed again, as long as
            // the fragment still has an activity.
            if (activity != null) WidgetUtils.changeStatusBar(activity!!, true)
            if (isCurrentViewInitialized) currentView.play()
        } else {
            if (isCurrentViewInitialized) currentView.pause()
        }
    }

    private fun initView(view: View) {
        val mainRecyclerView = view.findViewById<RecyclerView>(R.id.main_recycler)
        // 使用自定义LayoutManager，scrollStatus 为 false 时禁止滚动
        val mLayoutManager = ScrollEnableLayoutManager(context!!, ViewPagerLayoutManager.VERTICAL)
        mainRecyclerView.layoutManager = mLayoutManager
        // adapter
        val mAdapter = MainAdapter(GlobalData.nymphs, this)
        mainRecyclerView.adapter = mAdapter
        mLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {}
            override fun onPageRelease(isNext: Boolean, position: Int) {
                // The leaving page is picked by child index, not by adapter position. Going
                // forward it is child 0, so a swipe from page 3 to page 4 releases page 3. Going
                // back it is child 1. This assumes both pages are attached during the swipe.
                val index = if (isNext) 0 else 1
                val itemView = (mainRecyclerView.getChildAt(index)
                    .findViewById<View>(R.id.view_recycler) as RecyclerView)
                releaseVideo(itemView, 0)
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // findViewByPosition returns null for a page that is not laid out. currentNymph is
                // still updated in that case, but no video starts.
                val itemView = mLayoutManager.findViewByPosition(position)
                GlobalData.currentNymph = GlobalData.nymphs[position]
                itemView?.let {
                    (it
                        .findViewById<View>(R.id.view_recycler) as RecyclerView).let { it2->
                        playVideo(it2)
                    }
                }
            }
        })
    }

    fun playVideo(recyclerView: RecyclerView) {
        // Always takes the first attached child of the scene pager. The parent_video_view found
        // there becomes currentView.
        val videoView = recyclerView.getChildAt(0).findViewById<FullScreenVideoView>(R.id.parent_video_view)
        play(videoView)
    }

    fun releaseVideo(recyclerView: RecyclerView, index: Int) {
        // index must name an attached child. getChildAt gives null otherwise, and findViewById on
        // that null throws.
        val videoView = recyclerView.getChildAt(index).findViewById<FullScreenVideoView>(R.id.parent_video_view)
        release(videoView)
    }

    /**********************
     * Video View controller
     */
    private fun play(videoView: FullScreenVideoView) {
        // Saving the view first lets onPause, onResume, setUserVisibleHint and
        // ChatResponseCallable act on it.
        currentView = videoView
        currentView.play()
    }

    private fun release(videoView: FullScreenVideoView) {
        // Releasing pauses the video and clears its talk info, but currentView is left unchanged.
        videoView.pause()
        videoView.cleanTalkInfo()
    }

    /**********************
     * Main Adapter
     */
    class MainAdapter(var mData: List<GirlModel>, var view: HostView2) :
        RecyclerView.Adapter<MainAdapter.VH>() {
        class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var videoRecyclerView: RecyclerView = itemView.findViewById(R.id.view_recycler)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(
                LayoutInflater.from(parent.context).inflate(R.layout.view_video_recycler, parent, false)
            )
        }

        /**
         * Every bind makes a new horizontal layout manager, adapter and page listener. A recycled
         * holder therefore starts a new scene pager for its new position.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val manager  = ScrollEnableLayoutManager(MyApplication.context, RecyclerView.HORIZONTAL)
            holder.videoRecyclerView.layoutManager = manager
            // The outer position is passed as indexOfParent, so VideoAdapter can tell when it is
            // binding the first girl.
            holder.videoRecyclerView.adapter = VideoAdapter(mData[position], position)
            initListener(holder.videoRecyclerView)
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        private fun initListener(recyclerView: RecyclerView) {
            (recyclerView.layoutManager as ViewPagerLayoutManager).setOnViewPagerListener(object : OnViewPagerListener {
                override fun onPageRelease(isNext: Boolean, position: Int) {
                    // Uses the same child-index rule as the outer pager: 0 when moving forward, 1
                    // when moving back.
                    val index = if (isNext) 0 else 1
                    view.releaseVideo(recyclerView, index)
                }

                override fun onPageSelected(position: Int, isBottom: Boolean) {
                    // The selected position is ignored, and the first attached scene view is
                    // played.
                    view.playVideo(recyclerView)
                }

                override fun onInitComplete() {
                }
            })
        }
    }

    /**********************
     * Video Adapter
     */
    class VideoAdapter(var girlModel: GirlModel, var indexOfParent: Int) : RecyclerView.Adapter<VideoAdapter.VH>() {
        class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var fullScreenVideoView: FullScreenVideoView

            init {
                fullScreenVideoView = itemView.findViewById(R.id.parent_video_view)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(
                LayoutInflater.from(parent.context).inflate(R.layout.view_video, parent, false)
            )
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            // getItemCount returns sceneInfo.size, so position is always a valid scene index.
            val s = girlModel.sceneInfo[position]
            val fs = holder.fullScreenVideoView
            // initItem runs first because the fields read below, such as actionBtn and nickName,
            // are set up from the item view.
            fs.initItem(holder.itemView)
            // Android's setOnClickListener turns clickable back on, so the listener set further
            // down makes actionBtn clickable again.
            fs.actionBtn.isClickable = false
            //初始化加载视频信息
            if (indexOfParent == 0 && position == 0) fs.setPlayWhenPrepare(true)
            // Writes the girl's name onto the shared scene object before init reads it.
            s.girlName = girlModel.name
            fs.init(MyApplication.context.applicationContext, s, currentModel)
            // Setting currentView here lets pause and resume work before the user has swiped.
            if (indexOfParent == 0 && position == 0) currentView = fs

            // The contains check keeps a rebound view from being listed twice. Nothing in this
            // class removes entries.
            if (!initializedView.contains(fs)) initializedView.add(fs)

            //设置标题信息
            fs.nickName.text = "@" + girlModel.name
            // Every card shows the same user-wide values, not values tied to this girl.
            fs.loveValue.text = StringUtils.formatAmount(GlobalData.user.favoriteValue.toLong())
            fs.loveIcon.text = StringUtils.formatAmount(GlobalData.user.loveCoin)
            Picasso.with(MainActivity.mContext).load(girlModel.icon).into(fs.iconCircle)
            Picasso.with(MainActivity.mContext).load(girlModel.icon).into(fs.smallIcon)
            fs.liaoAnim.setOnClickListener(
                ChatModeClickListener(fs)
            )
            // These listeners are used as values, not built, so all cards share them. The chat
            // mode, unlock scene and chat listeners are created for each card.
            fs.iconCircle.setOnClickListener(GirlPageClickListener)
            fs.loveIconLl.setOnClickListener(MarketPageClickListener)
            fs.fbLayout.setOnClickListener(FeedBackClickListener)
            fs.actionBtn.setOnClickListener(UnlockSceneClickListener(this, fs, s))
            fs.backIcon.setOnClickListener(FreeModeClickListener)
            initTalk(fs)
            fs.shareLayout.setOnClickListener(SharePopupClickListener)
        }

        private fun initTalk(target: FullScreenVideoView) {
            target.textBtn.setOnClickListener(TextChatClickListener(target))
            target.talkTipBtn.setOnClickListener(HotWordChatClickListener(target))
            // These locals are captured by the touch listener, so each voice button keeps its own
            // gesture state.
            var voiceTouchStartY = 0f
            var isVoiceCancel = false
            target.voiceBtn.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Stops both pagers from scrolling while the finger is down, so
                            // dragging to cancel cannot turn the page.
                            scrollStatus = false
                            voiceTouchStartY = event.y
                            // Without the permission only the request dialog is shown, and no
                            // recording starts for this touch. ACTION_UP still calls stopRecorder,
                            // and its result decides whether anything is sent.
                            if (!PermissionManager.INSTANCE.hasPermissions(MyApplication.context, Manifest.permission.RECORD_AUDIO)) {
                                // no permission
                                PermissionManager.INSTANCE.requestPermissions(
                                    currentActivity,
                                    listOf(Manifest.permission.RECORD_AUDIO),
                                    "语音聊天需要使用录音权限，您是否同意授权？",
                                    PermissionManager.EMPTY_LISTENER
                                )
                            } else {
                                startRecord()
                            }
                        }
                        // event.y shrinks as the finger moves up. For example, starting at 500 and
                        // moving to 430 gives 70, which is more than 60, so the cancel icon shows.
                        // Moving back below that threshold clears the cancel state again.
                        MotionEvent.ACTION_MOVE -> if (voiceTouchStartY - event.y > 60) {
                            voiceCancel.visibility = View.VISIBLE
                            isVoiceCancel = true
                        } else {
                            voiceCancel.visibility = View.INVISIBLE
                            isVoiceCancel = false
                        }
                        MotionEvent.ACTION_UP -> {
                            voiceLayout.visibility = View.INVISIBLE
                            voiceCancel.visibility = View.INVISIBLE
                            scrollStatus = true
                            // The recording is sent only when stopRecorder returns true and the
                            // gesture was not cancelled. Scrolling is turned back on either way.
                            if (RecordManager.stopRecorder() && !isVoiceCancel) {
                                // complete record
                                val thinking = target.thinking
                                // Shows the thinking indicator while the server reply is pending.
                                if (thinking.visibility == View.INVISIBLE) thinking.visibility =
                                    View.VISIBLE
                                // The reply goes to ChatResponseCallable, which writes into
                                // currentView rather than into target.
                                Client.sendRecord(
                                    RecordManager.recordPath, target.scene.girlId,
                                    target.scene.id, ChatResponseCallable()
                                )
                            }
                        }
                        // A cancelled gesture stops the recorder and throws the result away,
                        // hiding the overlay and turning scrolling back on.
                        MotionEvent.ACTION_CANCEL -> {
                            voiceLayout.visibility = View.INVISIBLE
                            voiceCancel.visibility = View.INVISIBLE
                            scrollStatus = true
                            RecordManager.stopRecorder()
                        }
                        else -> {}
                    }
                    // never consume the event
                    return false
                }
            })
        }

        private fun startRecord() {
            // Shows the recording overlay before recording starts. VoiceVolumeListener receives
            // volume updates from RecordManager.
            voiceLayout.visibility = View.VISIBLE
            RecordManager.startRecord(VoiceVolumeListener())
        }

        override fun getItemCount(): Int {
            return girlModel.sceneInfo.size
        }
    }

    /**
     * Static state shared by every instance and by the nested adapters and callbacks. The lateinit
     * values throw if they are read before onCreateView sets them.
     */
    companion object {
        lateinit var currentActivity: Activity
        lateinit var inputDialog: CustomInputDialog
        lateinit var voiceInfoDialog: VoiceLineView
        lateinit var voiceCancel: ImageView
        lateinit var voiceLayout: RelativeLayout
        lateinit var largeToNormalAnimation: Animation
        lateinit var animation: Animation
        lateinit var currentView: FullScreenVideoView
        var initializedView: MutableList<FullScreenVideoView> = ArrayList()
        lateinit var payWindow: PayPopupWindow
        /**
         * Starts as FREE and is passed to each scene view when it binds.
         */
        var currentModel = InteractiveModel.FREE
        /**
         * Read by ScrollEnableLayoutManager on each scroll check. The voice button's touch
         * handling switches it.
         */
        var scrollStatus = true
        /**
         * Uses a property reference's isInitialized so callers can test currentView without
         * triggering the lateinit exception.
         */
        val isCurrentViewInitialized get() = ::currentView.isInitialized
    }

    /**
     * One class serves both pagers, and ori picks vertical or horizontal. The scrollStatus check
     * below applies to both.
     */
    class ScrollEnableLayoutManager(var context: Context, ori: Int) :
        ViewPagerLayoutManager(context, ori) {

        override fun canScrollVertically(): Boolean {
            // When scrollStatus is false this returns false. Otherwise the base class decides,
            // which also depends on the orientation.
            return if (scrollStatus) {
                super.canScrollVertically()
            } else {
                scrollStatus
            }
        }

        override fun canScrollHorizontally(): Boolean {
            return if (scrollStatus) {
                super.canScrollHorizontally()
            } else {
                scrollStatus
            }
        }
    }

    class ChatResponseCallable : JsonRespCallback() {
        override fun onJson(jsonResp: JSONObject) {
            // A reply without data is ignored.
            if (jsonResp.has("data")) {
                jsonResp.getJSONObject("data").let {data->
                    if (data.has("originQuery")) {
                        // originQuery is cast to String and added as talk info with false, so a
                        // value that is not a string throws ClassCastException.
                        data.get("originQuery").let {
                            val originQuery = it as String
                            currentView.addTalkInfo(originQuery, false)
                        }
                    }
                    if (data.has("say")) {
                        val say = data.get("say") as String
                        // When say is present, the three reply URLs are required too, because
                        // JSONObject.get throws JSONException for a missing key.
                        val replyStartUrl = data.get("replyStartUrl") as String
                        val replyMiddleUrl = data.get("replyMiddleUrl") as String
                        val replyEndUrl = data.get("replyEndUrl") as String
                        currentView.playIntent(say, replyStartUrl, replyMiddleUrl, replyEndUrl)
                    }
                }
            }
        }
    }
}
