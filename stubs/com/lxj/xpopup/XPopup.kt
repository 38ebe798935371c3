// Replacement for XPopup's builder: popups show plainly, take all touches and go on dismiss.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation

class XPopup {
    class Builder(context: Context) {
        private var touchOutside = true

        /**
         * The next six setters ignore their value, unlike XPopup's, which apply it.
         */
        fun isDestroyOnDismiss(value: Boolean) = this
        fun popupAnimation(value: PopupAnimation) = this
        fun enableDrag(value: Boolean) = this
        fun isTouchThrough(value: Boolean) = this
        fun isClickThrough(value: Boolean) = this
        fun hasShadowBg(value: Boolean) = this
        fun dismissOnTouchOutside(value: Boolean) = apply { touchOutside = value }
        fun asCustom(popup: BasePopupView) = popup.also { it.dismissOnTouchOutside = touchOutside }
    }
}
