package com.welmenia.media.utils

import com.blankj.utilcode.util.Utils
import com.welmenia.media.extensions.newGson
import com.welmenia.media.model.UserInfo

// 登录的用户，其 token 用于接口请求
object UserSaved {
    private val sp get() = Utils.getApp().getSharedPreferences("user", 0)

    fun saveUserInfo(userInfo: UserInfo) = sp.edit().putString("user", newGson.toJson(userInfo)).commit()
    fun getUserInfo(): UserInfo? = newGson.fromJson(sp.getString("user", null), UserInfo::class.java)
    fun isLogin() = getUserInfo()?.token != null
}
