/*
 * Holds an optional shared MediaPlayer; clearManager releases it and drops the reference.
 */
package com.welmenia.media.style.widget.gsyvideo.manager

import android.media.MediaPlayer

object CustomVideoManager {
    var player: MediaPlayer? = null

    fun clearManager() {
        player?.release()
        player = null
    }
}
