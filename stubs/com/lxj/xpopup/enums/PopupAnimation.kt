// Replacement for XPopup's animation names (popups show without animation).
package com.lxj.xpopup.enums

enum class PopupAnimation { TranslateFromTop }
