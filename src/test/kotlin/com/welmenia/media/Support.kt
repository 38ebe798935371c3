package com.welmenia.media

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import org.robolectric.RuntimeEnvironment.getApplication
import com.welmenia.media.main.R
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.main.ui.launcher.LauncherActivity
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import java.net.Socket
import java.net.URL
import java.time.Duration

val app get() = getApplication()

// The server stand-in, on the port that api_base_url names.
object Server {
    private var process: Process? = null
    private val port get() = URL(app.getString(R.string.api_base_url)).port
    fun start() {
        if (process?.isAlive != true) process = ProcessBuilder("node", "stubs/server.js", "$port").inheritIO().start()
        until { runCatching { Socket("localhost", port).close() }.isSuccess }
    }
    fun stop() = process?.run { destroy(); waitFor() }
    fun get(path: String) = URL("http://localhost:$port/$path").readText()
    init { Runtime.getRuntime().addShutdownHook(Thread { stop() }) }
}

fun idle(ms: Long = 0) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

fun until(cond: () -> Boolean) {
    repeat(250) { idle(); if (cond()) return; Thread.sleep(20) }
    throw AssertionError("timed out")
}

// Starts as the system would: the launcher, then the main screen that it asks for.
fun launch(vararg extras: Pair<String, Any?>): MainActivity {
    val launcher = buildActivity(LauncherActivity::class.java).setup().get()
    var next: Intent? = null
    until { shadowOf(launcher).nextStartedActivity?.also { next = it } != null }
    return open(next!!.putExtras(bundleOf(*extras)))
}

fun open(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity =
    buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }

// What the main screen shows: its tabs and the selected one, or its state.
fun describe(main: MainActivity): String {
    val tabs = main.findViewById<ViewGroup>(R.id.navigation)
    return when {
        main.findViewById<View>(R.id.custom_retry_view).isShown -> "error, retry: " + main.getString(R.string.state_retry)
        tabs.childCount == 0 || !tabs.isShown -> "no tabs"
        else -> (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }
            .joinToString(" | ") { (if (it.isSelected) "*" else "") + it.text }
    }
}

// Runs block with System.exit stopped; true when an exit was asked for.
fun exitAsked(block: () -> Unit): Boolean {
    var asked = false
    System.setSecurityManager(object : SecurityManager() {
        override fun checkPermission(perm: java.security.Permission) {}
        override fun checkExit(status: Int) { asked = true; throw SecurityException("exit") }
    })
    try { block(); until { asked } } catch (_: SecurityException) {} finally { System.setSecurityManager(null) }
    return asked
}
