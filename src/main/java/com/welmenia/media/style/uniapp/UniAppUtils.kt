/*
 * Links the uni-app mini-program engine to the app: whether it is enabled for the tenant,
 * answering its getUserInfo event with the saved user, sharing from its menu, and closing it from
 * the capsule button.
 */
package com.welmenia.media.style.uniapp

import android.app.Activity
import android.content.Intent
import com.welmenia.media.extensions.newGson
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.utils.UserSaved
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.unimp.DCUniMPJSCallback

object UniAppUtils {
    /**
     * True only when the tenant's "uniApp" value is "true" in any case.
     */
    fun isEnable() = MMKVTenantOwner.get("uniApp").toBoolean()

    // Answers at once when signed in, and hands the callback on for later sign-ins
    fun receiveUniMPMessage(activity: Activity, block: (DCUniMPJSCallback) -> Unit) =
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack { _, event, _, callback ->
            if (event == "getUserInfo") {
                // The answer is the whole saved UserInfo as JSON, token included.
                if (UserSaved.isLogin()) callback.invoke(newGson.toJson(UserSaved.getUserInfo()))
                block(callback)
            }
        }

    // The capsule menu's share item
    fun setMenuActionSheetItemsClickCallBack(activity: Activity) =
        DCUniMPSDK.getInstance().setDefMenuButtonClickCallBack { appid, id ->
            if (id == "share") activity.startActivity(Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, appid), null))
        }

    /**
     * Closes the running mini-program when its capsule close button is tapped.
     */
    fun setCapsuleCloseButtonClickCallBack() =
        DCUniMPSDK.getInstance().setCapsuleCloseButtonClickCallBack { DCUniMPSDK.getInstance().closeCurrentApp() }
}
