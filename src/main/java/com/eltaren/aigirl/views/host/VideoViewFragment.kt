/*
 * Shows one character's video page. A looping main clip plays on a SurfaceView, and one-off clips
 * (a server-chosen greeting, or a clip picked by intent key) take over the same surface for a
 * while. Two MediaPlayers share the surface holder: showVideoView and showGreetVideoView swap
 * which one draws, and the cover image fades out once either draws. Playback starts only through
 * resume, which needs the character to be unlocked and the surface to exist; otherwise
 * waitToResume holds the start until surfaceCreated. When a one-off clip completes, the main
 * player is reattached and restarted.
 */
package com.eltaren.aigirl.views.host

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.squareup.picasso.Picasso
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.R
import com.eltaren.aigirl.ResourceUtils
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.dto.GirlModel
import com.eltaren.aigirl.service.GirlVideosDownloadManager
import com.eltaren.aigirl.service.HttpCacheManager
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.data.entity.GreetResponse

@SuppressLint("ValidFragment")
class VideoViewFragment(val girlId: String, videoInfo: GirlModel) :
    Fragment(), SurfaceHolder.Callback {
    private val girlModel: GirlModel = videoInfo

    companion object {
        /**
         * Intent key that getUriByIntent resolves to the looping main clip.
         */
        val VIDEO_NORMAL = "FAQ_NORMAL"
    }

    lateinit var videoBg: ImageView
    lateinit var greetMediaPlayer: MediaPlayer
    lateinit var mainMediaPlayer: MediaPlayer
    lateinit var surfaceView: SurfaceView
    lateinit var surfaceHolder: SurfaceHolder

    /**
     * Set only after startMainVideo has given the current main player a data source and started
     * it. While it is false, resume goes through startMainVideo instead of a plain start.
     */
    var mainVideoStarted = false

    //surface被销毁时置为true，重建后再恢复播放
    var surfaceViewDestroyed = false
    /**
     * Set by resume when the surface is gone, so that surfaceCreated replays resume once the
     * surface is back.
     */
    var waitToResume = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(R.layout.video_page_view, container, false)
        Picasso.with(context)
            ?.load(ResourceUtils.getActualUrl(girlModel.icon))
            ?.into(layout.findViewById<ImageView>(R.id.avatarImage))

        val titleText: TextView = layout.findViewById<TextView>(R.id.titleText)
        titleText.text = girlModel.name

        surfaceView = layout.findViewById<SurfaceView?>(R.id.surfaceView)!!
        surfaceHolder = surfaceView.holder
        surfaceHolder!!.addCallback(this)

        videoBg = layout.findViewById<ImageView>(R.id.videoBg)!!
        Picasso.with(context)
            ?.load(ResourceUtils.getActualUrl(girlModel.coverImage))?.fit()?.into(videoBg)
        // At this point neither player has started, so this only shows the cover at full opacity
        // until playback begins.
        pause()
        return layout
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        // surfaceCreated builds a fresh main player, so the started flag is cleared to make the
        // next resume load and prepare it again.
        surfaceViewDestroyed = true
        mainVideoStarted = false
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        // Each new surface gets a new, idle main player, and the previous one is released.
        initMainVideo()
        //surface view 有重建的可能，所以需要重新play
        if (waitToResume) {
            surfaceViewDestroyed = false
            resume()
        }
        // The flag is cleared even when no resume was pending, so later showVideoView calls attach
        // the display again.
        surfaceViewDestroyed = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Players are created lazily, so one or both may never exist.
        if (::mainMediaPlayer.isInitialized) {
            mainMediaPlayer.release()
        }
        if (::greetMediaPlayer.isInitialized) {
            greetMediaPlayer.release()
        }
    }

    private fun initMainVideo() {
        if (::mainMediaPlayer.isInitialized) {
            mainMediaPlayer.release()
        }
        // The player starts without a data source; startMainVideo supplies it on the next resume.
        mainMediaPlayer = createMediaPlayer()
        mainMediaPlayer!!.setOnVideoSizeChangedListener(mSizeChangedListener)
        mainMediaPlayer!!.isLooping = true
    }

    private fun initGreetVideo() {
        if (::greetMediaPlayer.isInitialized) {
            greetMediaPlayer.reset()
            greetMediaPlayer.release()
        }
        greetMediaPlayer = createMediaPlayer()
        greetMediaPlayer!!.setOnVideoSizeChangedListener(mSizeChangedListener)
        greetMediaPlayer!!.setOnPreparedListener(greetVideoOnPreparedListener)
        greetMediaPlayer!!.setOnCompletionListener(greetVideoOnCompletionListener)
    }

    private fun startMainVideo() {
        // prepare() is synchronous, so this blocks the calling thread until the local clip is
        // ready, then starts it at once.
        val uriByIntent = getUriByIntent(VIDEO_NORMAL)
        mainMediaPlayer.setDataSource(context, uriByIntent)
        mainMediaPlayer.prepare()
        mainMediaPlayer.start()
        showVideoView()
        mainVideoStarted = true
    }

    private fun createMediaPlayer(): MediaPlayer {
        val player = MediaPlayer()
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        return player
    }

    /**
     * Each call rebuilds the one-off player, so any clip still playing or preparing is dropped.
     * The optional callbacks fire once, at the first info event and at completion.
     */
    fun playVideoByIntent(
        intent: String,
        onPlayStart: (() -> Unit)? = null,
        onPlayEnd: (() -> Unit)? = null
    ) {
        val uriByIntent = getUriByIntent(intent)
        initGreetVideo()
        onPlayStart?.apply {
            // One-shot listener: the first info event from the new player runs onPlayStart and
            // then removes itself.
            greetMediaPlayer.setOnInfoListener(object : MediaPlayer.OnInfoListener {
                override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                    invoke()
                    greetMediaPlayer.setOnInfoListener(null)
                    return false
                }
            })
        }
        onPlayEnd?.apply {
            // Wraps the default completion: it runs onPlayEnd, switches back to the main clip,
            // then restores the default listener for later clips.
            greetMediaPlayer.setOnCompletionListener(
                object : MediaPlayer.OnCompletionListener {
                    override fun onCompletion(mp: MediaPlayer?) {
                        invoke()
                        greetVideoOnCompletionListener.onCompletion(mp)
                        greetMediaPlayer.setOnCompletionListener(greetVideoOnCompletionListener)
                    }
                })
        }

        playOnGreetVideo(uriByIntent)
    }

    fun playGreet() {
        RestRepository.getInstance().greet(GlobalData.uid,
            object : BaseCallBack<BaseBean<GreetResponse>> {
                override fun onSuccess(t: BaseBean<GreetResponse>) {
                    // A response that arrives after the fragment is detached is ignored, and so is
                    // a failed one.
                    if (t.res && isAdded) {
                        var url =
                            "https://video-assets.example/video/${girlId}/greet/${t.data!!.greetingCode}.mp4"
                        // The remote URL is swapped for the cache proxy's URL before playback.
                        url = HttpCacheManager.getProxyUrl(url)
                        initGreetVideo()
                        playOnGreetVideo(Uri.parse(url))
                    }
                }
            }
        )
    }

    private fun playOnGreetVideo(url: Uri) {
        greetMediaPlayer.setDataSource(context, url)
        // Start happens later in greetVideoOnPreparedListener, once async preparation ends.
        greetMediaPlayer.prepareAsync()
    }

    fun pause() {
        videoBg.alpha = 1f;
        // The main player is paused only after it was started for the current surface; the one-off
        // player only if it is actually playing.
        if (mainVideoStarted) {
            mainMediaPlayer!!.pause()
        }
        if (::greetMediaPlayer.isInitialized) {
            if (greetMediaPlayer!!.isPlaying) {
                greetMediaPlayer!!.pause()
            }
        }
    }

    fun resume() {
        if (unlocked()) {
            //等待surface重建后再恢复播放
            if (surfaceViewDestroyed) {
                waitToResume = true
                return;
            }
            waitToResume = false
            showVideoView()
            if (!mainVideoStarted) {
                startMainVideo()
            } else {
                mainMediaPlayer!!.start()
            }
            // A greeting is fetched only while the host screen is current and no other video is
            // marked as playing.
            if (GlobalData.currentInHost && !GlobalData.isVideoPlaying) {
                playGreet()
            }
        }
    }

    private fun invisibleVideoBg() {
        // Fades the cover from its current opacity to 0 over 500 ms, and only while it is still
        // visible.
        if (videoBg.alpha > 0) {
            val fadeOut = ObjectAnimator.ofFloat(videoBg, "alpha", 0f)
            fadeOut.duration = 500
            fadeOut.start()
        }
    }

    private val greetVideoOnPreparedListener = object : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer?) {
            // If another video started while this clip was preparing, it stays prepared but is
            // never started or shown.
            if (!GlobalData.isVideoPlaying) {
                mp!!.start()
                showGreetVideoView()
            }

        }
    }

    private val greetVideoOnCompletionListener = object : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer?) {
            // Gives the surface back to the main player and continues the loop from where it
            // paused.
            showVideoView()
            mainMediaPlayer.start()
        }
    }

    private fun showVideoView() {
        // While the surface is gone, neither player gets a display.
        if (!surfaceViewDestroyed) {
            if (::greetMediaPlayer.isInitialized) {
                greetMediaPlayer!!.setDisplay(null)
            }

            mainMediaPlayer.setDisplay(surfaceHolder)
            invisibleVideoBg()
        }
    }

    private fun showGreetVideoView() {
        // The main clip is paused even without a surface, so the two players never play audio at
        // the same time.
        if (mainMediaPlayer.isPlaying) {
            mainMediaPlayer!!.pause()
        }
        if (!surfaceViewDestroyed) {
            mainMediaPlayer!!.setDisplay(null)
            greetMediaPlayer.setDisplay(surfaceHolder)
            invisibleVideoBg()
        }
    }

    internal var mSizeChangedListener: MediaPlayer.OnVideoSizeChangedListener =
        object : MediaPlayer.OnVideoSizeChangedListener {
            override fun onVideoSizeChanged(
                mp: MediaPlayer?,
                width: Int,
                height: Int
            ) {
                // Both players draw stretched to fill the view, so one axis is scaled up to undo
                // the distortion. Example: a 1080x1920 view and a 1280x720 video give widthRatio
                // 0.84375 and heightRatio 2.667, so scaleX becomes about 3.16 and scaleY 1. Equal
                // ratios leave the scale unchanged.
                val viewWidth = surfaceView.width
                val viewHeight = surfaceView.height
                val widthRatio = viewWidth.toFloat() / mp!!.videoWidth
                val heightRatio = viewHeight.toFloat() / mp.videoHeight

                if (widthRatio != heightRatio) {
                    if (widthRatio > heightRatio) {
                        val scale = widthRatio / heightRatio
                        surfaceView.scaleY = scale
                        surfaceView.scaleX = 1f
                    } else {
                        val scale = heightRatio / widthRatio
                        surfaceView.scaleX = scale
                        surfaceView.scaleY = 1f
                    }
                }
            }
        }


    private fun makeVideoViewFit(videoView: SurfaceView, player: MediaPlayer) {
        val viewHeight = videoView.height
        val viewWidth = videoView.width
        val videoHeight = player.videoHeight
        val videoWidth = player.videoWidth
        val videoAspectRatio = videoWidth.toFloat() / viewWidth
        val viewAspectRatio = videoHeight.toFloat() / viewHeight
        var scale = 1f
        if (videoAspectRatio > viewAspectRatio) {
            scale = videoAspectRatio / viewAspectRatio
        } else {
            scale = viewAspectRatio / videoAspectRatio
        }
        videoView.scaleX = scale
        videoView.scaleY = scale
    }

    fun unlocked(): Boolean {
        val ownGirls = GlobalData.user.ownGirls
        // Unlocked means the user's ownership map has a positive count for this girlId. A missing
        // map or a missing entry counts as locked.
        if (ownGirls != null && ownGirls.containsKey(girlId) && ownGirls[girlId]!! > 0) {
            return true
        }
        return false
    }


    private fun getUriByIntent(intent: String): Uri {
        // Resolves an intent key to this character's video URI through the download manager.
        return GirlVideosDownloadManager.getUriByIntent(girlId, intent)
    }

}
