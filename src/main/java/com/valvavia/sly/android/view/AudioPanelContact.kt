package com.valvavia.sly.android.view

import java.io.File

/**
 * What the voice panel reports: a finished recording (duration in ms), and that the panel went
 * back to its idle state after a cancelled or failed recording.
 */
interface AudioPanelContact {
    fun onAudioRecorded(file: File, duration: Long)

    fun reset() {
    }
}
