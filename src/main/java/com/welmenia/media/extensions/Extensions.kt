package com.welmenia.media.extensions

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.model.UserInfo

val newGson = Gson()

// 登录成功事件，LoginHelper 在同一个 key 下发送
fun loginSucEventBus() = lazy { LiveEventBus.get("event_key_login_all", UserInfo::class.java) }

fun Context.longToast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

fun runOnUIThread(delay: Long, block: () -> Unit) = Handler(Looper.getMainLooper()).postDelayed(block, delay)

// 间隔 500ms 内的重复点击被忽略
fun View.throttleClick(block: (View) -> Unit) {
    var last = -500L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500L) block(it).also { last = now }
    }
}

fun <T> List<T>.toArrayList() = ArrayList(this)

// 顶部让出状态栏
fun View.setSystemPadding() = setPadding(paddingLeft, paddingTop + BarUtils.getStatusBarHeight(), paddingRight, paddingBottom)

fun toText(resId: Int): String = StringUtils.getString(resId)
