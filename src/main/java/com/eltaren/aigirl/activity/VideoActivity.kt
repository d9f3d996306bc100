/*
 * Plays the video named by the intent's "link" extra full screen, using an ExoHlsPlayer whose
 * underlying ExoPlayer is bound to a PlayerView. Playback starts only once the player reports it
 * is prepared, and the screen closes by itself when playback ends. Player state callbacks show or
 * hide the progress bar, and cache callbacks set its secondary progress. The GlobalData
 * video-playing flag is set after prepare() and cleared on end, error, back press or the back
 * button. The player is paused and released on the two back paths, and released when the screen is destroyed.
 */
package com.eltaren.aigirl.activity

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.aliyun.iotx.linkvisual.media.video.PlayerException
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener
import com.aliyun.iotx.linkvisual.media.video.player.ExoHlsPlayer
import com.cangjie.basetool.utils.ToastHelper
import com.danikula.videocache.CacheListener
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.R
import com.eltaren.aigirl.service.HttpCacheManager
import java.io.File

class VideoActivity : AppCompatActivity(), CacheListener {
    private lateinit var videoView: PlayerView
    lateinit var player: ExoHlsPlayer
    private var link: String? = null
    /**
     * percentsAvailable is passed straight through as the progress bar's secondary progress, so
     * the bar shows how much of the video is cached.
     */
    override fun onCacheAvailable(cacheFile: File?, url: String?, percentsAvailable: Int) {
        findViewById<ProgressBar>(R.id.progressbar).setSecondaryProgress(percentsAvailable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_video)
        initBackButton()
        videoView = findViewById(R.id.videoView)

        player = ExoHlsPlayer(applicationContext)
        // Binds the view to the wrapped ExoPlayer so its frames render in this layout.
        videoView.setPlayer(player.getExoPlayer())
        videoView.requestFocus()
        player.setOnPlayerStateChangedListener(object : OnPlayerStateChangedListener {
            override fun onPlayerStateChange(state: Int) {
                // Buffering shows the bar, ended closes the screen, and every other state, such as
                // ready or idle, hides the bar.
                when (state) {
                    Player.STATE_BUFFERING -> {
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
                    }

                    Player.STATE_ENDED -> {
                        GlobalData.isVideoPlaying = false
                        finish()
                    }

                    else -> {
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                    }
                }
            }
        })
        player.setOnErrorListener(object : OnErrorListener {
            override fun onError(e: PlayerException) {
                // Playback stops and the flag clears, but the activity stays open showing the
                // error code and messages.
                player.stop()
                GlobalData.isVideoPlaying = false
                ToastHelper.showToast("${e.code},${e.message},${e.localizedMessage}", this@VideoActivity)
            }
        })
        player.setOnPreparedListener(object : OnPreparedListener {
            override fun onPrepared() {
                // Playback is started here, once prepare() has reported readiness, rather than
                // right after prepare() is called.
                player.start()
            }
        })
        // If the extras bundle or its "link" key is missing, null is passed as the data source.
        link = intent.extras?.getString("link")
        // The link plays through the cache proxy, whose callbacks reach onCacheAvailable.
        player.setDataSource(link?.let {
            HttpCacheManager.getProxy().registerCacheListener(this, it)
            HttpCacheManager.getProxyUrl(it)
        });
        player.prepare()
        // The flag goes true as soon as prepare() is called, before any frame plays.
        GlobalData.isVideoPlaying = true
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
        link?.let { HttpCacheManager.getProxy().unregisterCacheListener(this, it) }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The check guards teardown on the lateinit player, which is assigned in onCreate.
        if (this::player.isInitialized) {
            player.pause()
            player.release()
            GlobalData.isVideoPlaying = false
        }
    }

    private fun initBackButton() {
        findViewById<ImageView>(R.id.backButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The teardown matches onBackPressed, and finish() runs whether or not the player
                // was assigned.
                if (this@VideoActivity::player.isInitialized) {
                    player.pause()
                    player.release()
                    GlobalData.isVideoPlaying = false
                }
                finish()
            }
        })
    }
}
