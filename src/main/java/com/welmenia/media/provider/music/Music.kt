package com.welmenia.media.provider.music

import android.media.MediaPlayer
import com.welmenia.media.persistence.MMKVTenantOwner

// 音乐与电台共用的播放器
internal val musicPlayer by lazy { MediaPlayer() }

// 播放租户的音乐，开始播放后执行 block
fun startPlayMusic(block: () -> Unit) = play(MMKVTenantOwner.get("musicUrl"), block)

// 播放租户的电台
fun startRadioStation(block: () -> Unit) = play(MMKVTenantOwner.get("radioUrl"), block)

private fun play(url: String?, block: () -> Unit) = musicPlayer.run {
    reset()
    setDataSource(url)
    setOnPreparedListener { start().also { block() } }
    prepareAsync()
}
