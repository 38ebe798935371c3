package com.welmenia.media.navigation.listener

/**
 * Callbacks from NavigationController: a new tab with the previous index, or a repeat tap.
 */
interface OnTabItemSelectedListener {
    fun onSelected(index: Int, old: Int)

    fun onRepeat(index: Int)
}
