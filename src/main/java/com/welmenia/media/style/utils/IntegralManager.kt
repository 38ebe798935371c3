/*
 * Reports a points record for a user action and, once the repository hands back the awarded score,
 * shows a full-width popup sliding in from the top with that score. Each public entry passes a
 * fixed rule number to the private showTop, which does nothing unless
 * GlobalConfig.isShowIntegral() or GlobalConfig.isMianYang() is true. The popup closes itself
 * after 3000 ms. Only the sign-in entry accepts a callback, and that callback runs when the popup
 * is dismissed.
 */
package com.welmenia.media.style.utils

import android.content.Context
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.PositionPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.welmenia.media.extensions.setSystemPadding
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.style.R
import com.welmenia.media.style.api.DefaultRepository
import com.welmenia.media.style.databinding.SnackbarIntegralLayoutBinding

/**
 * 积分管理类
 */
object IntegralManager {

    // 阅读新闻
    @JvmStatic
    fun addIntegralReadNews(context: Context, contentId: String? = null) {
        showTop(context, 7, contentId, null)
    }

    // 签到
    @JvmStatic
    fun addIntegralSign(context: Context, contentId: String? = null, action: (() -> Unit)? = null) {
        showTop(context, 1, contentId, action)
    }

    // 评论
    @JvmStatic
    fun addIntegralComment(context: Context, contentId: String? = null) {
        showTop(context, 2, contentId, null)
    }

    // 分享
    @JvmStatic
    fun addIntegralShare(context: Context, contentId: String? = null) {
        showTop(context, 3, contentId, null)
    }

    // 点赞
    @JvmStatic
    fun addIntegralLike(context: Context, contentId: String? = null) {
        showTop(context, 6, contentId, null)
    }

    // 上报积分记录，成功后在顶部弹出获得的积分
    @JvmStatic
    private fun showTop(context: Context,
                        integralRule: Int,
                        contentId: String?,
                        action: (() -> Unit)? = null) {
        // Both flags must be false to skip; either one being true is enough to report and show the
        // popup.
        if (!GlobalConfig.isShowIntegral() && !GlobalConfig.isMianYang()) return
        // The popup is built inside this callback, so nothing appears until the repository invokes
        // it with a score.
        DefaultRepository.addIntegralRecord(integralRule, contentId) { score ->
            XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .popupAnimation(PopupAnimation.TranslateFromTop)
                .enableDrag(false)
                .isTouchThrough(false)
                .isClickThrough(false)
                .dismissOnTouchOutside(true)
                .asCustom(object : PositionPopupView(context) {

                    override fun getImplLayoutId() = R.layout.snackbar_integral_layout

                    override fun onCreate() {
                        super.onCreate()
                        // popupImplView is the inflated snackbar_integral_layout, so binding to it
                        // gives typed access to the close button and integral text.
                        val binding = SnackbarIntegralLayoutBinding.bind(popupImplView)
                        with(binding) {
                            root.setSystemPadding()
                            close.throttleClick {
                                dismiss()
                            }
                            // A score of 5, for example, renders as "+5" followed by the txt_score
                            // string.
                            integral.text = "+${score}${toText(R.string.txt_score)}"
                        }
                        // The timeout dismissal goes through the overridden dismiss below, so the
                        // callback still runs if the user never taps.
                        delayDismiss(3000)
                    }

                    // Matching the screen width lets the bar span the whole top edge.
                    override fun getPopupWidth() = ScreenUtils.getScreenWidth()

                    // Every dismissal path (close button, outside touch, 3000 ms timeout) passes
                    // through here; action runs on the first only.
                    private var dismissed = false
                    override fun dismiss() {
                        // The parent dismissal starts before the callback, so any action runs
                        // while the popup is already closing.
                        super.dismiss()
                        if (!dismissed) action?.invoke()
                        dismissed = true
                    }
                })
                .show()
        }
    }
}
