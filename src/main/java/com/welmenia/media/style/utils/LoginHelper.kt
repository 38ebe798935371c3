/*
 * Finishes a login or registration by closing the one-click auth screen, storing the user and
 * notifying listeners. Tracking is decoupled through UiMessageUtils. success only sends a message
 * id. handleMessage, registered when the object is first initialized, routes that id to the login
 * or register tracker.
 */
package com.welmenia.media.style.utils

import cn.jiguang.verifysdk.api.JVerificationInterface
import com.blankj.utilcode.util.UiMessageUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.model.UserInfo
import com.welmenia.media.style.base.times
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.utils.UserSaved

object LoginHelper : UiMessageUtils.UiMessageCallback {

    /**
     * 埋点消息：MSG_LOGIN_TRACKER = 1, MSG_REGISTER_TRACKER = 2
     */
    private const val MSG_LOGIN_TRACKER = 1
    private const val MSG_REGISTER_TRACKER = 2
    /**
     * Registration happens on first access to the object, before success can send anything.
     */
    init {
        UiMessageUtils.getInstance().addListener(this)
    }

    /**
     * 登录成功
     */
    fun success(userInfo: UserInfo?, isRegister : Boolean = false, block : (() -> Unit)? = null) {
        JVerificationInterface.dismissLoginAuthActivity()
        // The auth screen is dismissed even when userInfo is null, and nothing else happens in
        // that case.
        userInfo ?: return
        // times is reset before saving, so it is zero even if saving then fails.
        times = 0
        if (UserSaved.saveUserInfo(userInfo)) {
            if (isRegister) {
                UiMessageUtils.getInstance().send(MSG_REGISTER_TRACKER)
            } else {
                UiMessageUtils.getInstance().send(MSG_LOGIN_TRACKER)
            }
            // Listeners on event_key_login_all get the user 50 ms later, while block runs
            // immediately.
            LiveEventBus.get("event_key_login_all", UserInfo::class.java).postDelay(userInfo, 50)
            block?.invoke()
        }
    }

    /**
     * 处理登录、注册埋点消息
     */
    override fun handleMessage(localMessage: UiMessageUtils.UiMessage) {
        if (localMessage.id == MSG_LOGIN_TRACKER) {
            TrackerManager.getInstance().trackerLogin()
        } else if (localMessage.id == MSG_REGISTER_TRACKER) {
            StatisticsManager.getInstance().trackerUserRegister()
        }
    }
}
