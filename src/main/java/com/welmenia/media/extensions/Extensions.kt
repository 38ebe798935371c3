/*
 * App-wide helpers: one shared Gson, a lazily fetched LiveEventBus channel for signed-in UserInfo,
 * and thin utilcode wrappers for toasts, delayed main-thread work, debounced clicks, padding and
 * strings.
 */
package com.welmenia.media.extensions

import android.content.Context
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.*
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.model.UserInfo

val newGson = Gson()

fun loginSucEventBus() = lazy { LiveEventBus.get("event_key_login_all", UserInfo::class.java) }

fun Context.longToast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

fun runOnUIThread(delay: Long, block: () -> Unit) = ThreadUtils.runOnUiThreadDelayed(block, delay)

fun View.throttleClick(block: (View) -> Unit) = ClickUtils.applySingleDebouncing(this, block)

fun <T> List<T>.toArrayList() = ArrayList(this)

/**
 * Adds the status bar height on top of the current top padding, so a second call adds it again.
 */
fun View.setSystemPadding() = setPadding(paddingLeft, paddingTop + BarUtils.getStatusBarHeight(), paddingRight, paddingBottom)

fun toText(resId: Int): String = StringUtils.getString(resId)
