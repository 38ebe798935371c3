package com.welmenia.media.utils

import androidx.fragment.app.Fragment

object FragmentBackPressUtils {
    interface BackPressHandler {
        fun onBackPressed(): Boolean
    }

    // 交给当前显示的页面，没有页面处理时返回 true
    fun dispatchBackPress(fragments: List<Fragment>?) =
        fragments.orEmpty().none { it.isResumed && it is BackPressHandler && it.onBackPressed() }
}
