/*
 * LauncherActivity loads the tenant's config and then opens MainActivity in either outcome,
 * flagging a failed load. SwitchTenantHelper stores a new tenant, reloads config for it,
 * relaunches on success and restores the previous tenant on failure. locationChange asks the
 * server which tenant a position falls in and offers that switch at most once per process.
 */
package com.welmenia.media.main.ui.launcher

import android.app.*
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.*
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.AppUtils
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.main.R
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.main.viewmodels.loadConfigs
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.style.api.DefaultApi
import kotlinx.coroutines.launch

class LauncherActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both callbacks finish the launcher; the error one ignores the Throwable and only sets
        // mIsNetError to true.
        lifecycleScope.loadConfigs({ openMain(false) }, { openMain(true) })
    }

    private fun openMain(netError: Boolean) {
        startActivity(Intent(this, MainActivity::class.java).putExtra("mIsNetError", netError))
        finish()
    }
}

object SwitchTenantHelper {
    /**
     * Set when the dialog is shown and never reset here.
     */
    private var offered = false

    fun changeTenant(activity: Activity, owner: LifecycleOwner, tenant: String) {
        val old = MMKVAppSettings.getTenant()
        MMKVAppSettings.setTenant(tenant)
        MMKVAppSettings.setSwitchTenant(true)
        // GlobalConfig.tenant now reads the stored value, so the config request and the prefs file
        // it fills belong to the new tenant.
        owner.lifecycleScope.loadConfigs({ AppUtils.relaunchApp(true) }, { MMKVAppSettings.setTenant(old) })
    }

    fun locationChange(activity: Activity, owner: LifecycleOwner, location: AMapLocation) {
        if (!offered) owner.lifecycleScope.launch {
            // A failed request or parse ends this attempt without setting offered, so a later fix
            // tries again.
            val place = runCatching { DefaultApi.request("tenant?lat=${location.latitude}&lng=${location.longitude}") }
                .getOrNull() ?: return@launch
            val tenant = place["tenant"].asString
            // Checked again after the request because several fixes can be in flight; a position
            // in the current tenant offers nothing.
            if (offered || tenant == GlobalConfig.tenant) return@launch
            offered = true
            AlertDialog.Builder(activity).setMessage(activity.getString(R.string.switch_tenant_tip, place["name"].asString))
                .setPositiveButton(android.R.string.ok) { _, _ -> changeTenant(activity, owner, tenant) }
                .setNegativeButton(android.R.string.cancel, null).show()
        }
    }
}
