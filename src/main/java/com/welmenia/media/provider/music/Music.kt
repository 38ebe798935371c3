/*
 * Plays the current tenant's music or radio stream on one shared MediaPlayer, resetting it before
 * each new source.
 */
package com.welmenia.media.provider.music

import android.media.MediaPlayer
import com.welmenia.media.persistence.MMKVTenantOwner

internal val musicPlayer by lazy { MediaPlayer() }

fun startPlayMusic(block: () -> Unit) = play(MMKVTenantOwner.get("musicUrl"), block)

fun startRadioStation(block: () -> Unit) = play(MMKVTenantOwner.get("radioUrl"), block)

private fun play(url: String?, block: () -> Unit) = musicPlayer.run {
    reset()
    setDataSource(url)
    // Playback starts only once the asynchronous preparation finishes, and the caller's block runs
    // right after.
    setOnPreparedListener { start().also { block() } }
    prepareAsync()
}
