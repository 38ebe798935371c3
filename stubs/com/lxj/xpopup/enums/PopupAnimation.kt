// Replacement for the XPopup library's animation names.
package com.lxj.xpopup.enums

enum class PopupAnimation { TranslateFromTop }
