package com.eltaren.aigirl.views.host

import com.eltaren.aigirl.service.RecordManager

class VoiceVolumeListener : RecordManager.RecordVolumeListener {
    override fun onRecordVolume(volume: Int) {
        HostView2.voiceInfoDialog.setVolume(volume)
    }
}
