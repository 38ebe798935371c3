/*
 * MainViewModel passes page states to the screen through LiveData and refreshes the user and
 * protocol version in the background; loadConfigs fetches the config for the stored template id
 * and stores it.
 */
package com.welmenia.media.main.viewmodels

import androidx.lifecycle.*
import com.welmenia.media.extensions.newGson
import com.welmenia.media.model.UserInfo
import com.welmenia.media.persistence.*
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.*

class MainViewModel : ViewModel() {
    val errorLiveData = MutableLiveData<Unit>()
    val emptyLiveData = MutableLiveData<Unit>()
    val columnsLiveData = MutableLiveData<ArrayList<BottomTabModel>>()

    fun showError() = errorLiveData.setValue(Unit)

    // setValue needs the main thread; an empty list raises the empty state instead of delivering
    // columns.
    fun sendBottomTabModel(columns: ArrayList<BottomTabModel>) =
        if (columns.isEmpty()) emptyLiveData.setValue(Unit) else columnsLiveData.setValue(columns)

    fun getUserInfo() {
        // Refreshes only when a token is stored; a failure leaves the saved user as it was.
        if (UserSaved.isLogin()) viewModelScope.launch {
            runCatching { UserSaved.saveUserInfo(newGson.fromJson(DefaultApi.request("user"), UserInfo::class.java)) }
        }
    }

    fun getUpdateProtocol() = viewModelScope.launch {
        // A failed request or missing version field leaves the stored version unchanged.
        runCatching { MMKVAppSettings.setProtocolVersion(DefaultApi.request("protocol")["version"].asString) }
    }
}

// Keeps the stored template's config, then success(), or error() on any failure
fun CoroutineScope.loadConfigs(success: () -> Unit, error: (Throwable) -> Unit) = launch {
    runCatching {
        // A missing template id sends an empty templateId parameter.
        MMKVTenantOwner.saveConfig(DefaultApi.request("config?templateId=" + MMKVTenantOwner.getBottom_navigate_id().orEmpty()))
    }.fold({ success() }, error)
}
