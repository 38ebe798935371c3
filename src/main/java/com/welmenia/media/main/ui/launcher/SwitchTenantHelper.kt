package com.welmenia.media.main.ui.launcher

import android.app.Activity
import android.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.AppUtils
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.main.R
import com.welmenia.media.main.viewmodels.loadConfigs
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.style.api.DefaultApi
import kotlinx.coroutines.launch

object SwitchTenantHelper {
    // 定位到其他租户时只提示一次
    private var offered = false

    // 保存并标记切换，加载新租户的配置后重启；失败时恢复原租户
    fun changeTenant(activity: Activity, owner: LifecycleOwner, tenant: String) {
        val old = MMKVAppSettings.getTenant()
        MMKVAppSettings.setTenant(tenant)
        MMKVAppSettings.setSwitchTenant(true)
        owner.lifecycleScope.loadConfigs({ AppUtils.relaunchApp(true) }, { MMKVAppSettings.setTenant(old) })
    }

    // 定位所在地属于其他租户时，弹窗提示切换
    fun locationChange(activity: Activity, owner: LifecycleOwner, location: AMapLocation) {
        if (!offered) owner.lifecycleScope.launch {
            val place = runCatching { DefaultApi.request("tenant?lat=${location.latitude}&lng=${location.longitude}") }
                .getOrNull() ?: return@launch
            val tenant = place["tenant"].asString
            if (offered || tenant == GlobalConfig.tenant) return@launch
            offered = true
            AlertDialog.Builder(activity).setMessage(activity.getString(R.string.switch_tenant_tip, place["name"].asString))
                .setPositiveButton(android.R.string.ok) { _, _ -> changeTenant(activity, owner, tenant) }
                .setNegativeButton(android.R.string.cancel, null).show()
        }
    }
}
