/*
 * Robolectric end-to-end tests run against a local node server: helpers open the launcher or main
 * screen, advance the main looper while waiting on real background work, and read the screen back
 * as text. Each test drives screens, bus events and SDK callbacks, then checks the shown state,
 * stored settings and tracked events; every screen it opens is destroyed afterwards.
 */
package com.welmenia.media

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.location.*
import android.media.MediaPlayer
import android.os.Looper.getMainLooper
import android.view.*
import android.webkit.WebView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import cn.jpush.android.api.JPushInterface
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kjsc.collection.kjscUtil.UniqueUtils
import com.lxj.xpopup.core.BasePopupView
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.main.R
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.main.ui.launcher.LauncherActivity
import com.welmenia.media.model.UserInfo
import com.welmenia.media.persistence.*
import com.welmenia.media.provider.music.musicPlayer
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.style.utils.*
import com.welmenia.media.style.widget.gsyvideo.manager.CustomVideoManager
import com.welmenia.media.utils.*
import io.dcloud.feature.sdk.DCUniMPSDK
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource.toDataSource
import java.net.URL
import java.time.Duration

/**
 * The Robolectric application; prefs and resources come from it.
 */
val app get() = RuntimeEnvironment.getApplication()
/**
 * Raised by the security manager on each blocked exit; exits() waits for it to grow.
 */
var exits = 0

// The server stand-in; the app's System.exit calls are counted, not made.
object Server {
    private var process: Process? = null
    /**
     * The server listens on the port of the app's own base url.
     */
    private val url get() = URL(app.getString(R.string.api_base_url))
    fun start() {
        // Reuses a live process; after a test stops the server, the next start launches a fresh
        // one.
        if (process?.isAlive != true) process = ProcessBuilder("node", "stubs/server.js", "${url.port}").start()
        // Blocks until the track endpoint answers, since readText throws while nothing listens
        // yet.
        until { runCatching { tracked("") }.isSuccess }
    }
    fun stop() = process?.run { destroy(); waitFor() }
    /**
     * Counts quoted occurrences in the track endpoint's reply; e.g. a body naming "login" twice
     * splits into three parts, giving 2.
     */
    fun tracked(event: String) = URL(url, "track").readText().split("\"$event\"").size - 1
    init {
        // Stops the node process when the JVM shuts down.
        Runtime.getRuntime().addShutdownHook(Thread { stop() })
        System.setSecurityManager(object : SecurityManager() {
            // Empty, so every other permission check passes.
            override fun checkPermission(permission: java.security.Permission) {}
            // Only threads whose name starts with "SDK" are blocked; other threads can still exit.
            override fun checkExit(status: Int) = if (Thread.currentThread().name.startsWith("SDK")) throw SecurityException("exit ${++exits}") else Unit
        })
    }
}

/**
 * Up to 250 rounds of 20 ms looper time plus 20 ms real sleep, about five seconds of each, before
 * failing; the check runs after idling so posted results are seen.
 */
fun until(condition: () -> Boolean) = (1..250).firstOrNull { idle(20); condition() || run { Thread.sleep(20); false } } ?: fail()
/**
 * Runs main-looper tasks that fall due within ms of simulated time.
 */
fun idle(ms: Long = 0) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))
/**
 * About a second of real time for background requests, with the looper drained after each pause;
 * used before asserting that something did not happen.
 */
fun settle() = repeat(10) { Thread.sleep(100); idle() }
/**
 * Every screen opened through open, so the teardown can destroy those still alive.
 */
val screens = ArrayList<org.robolectric.android.controller.ActivityController<MainActivity>>()
/**
 * setup brings the screen to resumed, then one idle runs its first posted work.
 */
fun open(intent: Intent) = Robolectric.buildActivity(MainActivity::class.java, intent).also { screens += it }.setup().get().also { idle() }

// The start: the launcher, then the screen that it opens.
fun launch(): MainActivity {
    val launcher = shadowOf(Robolectric.setupActivity(LauncherActivity::class.java))
    // Waits for the launcher's config load to finish and start the next screen, on either outcome.
    until { launcher.peekNextStartedActivity() != null }
    // Opening the launcher's own intent carries its mIsNetError extra over.
    return open(launcher.nextStartedActivity)
}

