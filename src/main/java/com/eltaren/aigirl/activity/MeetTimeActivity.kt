/*
 * Lists one girl's videos and lets the user play unlocked ones, unlock the next one with keys, or
 * pay for it. Videos unlock in order: firstLockVideoId is the first locked id, taken from the
 * user's ownGirls entry for girlId. openVideo compares a tapped video to that id to choose between
 * playing, unlocking or refusing. A server unlock, or a payment result returning as PAY_VIDEO,
 * refreshes GlobalData's user and passes the new id to the adapter. playVideo asks for
 * confirmation when Wi-Fi is not available, then starts VideoActivity.
 */
package com.eltaren.aigirl.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import android.widget.TextView
import androidx.databinding.DataBindingUtil

import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.R
import com.eltaren.aigirl.ResourceUtils
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.adapter.VideoItemAdapter
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.databinding.ActivityMeetTimeBinding
import com.eltaren.aigirl.dto.PayModel
import com.eltaren.aigirl.dto.PayType
import com.eltaren.aigirl.dto.VideoModel
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.event.Events
import com.eltaren.aigirl.util.NetworkUtils

import java.math.BigDecimal
import java.util.HashMap

class MeetTimeActivity : LightFullScreenActivity() {
    /**
     * Replaced in initUserInfo by the girlId extra of the launching intent.
     */
    var girlId: String = "1"
    /**
     * Ids below this one are unlocked, this one is the next that can be unlocked, and higher ones
     * stay blocked.
     */
    var firstLockVideoId: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meet_time)
        initUserInfo()
        initVideoList()

        findViewById<TextView>(R.id.meetReturnBar).setOnClickListener { finish() }
    }

    private fun initUserInfo() {
        val binding = DataBindingUtil.setContentView<ActivityMeetTimeBinding>(
            this,
            R.layout.activity_meet_time
        )
        val bundle = intent.extras
        // The intent must carry a girlId string, or the non-null assertion throws.
        this.girlId = bundle?.getString("girlId")!!
        binding.user = GlobalData.user
    }
    private fun refresh() {

        // checkNotNull throws if the user has no ownGirls entry for this girl. The lambda only
        // supplies the exception message.
        firstLockVideoId = checkNotNull(GlobalData.user.ownGirls[this.girlId]) { 1 }
        val videoListView = findViewById<ListView>(R.id.videoListView)
        val adapter = videoListView.adapter as VideoItemAdapter
        adapter.refresh(firstLockVideoId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs only for the pay screen started by payForVideo. The user info is reloaded before
        // the list, so the new unlock position is used.
        if (requestCode == PAY_VIDEO) {
            GlobalData.refreshUserInfo {
                refresh()
            }
        }

    }
    private fun initVideoList() {
        // Read before the adapter is built, because the adapter gets this id when it is created.
        firstLockVideoId = checkNotNull(GlobalData.user.ownGirls[this.girlId]) { 1 }
        val videoListView = findViewById<ListView>(R.id.videoListView)
        videoListView.adapter = VideoItemAdapter(this, firstLockVideoId, this.girlId)
    }

    fun openVideo(videoInfo: VideoModel) {
        // Example with firstLockVideoId 3: video 2 plays at once, video 3 goes through the unlock
        // path, and video 4 gets the in-order toast.
        if (videoInfo.id == firstLockVideoId) {
            val userMaterial = GlobalData.user.materialCount
            val needMaterial = videoInfo.useMaterial
            // Unlocking costs useMaterial keys from the user's materialCount, and the server is
            // only called when the user has enough.
            if (needMaterial > userMaterial) {

                WidgetUtils.showToast("您没有足够的 小钥匙 解锁nei～")
            } else {
                RestRepository.getInstance()
                    .unlockVideo(
                        GlobalData.uid,
                        this.girlId,
                        videoInfo.id,
                        videoInfo.useMaterial,
                        videoInfo.income,
                        object : BaseCallBack<BaseBean<Any>> {
                            override fun onSuccess(bean: BaseBean<Any>?) {
                                // A successful call can still report res false. In that case the
                                // server's errMsg is shown and nothing is played.
                                if (bean!!.res) {
                                    playVideo(videoInfo)
                                    // Playback starts at once, while the unlock position and the
                                    // income toast wait for the refreshed user data.
                                    GlobalData.refreshUserInfo {
                                        firstLockVideoId = GlobalData.user.ownGirls[girlId]!!
                                        val videoListView =
                                            findViewById<ListView>(R.id.videoListView)
                                        val adapter = videoListView.adapter as VideoItemAdapter
                                        adapter.refresh(firstLockVideoId)
                                        WidgetUtils.showToast("增加" + videoInfo.income + "情感值")
                                    }
                                } else {
                                    WidgetUtils.showToast(bean.errMsg)
                                }
                            }
                        })
            }
        } else {
            // Ids above the unlock position are refused, so videos must be unlocked one at a time.
            if (videoInfo.id > firstLockVideoId) {
                WidgetUtils.showToast("需要顺序解锁哦")
            } else {
                playVideo(videoInfo)
            }
        }
    }

    internal fun playVideo(videoInfo: VideoModel) {
        // When Wi-Fi is not available, a dialog runs first, and only its positive button goes on
        // to initVideo.
        if (!NetworkUtils.isWifiAvailable(this)) {
            val cancelDialog = AlertDialog.Builder(this)
            cancelDialog.setTitle("提示")
            cancelDialog.setMessage("您当前网络未连接WIFI，确定要继续播放么")
            cancelDialog.setCancelable(true)

            cancelDialog.setPositiveButton(
                "确定"
            ) { dialog, id ->
                dialog.cancel()
                initVideo(videoInfo)
            }

            cancelDialog.setNegativeButton(
                "取消"
            ) { dialog, id -> dialog.cancel() }


            val alert = cancelDialog.create()
            alert.show()
            return
        }
        initVideo(videoInfo)
    }

    private fun initVideo(videoInfo: VideoModel) {
        val intent = Intent(this, VideoActivity::class.java)
        intent.putExtra("girlId", this.girlId)
        intent.putExtra("videoId", videoInfo.id)
        // The stored link is turned into a playable URL by ResourceUtils before it is passed to
        // VideoActivity.
        intent.putExtra("link", ResourceUtils.getActualUrl(videoInfo.link))
        startActivity(intent)
    }

    fun getMaterial() {
        val intent = Intent(this, MainActivity::class.java)
        // Page 2 opens the page in MainActivity where more material can be obtained. This activity
        // then finishes.
        intent.putExtra("page", 2)
        startActivity(intent)
        finish()
    }

    fun payForVideo(videoInfo: VideoModel) {
        val intent = Intent(this, PayActivity::class.java)
        val payModel =
            PayModel(PayType.UNLOCK_VIDEO, 1, BigDecimal(videoInfo.price).setScale(1, BigDecimal.ROUND_DOWN))
        payModel.props["girlId"] = this.girlId
        payModel.props["videoId"] = videoInfo.id
        payModel.props["income"] = videoInfo.income
        intent.putExtra("payModel", payModel)
        // Started for a result, so onActivityResult can match PAY_VIDEO and refresh the list.
        this.startActivityForResult(intent, PAY_VIDEO)

        // An analytics event with the same girl and video is sent as soon as the pay screen has
        // been started.
        val instrMap = HashMap<String, String>()
        instrMap["payType"] = PayType.UNLOCK_VIDEO.toString()
        instrMap["girlId"] = this.girlId
        instrMap["videoId"] = videoInfo.id.toString()
        Events.sendEvent(this, "pay", instrMap)
    }

    companion object {
        /**
         * Request code that links payForVideo to onActivityResult.
         */
        private const val PAY_VIDEO = 1003
    }
}
