package com.welmenia.media.style.uniapp

import android.app.Activity
import android.content.Intent
import com.welmenia.media.extensions.newGson
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.utils.UserSaved
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.unimp.DCUniMPJSCallback

object UniAppUtils {
    // 租户是否启用小程序
    fun isEnable() = MMKVTenantOwner.get("uniApp").toBoolean()

    // 小程序索取用户：已登录时立即回复，并把回调交给 block，登录后再回复
    fun receiveUniMPMessage(activity: Activity, block: (DCUniMPJSCallback) -> Unit) =
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack { _, event, _, callback ->
            if (event == "getUserInfo") {
                if (UserSaved.isLogin()) callback.invoke(newGson.toJson(UserSaved.getUserInfo()))
                block(callback)
            }
        }

    // 胶囊菜单的“分享”项：系统分享小程序
    fun setMenuActionSheetItemsClickCallBack(activity: Activity) =
        DCUniMPSDK.getInstance().setDefMenuButtonClickCallBack { appid, id ->
            if (id == "share") activity.startActivity(Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, appid), null))
        }

    // 胶囊的关闭按钮：关闭当前小程序
    fun setCapsuleCloseButtonClickCallBack() =
        DCUniMPSDK.getInstance().setCapsuleCloseButtonClickCallBack { DCUniMPSDK.getInstance().closeCurrentApp() }
}
