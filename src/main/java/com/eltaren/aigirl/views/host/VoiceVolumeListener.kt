/*
 * Passes each volume reading from RecordManager on to the shared voice info dialog.
 */
package com.eltaren.aigirl.views.host

import com.eltaren.aigirl.service.RecordManager
import com.eltaren.aigirl.views.host.HostView2.Companion

class VoiceVolumeListener : RecordManager.RecordVolumeListener {
    override fun onRecordVolume(volume: Int) {
        Companion.voiceInfoDialog.setVolume(volume)
    }
}
