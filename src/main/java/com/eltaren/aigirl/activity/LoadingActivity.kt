/*
 * Loading screen that shows the installed version name, asks the server about updates and routes
 * to the login or main screen. Each time the window gains focus, the installed versionCode is sent
 * to checkVersion with a CheckVersionCallback. The internal methods and public widget fields let
 * code outside the activity drive the flow; DownloadCompleteCallback, for one, writes updateMsg
 * and calls retryUpdate. The update popup is built once in onCreate. Tapping its button downloads
 * versionResponse.url through DownloadFileUtils with an UpdateDownloadObserver, and retryUpdate
 * re-enables the button after a failure.
 */
package com.eltaren.aigirl.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import com.eltaren.aigirl.R
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.data.entity.VersionResponse
import com.eltaren.aigirl.service.event.Events
import com.eltaren.aigirl.util.DownloadFileUtils
import kotlinx.android.synthetic.main.activity_loading.*

class LoadingActivity : LightFullScreenActivity() {

    private lateinit var packageInfo: PackageInfo
    // Not assigned in this class; it must be set before the update button is tapped, because
    // onUpdateBtnClick reads its type and url.
    lateinit var versionResponse: VersionResponse
    // Filled asynchronously by getLatestVersion in initUpdatePopWindow; it stays unset if that
    // reply has res false.
    lateinit var lastVersion: VersionResponse

    lateinit var updateBar: ProgressBar
    lateinit var updateMsg: TextView
    lateinit var updateVersionInfo: TextView
    lateinit var updateBtn: Button

    private lateinit var updatePopWindow: PopupWindow
    private lateinit var updateView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Events.sendEvent(this, "page_start")

        setContentView(R.layout.activity_loading)

        this.packageInfo = this.packageManager.getPackageInfo(this.packageName, 0)
        versionTv.text = "版本号 ${this.packageInfo.versionName}"

        initUpdatePopWindow()
    }

    override fun onPause() {
        super.onPause()

        // Dismissing fires the OnDismissListener, which restores window alpha to 1.
        if (updatePopWindow.isShowing) {
            updatePopWindow.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (updatePopWindow.isShowing) {
            updatePopWindow.dismiss()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Runs on every regain of focus, for example after returning from the unknown-sources
        // settings screen, so the version check is repeated each time.
        if (!hasFocus) return
        val versionCode = this.packageInfo.versionCode
        RestRepository.getInstance().checkVersion(versionCode, CheckVersionCallback(this))
    }

    internal fun startLogin() {
        val preferences = this.getSharedPreferences("login", Activity.MODE_PRIVATE)
        // With no stored token the server check is skipped and login opens directly; otherwise
        // StartLoginCallback receives the token check result.
        val token = preferences.getString("token", null)
        if (null == token) {
            startLoginActivity()
            return
        }
        RestRepository.getInstance().checkToken(token, StartLoginCallback(this))
    }

    internal fun startMainActivity() {
        // Finishing first means the back button cannot return to this loading screen.
        this.finish()
        WidgetUtils.startActivity(this@LoadingActivity, MainActivity::class.java)
    }

    internal fun startLoginActivity() {
        this.finish()
        WidgetUtils.startActivity(this, LoginActivity::class.java)
    }

    private fun initUpdatePopWindow() {
        updateView = LayoutInflater.from(this).inflate(R.layout.game_update, null)
        updateMsg = updateView.findViewById(R.id.updateMsg)
        updateMsg.text = resources.getString(R.string.game_update)
        updateBar = updateView.findViewById(R.id.updateBar)
        updateBar.progress = 0
        updateBar.visibility = View.INVISIBLE
        updateVersionInfo = updateView.findViewById(R.id.updateVersionInfo)
        updateVersionInfo.visibility = View.INVISIBLE
        // Asynchronous; the popup is created and usable before lastVersion and the version label
        // are set.
        RestRepository.getInstance().getLatestVersion(object : BaseCallBack<BaseBean<VersionResponse>> {
            override fun onSuccess(bean: BaseBean<VersionResponse>) {
                if (bean.res) {
                    lastVersion = bean.data
                    updateVersionInfo.text = "版本 ${lastVersion.name}"
                } else {
                    WidgetUtils.showToast(bean.errMsg)
                }
            }
        })
        updateBtn = updateView.findViewById(R.id.updateBtn)
        updateBtn.visibility = View.VISIBLE
        updateBtn.isClickable = true
        updateBtn.setOnClickListener {
            // From API 26 the user must allow this app to install packages; without that, the
            // per-app settings screen opens and the tap ends, so the user has to tap again after
            // granting it. Older versions skip the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                var hasInstallPermission = this.packageManager.canRequestPackageInstalls()
                if (!hasInstallPermission) {
                    val packageUri = Uri.parse("package:${this.packageName}")
                    val intent = Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageUri)
                    startActivity(intent)
                    return@setOnClickListener
                }
            }
            onUpdateBtnClick()
        }

        // Fixed size of 700 by 500 pixels, regardless of screen density.
        this.updatePopWindow = PopupWindow(updateView, 700, 500)
        updatePopWindow.isTouchable = true
        updatePopWindow.setOnDismissListener(PopupWindow.OnDismissListener { bgAlpha(1f) })
    }

    // Hiding and disabling the button prevents a second download while one runs; retryUpdate
    // reverses each of these changes.
    private fun onUpdateBtnClick() {
        updateBtn.text = "请稍等"
        updateBtn.alpha = 0.5f
        updateBtn.isClickable = false
        updateBtn.visibility = View.INVISIBLE
        updateBar.visibility = View.VISIBLE
        updateVersionInfo.visibility = View.VISIBLE
        // VERSION packages get the full-download message; every other type shares the generic
        // downloading message.
        when (versionResponse.type) {
            VersionResponse.PackageType.VERSION -> {
                updateMsg.text = resources.getString(R.string.game_update_info_download_full)
            }
            else -> {

                updateMsg.text = resources.getString(R.string.game_update_downloading)
            }
        }
        DownloadFileUtils.get().download(versionResponse.url, UpdateDownloadObserver(this))
    }

    // Returns the popup to its idle layout, with the retry message and the button labelled "重试".
    internal fun retryUpdate() {
        updateBar.progress = 0
        updateBar.visibility = View.INVISIBLE
        updateVersionInfo.visibility = View.INVISIBLE
        updateBtn.visibility = View.VISIBLE
        updateMsg.text = resources.getString(R.string.game_update_retry)
        updateBtn.text = "重试"
        updateBtn.alpha = 1.0f
        updateBtn.isClickable = true
    }

    internal fun showUpdatePopWindow() {
        // Dims the activity window to half opacity while the popup is shown; the dismiss listener
        // sets it back to 1.
        bgAlpha(0.5f)
        updatePopWindow.showAtLocation(updateView, Gravity.CENTER, 0, 0)
    }

    // FLAG_DIM_BEHIND is added on each call and never cleared, so later calls change only the
    // alpha value, for example 0.5 then 1.
    private fun bgAlpha(alpha: Float) {
        val window = this.window //获得窗体
        val params = window.attributes
        params.alpha = alpha
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = params
    }
}
