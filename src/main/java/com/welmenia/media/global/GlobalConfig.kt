package com.welmenia.media.global

import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.persistence.MMKVTenantOwner

interface GlobalConfigFactory {
    fun newGlobalConfig(): GlobalConfigParams
}

class GlobalConfigParams {
    var tenant = ""
    var isListenNewsEnable = false
    var sobeyTrackEnable = false
    var v3TrackEnable = false
    var isAuthWeibo = false
    var licenseNumber = ""

    class Builder {
        private val p = GlobalConfigParams()
        fun tenant(value: String) = apply { p.tenant = value }
        fun isListenNewsEnable(value: Boolean) = apply { p.isListenNewsEnable = value }
        fun sobeyTrackEnable(value: Boolean) = apply { p.sobeyTrackEnable = value }
        fun v3TrackEnable(value: Boolean) = apply { p.v3TrackEnable = value }
        fun isAuthWeibo(value: Boolean) = apply { p.isAuthWeibo = value }
        fun setLicenseNumber(value: String) = apply { p.licenseNumber = value }
        fun build() = p
    }
}

object GlobalConfig {
    lateinit var params: GlobalConfigParams

    // 当前租户：切换过的租户优先
    val tenant get() = MMKVAppSettings.getTenant() ?: params.tenant

    // 开关来自 loadConfigs 保存的租户配置
    fun isShowIntegral() = MMKVTenantOwner.get("showIntegral").toBoolean()
    fun isMianYang() = MMKVTenantOwner.get("mianYang").toBoolean()
}
