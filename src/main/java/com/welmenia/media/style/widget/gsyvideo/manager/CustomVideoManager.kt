package com.welmenia.media.style.widget.gsyvideo.manager

import android.media.MediaPlayer

// 视频页面共用的播放器
object CustomVideoManager {
    var player: MediaPlayer? = null

    fun clearManager() {
        player?.release()
        player = null
    }
}
