/*
 * View helpers: stretching the navigation view over the system navigation bar, and a white
 * background that turns light grey while pressed.
 */
package com.welmenia.media.style.extensions

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.*
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.welmenia.media.style.R

fun Activity.injectItemViewHeight() = findViewById<View>(R.id.navigation).run {
    // Height grows by the bar's height and bottom padding takes the same amount, so tab content
    // stays above the bar; a second call adds it again.
    layoutParams.height += BarUtils.getNavBarHeight()
    setPadding(0, 0, 0, BarUtils.getNavBarHeight())
}

fun View.drawableBackground() {
    background = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(Color.LTGRAY))
        addState(intArrayOf(), ColorDrawable(Color.WHITE))
    }
}
