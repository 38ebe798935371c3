package com.welmenia.media.style.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

// 登录提示的次数，登录后清零
var times = 0

open class BaseActivity(layoutId: Int) : FragmentActivity(layoutId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        // 像路由注入一样，用启动参数中的同名值填充 @JvmField 字段
        intent.extras?.let { extras ->
            @Suppress("DEPRECATION")
            javaClass.fields.filter { extras.containsKey(it.name) }.forEach { it.set(this, extras.get(it.name)) }
        }
        super.onCreate(savedInstanceState)
    }
}
