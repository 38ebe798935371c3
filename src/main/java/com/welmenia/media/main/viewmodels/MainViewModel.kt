package com.welmenia.media.main.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.extensions.newGson
import com.welmenia.media.model.UserInfo
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
    val errorLiveData = MutableLiveData<Unit>()
    val emptyLiveData = MutableLiveData<Unit>()
    val columnsLiveData = MutableLiveData<ArrayList<BottomTabModel>>()

    fun showError() = errorLiveData.setValue(Unit)

    // 空列表只发给 emptyLiveData
    fun sendBottomTabModel(columns: ArrayList<BottomTabModel>) =
        if (columns.isEmpty()) emptyLiveData.setValue(Unit) else columnsLiveData.setValue(columns)

    // 已登录时从服务端刷新保存的用户
    fun getUserInfo() {
        if (UserSaved.isLogin()) viewModelScope.launch {
            runCatching { UserSaved.saveUserInfo(newGson.fromJson(DefaultApi.request("user"), UserInfo::class.java)) }
        }
    }

    // 获取协议版本，保存在应用设置中
    fun getUpdateProtocol() = viewModelScope.launch {
        runCatching { MMKVAppSettings.setProtocolVersion(DefaultApi.request("protocol")["version"].asString) }
    }
}

// 加载并保存当前租户、当前模板的配置，成功后 success，任何失败 error
fun CoroutineScope.loadConfigs(success: () -> Unit, error: (Throwable) -> Unit) = launch {
    runCatching {
        MMKVTenantOwner.saveConfig(DefaultApi.request("config?templateId=" + MMKVTenantOwner.getBottom_navigate_id().orEmpty()))
    }.fold({ success() }, error)
}
