// Small replacement for the XPopup library's popups: an overlay over the activity's content.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.view.*
import android.widget.FrameLayout

open class BasePopupView(context: Context) : FrameLayout(context) {
    var dismissOnTouchOutside = true
    lateinit var popupImplView: View
    val isShow get() = parent != null

    open fun getImplLayoutId() = 0
    open fun getPopupWidth() = -1
    open fun onCreate() {}

    fun show() = apply {
        popupImplView = inflate(context, getImplLayoutId(), null).apply { isClickable = true }
        addView(popupImplView, LayoutParams(getPopupWidth(), -2, Gravity.TOP))
        setOnClickListener { if (dismissOnTouchOutside) dismiss() }
        (context as Activity).findViewById<ViewGroup>(android.R.id.content).addView(this, -1, -1)
        onCreate()
    }

    /**
     * Removes the overlay at once with no exit animation, unlike XPopup, which animates out first.
     */
    open fun dismiss() = (parent as? ViewGroup)?.removeView(this)

    fun delayDismiss(delay: Long) = postDelayed({ if (isShow) dismiss() }, delay)
}

open class PositionPopupView(context: Context) : BasePopupView(context)
