/*
 * Records microphone audio as AMR narrowband to one fixed file on external storage and can play
 * that file back. All calls share recordPath, mRecorder and the isRecording flag, so startRecord
 * has to run before stopRecorder or startPlay. If a volume listener is given, a handler loop polls
 * the recorder every 200 ms until the flag is cleared.
 */
package com.eltaren.aigirl.service

import android.content.ContentValues
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import java.io.File
import java.io.IOException

object RecordManager {

    private lateinit var mRecorder: MediaRecorder

    lateinit var recordPath: String

    private var isRecording = false

    interface RecordVolumeListener {
        fun onRecordVolume(volume: Int)
    }

    fun startRecord(volumeListener: RecordVolumeListener?) {
        if (isRecording) {
            return
        }
        // Every recording goes to the same path, and any earlier file is deleted, so only the
        // latest recording survives.
        recordPath = Environment.getExternalStorageDirectory().absolutePath
        recordPath += "/record.mp4"
        val file = File(recordPath)
        if (file.exists()) {
            file.delete()
        }
        isRecording = true
        mRecorder = MediaRecorder()
        mRecorder.apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            setAudioEncodingBitRate(8)
            setAudioChannels(1)
            setAudioSamplingRate(8000)
            setOutputFile(recordPath)

            if (volumeListener != null) {
                // Handler() is bound to the calling thread's looper, so polling and volume
                // callbacks run on that thread.
                updateMicStatus(object : Handler() {
                    override fun handleMessage(msg: Message) {
                        // Caps the reported level at 13.
                        volumeListener.onRecordVolume(if (msg.what > 13) 13 else msg.what)
                    }
                })
            }

            try {

                prepare()
            } catch (e: IOException) {
                Log.e(ContentValues.TAG, "prepare() failed", e)
                // On a prepare failure the flag is reset and the recorder is released, so start is
                // skipped and a later startRecord can run again.
                isRecording = false
                release()
                return
            }

            start()
        }
    }

    fun stopRecorder(): Boolean {
        // The flag is cleared first, so the polling loop ends on its next tick even if stop
        // throws.
        isRecording = false
        if (!::mRecorder.isInitialized) {
            return false
        }
        try {
            mRecorder.stop()
            mRecorder.reset()
            mRecorder.release()
            return true
        } catch (t: Throwable) {
            Log.e(ContentValues.TAG, "stopRecorder failed", t)
            return false
        }
    }

    internal fun updateMicStatus(handler: Handler) {
        val mMax = 600
        mRecorder.run {
            if (isRecording) {
                // Integer division, e.g. maxAmplitude 6000 gives ratio 10, 20 dB, and a level of
                // 10. A maxAmplitude of 32767 gives ratio 54, 34 dB, and a level of 17, which is
                // clamped to 13. A ratio of 1 or less reports 0.
                val ratio = maxAmplitude / mMax
                var db = 0// 分贝
                if (ratio > 1)
                    db = (20 * Math.log10((ratio).toDouble())).toInt()
                handler.postDelayed({ updateMicStatus(handler) }, 200)
                handler.sendEmptyMessage(db / 2)
            }
        }
    }

    fun startPlay() {
        try {
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(recordPath)
            mediaPlayer.setVolume(1f, 1f)
            mediaPlayer.isLooping = false
            // The player is held only locally and frees itself when playback ends.
            mediaPlayer.setOnCompletionListener { it.release() }
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

}
