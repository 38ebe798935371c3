package com.welmenia.media.style.extensions

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.welmenia.media.style.R

// 底部导航高度适配：加上系统导航栏的高度
fun Activity.injectItemViewHeight() = findViewById<View>(R.id.navigation).run {
    layoutParams.height += BarUtils.getNavBarHeight()
    setPadding(0, 0, 0, BarUtils.getNavBarHeight())
}

// 按下时灰色，平时白色
fun View.drawableBackground() {
    background = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(Color.LTGRAY))
        addState(intArrayOf(), ColorDrawable(Color.WHITE))
    }
}
