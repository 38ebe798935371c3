// Small replacement for the XPopup library: its builder with the options that the app calls.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation

class XPopup {
    class Builder(context: Context) {
        private var touchOutside = true
        private var shadow = true

        // Popups are always removed on dismiss, shown without animation or drag, and take all touches.
        fun isDestroyOnDismiss(value: Boolean) = this
        fun popupAnimation(value: PopupAnimation) = this
        fun enableDrag(value: Boolean) = this
        fun isTouchThrough(value: Boolean) = this
        fun isClickThrough(value: Boolean) = this
        fun hasShadowBg(value: Boolean) = apply { shadow = value }
        fun dismissOnTouchOutside(value: Boolean) = apply { touchOutside = value }
        fun asCustom(popup: BasePopupView) = popup.also { it.dismissOnTouchOutside = touchOutside; it.hasShadowBg = shadow }
    }
}
