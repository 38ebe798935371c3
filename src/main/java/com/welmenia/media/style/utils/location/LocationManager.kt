package com.welmenia.media.style.utils.location

import android.Manifest
import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.blankj.utilcode.util.PermissionUtils

interface LocationChangeListener {
    fun onLocationChange(location: AMapLocation)
}

// 高德定位，同一时间只有一个定位客户端
class LocationManager private constructor() {
    private var client: AMapLocationClient? = null
    private var listener: LocationChangeListener? = null

    fun isGrantedLocation() = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)

    fun startLocation(context: Context) {
        client?.stopLocation()
        client = AMapLocationClient(context.applicationContext).apply {
            setLocationListener { listener?.onLocationChange(it) }
            startLocation()
        }
    }

    fun setLocationChangeListener(listener: LocationChangeListener?) = run { this.listener = listener }

    fun stopLocation() {
        client?.stopLocation()
        client = null
        listener = null
    }

    companion object {
        private val instance = LocationManager()
        fun getInstance() = instance
    }
}