// The main screen's state, or its tabs with * on the selected one.
fun describe(main: MainActivity) = main.findViewById<ViewGroup>(R.id.state_layout).children.first { it.isShown }.let {
    // Throws if no child of the state layout is shown; a shown TextView is the error or empty view
    // and yields its text.
    if (it is TextView) "${it.text}" else main.findViewById<ViewGroup>(R.id.navigation).children.joinToString(" | ") { (if (it.isSelected) "*" else "") + (it as TextView).text }
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Expected titles in order; the third is the play tab.
     */
    private val tabs = "首页 | 视频 | 听 | 我的"
    private val user = UserInfo("1001", "访客", "demo-token")
    /**
     * The platform location service's shadow, not the app's LocationManager.
     */
    private val locations get() = shadowOf(app.getSystemService(LocationManager::class.java))
    /**
     * The file MMKVAppSettings writes to.
     */
    private val settings get() = app.getSharedPreferences("app_settings", 0)

    @Before
    fun start() = Server.start()

    @After
    fun destroyScreens() = screens.onEach { if (!it.get().isDestroyed) it.destroy() }.clear()

    private fun main(vararg extras: Pair<String, Any>) = open(Intent(app, MainActivity::class.java).putExtras(bundleOf(*extras)))
    private fun click(main: MainActivity, tab: Int) = main.findViewById<ViewGroup>(R.id.navigation).getChildAt(tab).performClick()
    /**
     * The last child of the content frame counts as the open popup when it is an XPopup view.
     */
    private fun popup(main: MainActivity) = main.findViewById<ViewGroup>(android.R.id.content).children.last() as? BasePopupView
    private fun shown(main: MainActivity) = until { popup(main) != null }.let { popup(main)!! }
    /**
     * Flag 1 matches by visible text; throws if nothing matches.
     */
    private fun choose(main: MainActivity, text: String) = ArrayList<View>().also { shown(main).findViewsWithText(it, text, 1) }[0].performClick()
    /**
     * Writes one key into the current tenant's stored config.
     */
    private fun store(key: String, value: String) = MMKVTenantOwner.saveConfig(JsonObject().apply { addProperty(key, value) })
    private fun <T> post(key: String, value: T) = LiveEventBus.get<T>(key).post(value)
    /**
     * Swallows the exception the blocked exit throws, then waits for the count to rise.
     */
    private fun exits(block: () -> Unit) = exits.let { before -> runCatching(block); until { exits > before } }
    /**
     * The state the rollback tests expect: the font flag set and the template id "2".
     */
    private fun rolledBack() = until { settings.getBoolean("user_set_font", false) && MMKVTenantOwner.getBottom_navigate_id() == "2" }

    // The README's start command
    @Test
    fun startShowsTheTemplateOrTheError() {
        // With the server up the first tab is selected; with it stopped the launcher's error path
        // shows the retry text.
        assertEquals("*$tabs", describe(launch()).also(::println))
        Server.stop()
        assertEquals("网络错误，点击重试", describe(launch()).also(::println))
    }

    @Test
    fun columnsBecomeTabs() {
        val main = launch()
        click(main, 1)
        assertEquals("首页 | *视频 | 听 | 我的", describe(main))
        // Selecting the second tab also sets the window's navigation bar color.
        assertEquals(main.getColor(R.color.color_tiktok_navigation), main.window.navigationBarColor)
        // An empty column list shows the empty text, and an unparsable one gives an empty
        // description.
        assertEquals(listOf("暂无内容", ""), listOf("[]", "{").map { store("bottoms", it); describe(main()) })
    }

    @Test
    fun retryShowsStoredColumns() {
        launch()
        // Opens straight into the error state, as the launcher does after a failed load.
        val main = main("mIsNetError" to true)
        assertEquals("网络错误，点击重试", describe(main))
        // Lets the screen's posted work run before the retry click.
        idle(200)
        main.findViewById<View>(R.id.custom_retry_view).performClick()
        // Retry shows the columns the earlier launch stored, first tab selected.
        assertEquals("*$tabs", describe(main))
    }

    @Test
    fun jumpOrStoredSelectionPicksTheTab() {
        launch()
        // A jump target selects its matching column, here the fourth.
        assertEquals("首页 | 视频 | 听 | *我的", describe(main("isAssignIndex" to true, "jumpId" to "mine", "jumpContentType" to "2")))
        NavigationIndexHelper.setSelected(1)
        // Without a jump, a pending NavigationIndexHelper selection picks the tab.
        assertEquals("首页 | *视频 | 听 | 我的", describe(main()))
        NavigationIndexHelper.setSelected(3)
        // newIntent on a live screen applies the pending selection again.
        assertEquals("首页 | 视频 | 听 | *我的", describe(screens.last().newIntent(Intent()).get()))
    }

    @Test
    fun playItemPlaysMusicOrRadio() {
        val main = launch()
        // The stream urls come from the tenant config the launch stored.
        val streams = listOf("musicUrl", "radioUrl").map { toDataSource(MMKVTenantOwner.get(it)) }
        // Each stream gets a 1 ms duration and no preparation delay, so prepareAsync completes on
        // idle.
        streams.forEach { ShadowMediaPlayer.addMediaInfo(it, ShadowMediaPlayer.MediaInfo(1, 0)) }
        // playType 1 and then 2, each followed by a click on the play tab.
        val played = listOf(1, 2).map { store("playType", "$it"); click(main, 2); idle(); shadowOf(musicPlayer).dataSource }
        // Music for type 1, radio for type 2, still playing, and the first tab still selected
        // because the play tab is never selectable.
        assertTrue(played == streams && musicPlayer.isPlaying && describe(main) == "*$tabs")
    }

    @Test
    fun backGoesBackThenToastsThenExits() {
        val main = launch()
        // The visible column page.
        val page = main.supportFragmentManager.fragments.first { it.isResumed && it.view is WebView }.view
        // Two history entries give the page one step back.
        listOf("home", "next").forEach(shadowOf(page as WebView)::pushEntryToHistory)
        // The first press is taken by the page, so no toast yet.
        main.onBackPressed()
        assertNull(ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        // The third press exits.
        exits { main.onBackPressed() }
    }

    @Test
    fun destroyReleasesEverything() {
        // With location granted, the launch requests updates that destroying the screen must
        // remove.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        launch()
        NavigationIndexHelper.setSelected(1)
        CustomVideoManager.player = MediaPlayer()
        ColumnAdDialog.columnIds += "ad"
        // A baseline, since earlier tests may have tracked release already.
        val released = Server.tracked("release")
        screens.last().destroy()
        until { Server.tracked("release") > released }
        // Expects the pending tab cleared, the video player dropped, the ad ids emptied and no
        // location listeners left.
        assertEquals("-1 null [] []", "${NavigationIndexHelper.getSelected()} ${CustomVideoManager.player} ${ColumnAdDialog.columnIds} ${locations.locationUpdateListeners}")
    }

    @Test
    fun chooserShowsOnFirstInstallOrAfterSwitch() {
        // A first install shows the chooser.
        shown(launch())
        MMKVAppSettings.setSwitchTenant(true)
        // So does a screen opened after a tenant switch.
        shown(main())
        val again = main()
        settle()
        // A third screen shows none, and both flags have been cleared.
        assertEquals(listOf(null, false, false), listOf(popup(again), MMKVAppSettings.isInitialInstall(), MMKVAppSettings.isSwitchTenant()))
        store("templateId", "0")
        Server.stop()
        // With template id "0" stored and the server stopped, the chooser still appears and
        // dismissing it removes it.
        val lost = main()
        settle()
        shown(lost).dismiss()
        assertNull(popup(lost))
    }

    @Test
    fun choosingTemplateLoadsItOrRollsBack() {
        val main = launch()
        // Choosing a template closes the chooser.
        choose(main, "新闻")
        assertNull(popup(main))
        post("event_change_template", Unit)
        // The change-template event reopens it, and choosing the other template exits.
        exits { choose(main, "视频") }
        post("event_change_template", Unit)
        Server.stop()
        // With the server down the choice rolls back.
        choose(main, "新闻")
        rolledBack()
    }

    @Test
    fun templateEventsShowChooserOrLoadTemplate() {
        val main = launch()
        // Dismisses the first-install chooser before the event checks.
        shown(main).dismiss()
        post("event_change_template", Unit)
        shown(main).dismiss()
        // With unparsable stored templates the event shows no chooser.
        store("templates", "{")
        post("event_change_template", Unit)
        assertNull(popup(main))
        // A change from settings to "2" exits; to "9" it rolls back.
        exits { post("key_change_template_by_setting", "2") }
        post("key_change_template_by_setting", "9")
        rolledBack()
    }

    @Test
    fun switchEventMovesToTenantOrRollsBack() {
        launch()
        exits { post("event_switch_tenant", "mianyang") }
        // The switch flag stays set, and the new tenant's prefs file holds play type 2.
        assertTrue(MMKVAppSettings.isSwitchTenant() && MMKVTenantOwner.getPlayType() == 2)
        // An unknown tenant fails and the tenant stays "mianyang".
        post("event_switch_tenant", "nowhere")
        until { GlobalConfig.tenant == "mianyang" }
        // Removing the stored tenant falls back to the built-in one, whose stored play type is 1.
        MMKVAppSettings.setTenant(null)
        assertEquals(1, MMKVTenantOwner.getPlayType())
    }

    @Test
    fun locationInAnotherTenantOffersSwitchOnce() {
        launch()
        // Without the location permission no updates are requested.
        assertTrue(locations.locationUpdateListeners.isEmpty())
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        launch()
        // This fix is expected to bring up the switch offer.
        locations.simulateLocation(Location("gps").apply { latitude = 31.5; longitude = 104.7 })
        until { ShadowAlertDialog.getLatestAlertDialog() != null }
        // -1 is DialogInterface.BUTTON_POSITIVE; accepting switches the tenant and exits.
        exits { ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick() }
        ShadowAlertDialog.reset()
        // A later fix offers nothing, and the tenant stays the accepted one.
        locations.simulateLocation(Location("gps"))
        settle()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null && GlobalConfig.tenant == "mianyang")
    }

    @Test
    fun signInSavesThenTracksPostsAndRunsBlock() {
        val logins = Server.tracked("login")
        val posted = ArrayList<UserInfo>()
        // Collects every user posted on the login channel.
        LiveEventBus.get("event_key_login_all", UserInfo::class.java).observeForever { posted += it }
        var ran = 0
        // A null user runs no block.
        LoginHelper.success(null) { ran++ }
        LoginHelper.success(user, true) { ran++ }
        // After a sign-in with true the user is saved and the block ran once, with nothing posted
        // yet.
        assertEquals("$user 1 []", "${UserSaved.getUserInfo()} $ran $posted")
        LoginHelper.success(user)
        // A plain sign-in then leads to two posts in all, one register event and a new login
        // event.
        until { posted.size == 2 && Server.tracked("register") == 1 && Server.tracked("login") > logins }
    }

    @Test
    fun miniProgramGetsTheUser() {
        val main = launch()
        val engine = DCUniMPSDK.getInstance()
        val answers = ArrayList<Any?>()
        // The first request comes before sign-in, the second after it.
        repeat(2) {
            if (it == 1) LoginHelper.success(user)
            idle(50)
            // eventCallBack, menuCallBack and closeCallBack are the callbacks the engine recorded.
            engine.eventCallBack!!("app", "getUserInfo", null) { answers += it }
        }
        engine.menuCallBack!!("app", "share")
        engine.runningAppid = "app"
        engine.closeCallBack!!("app")
        // Both requests end up answered with the token, and closing clears the running app id.
        assertTrue(answers.size == 2 && answers.all { "demo-token" in "$it" } && engine.runningAppid == null)
        // Share opens the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun engineStartsInDeferredWorkWhenEnabled() {
        val engine = DCUniMPSDK.getInstance()
        launch()
        // A launch configures the engine with the id from UniqueUtils.
        assertEquals(UniqueUtils.getUniqueID(app), engine.config!!.customOAID)
        engine.config = null
        // With uniApp off, a new screen leaves the engine unconfigured.
        store("uniApp", "false")
        main()
        assertNull(engine.config)
    }

    @Test
    fun startUpRefreshesUserTracksAndTagsPush() {
        // A stale saved user that start-up is expected to replace.
        UserSaved.saveUserInfo(user.copy(nickName = "old"))
        val foreground = Server.tracked("foreground")
        val main = launch()
        // Five seconds of looper time for deferred start-up work.
        idle(5000)
        until { UserSaved.getUserInfo() == user && settings.getString("protocol_version", null) == "2026.12" }
        // Push is expected to hold exactly one tag.
        assertEquals(setOf("bDEwODM="), JPushInterface.tags)
        main.onBackPressed()
        // The second back press exits.
        exits { main.onBackPressed() }
        // With this flag off, the next screen adds no foreground event, while the stop event still
        // arrives.
        GlobalConfig.params.sobeyTrackEnable = false
        main()
        until { Server.tracked("stop") > 0 }
        assertEquals(foreground + 1, Server.tracked("foreground"))
    }

    @Test
    fun integralPopupShowsScoreAndSignsOnClose() {
        val main = launch()
        // Dismisses the first-install chooser so the integral popup is the top one.
        shown(main).dismiss()
        UserSaved.saveUserInfo(user)
        var signed = 0
        // Signed in, a sign shows a +5 popup, which is then closed with its close button.
        IntegralManager.addIntegralSign(main) { signed++ }
        choose(main, "+5积分")
        popup(main)!!.findViewById<View>(R.id.close).performClick()
        // A comment shows +2.
        IntegralManager.addIntegralComment(main)
        choose(main, "+2积分")
        idle(3000)
        // With integral display off, a new sign shows nothing and its block does not run, leaving
        // one run from the first sign.
        store("showIntegral", "false")
        IntegralManager.addIntegralSign(main) { signed++ }
        settle()
        assertTrue(popup(main) == null && signed == 1)
    }
}
