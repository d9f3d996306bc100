/*
 * Shows a full-screen, non-cancelable progress dialog while the download manager reports progress,
 * then dismisses it and runs the callback. onStart must run first, because it creates the dialog and
 * progress bar that onProgress later uses. callBack runs when progress reaches the total or when
 * the download is cancelled.
 */
package com.eltaren.aigirl.activity

import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.ProgressBar

import com.eltaren.aigirl.R
import com.eltaren.aigirl.service.GirlVideosDownloadManager

class MainProgressListener(private val activity: MainActivity, parent: ViewGroup, private val callBack: () -> Unit) :
    GirlVideosDownloadManager.ProgressListener {
    private lateinit var dialog: Dialog
    private lateinit var progressBar: ProgressBar

    override fun onStart(totalCount: Int) {
        dialog = Dialog(activity, R.style.defaultDialog)
        dialog.show()
        // The layout is set after show(), and MATCH_PARENT on both axes, so the dialog fills the
        // whole window.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.setContentView(R.layout.download_view)
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                val repeatCount = event.repeatCount
            }
            false
        })
        dialog.setCancelable(false)
        progressBar = dialog.findViewById(R.id.progressBar)
        progressBar.progress = 0
        // Max is the total count, so progress values are expected in the same units as totalCount.
        progressBar.max = totalCount
    }

    override fun onCancel() {
        if (this::dialog.isInitialized) dialog.dismiss()
        callBack()
    }

    override fun onProgress(progress: Int, total: Int) {
        progressBar.progress = progress
        if (progress == total) {
            activity.runOnUiThread {
                dialog.dismiss()
                callBack.invoke()
            }
        }
    }
}
