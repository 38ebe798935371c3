/*
 * Hosts the app's bottom-tab shell. Cached bottom-tab settings are parsed from tenant storage and
 * handed to MainViewModel. When the view model publishes the column list, the activity builds a
 * ViewPager2 adapter and binds a navigation controller to it. Startup also requests upgrade data,
 * and that request decides whether the template chooser appears. Event-bus channels for template
 * and tenant changes rewrite stored ids, reload configuration and relaunch the app. The system
 * bars turn dark whenever the shown column's jumpContentType is "3", and a two-second double press
 * on back exits the app.
 */
package com.welmenia.media.main.ui.activitys

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonSyntaxException
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.callback.IListContainer
import com.welmenia.media.callback.IListController
import com.welmenia.media.extensions.loginSucEventBus
import com.welmenia.media.extensions.longToast
import com.welmenia.media.extensions.newGson
import com.welmenia.media.extensions.runOnUIThread
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toArrayList
import com.welmenia.media.main.R
import com.welmenia.media.main.databinding.MainActivityPageBinding
import com.welmenia.media.main.ui.adapter.BottomFragmentStateAdapter
import com.welmenia.media.main.ui.launcher.SwitchTenantHelper
import com.welmenia.media.main.ui.tab.customBuild
import com.welmenia.media.main.viewmodels.loadConfigs
import com.welmenia.media.main.viewmodels.MainViewModel
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.model.UserInfo
import com.welmenia.media.navigation.NavigationController
import com.welmenia.media.navigation.listener.OnTabItemSelectedListener
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.music.startPlayMusic
import com.welmenia.media.provider.music.startRadioStation
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.extensions.injectItemViewHeight
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.style.ui.dialog.ChooseTemplateDialog
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.style.uniapp.UniAppUtils
import com.welmenia.media.style.utils.location.LocationChangeListener
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.style.utils.sdk.PushSDK
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.style.widget.gsyvideo.manager.CustomVideoManager
import com.welmenia.media.utils.FragmentBackPressUtils
import com.welmenia.media.utils.NavigationIndexHelper
import io.dcloud.feature.unimp.DCUniMPJSCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.launch

class MainActivity : BaseActivity(R.layout.main_activity_page), IListContainer,
    LocationChangeListener {
    // 绑定 BaseActivity 已设置的内容布局
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        // The lazy delegate has no locking, so it is read only from main-thread callbacks; child 0
        // of the content view must be the root of main_activity_page.
        MainActivityPageBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    private val viewModel by viewModels<MainViewModel>()

    /**
     * Required by IListContainer; nothing in this class assigns it.
     */
    override var controller: IListController? = null

    //标识是否需要指定跳转
    @JvmField
    var isAssignIndex = false

    @JvmField
    var bottomIdChangeEnter = false
    private var mBottomAdapter: BottomFragmentStateAdapter? = null

    private var mNavigationController: NavigationController? = null


    /**
     * Holds the latest callback from a uni mini-program message; until one arrives, login events
     * observed in initPrepare are not forwarded anywhere.
     */
    private var mDCUniMPJSCallback: DCUniMPJSCallback? = null

    // 网络错误
    @JvmField
    var mIsNetError = false

    private val liveEventBus by loginSucEventBus()

    /**
     * Together with jumpId and isAssignIndex, this is passed to NavigationIndexHelper.obtainIndex
     * to pick the tab once the columns arrive.
     */
    @JvmField
    var jumpContentType: String? = null

    @JvmField
    var jumpId: String? = null

    /**
     * Time of the last unconfirmed back press in milliseconds; the starting 0 makes the first
     * press always show the toast.
     */
    private var mBackPressed: Long = 0L

    /**
     * Light bars are the default until a column with jumpContentType "3" is shown. Views and
     * observers are set up before user, tracker and mini-program preparation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar(false)
        //底部导航高度适配
        injectItemViewHeight()
        // 初始化UI
        initViews()
        //启动之后的初始化操作
        initPrepare()
        setJPushTag()
    }

    private fun initViews() {
        //网络错误
        if (mIsNetError) {
            // On a network error, the error state is shown and the first-install flag is cleared
            // at once. The retry view is wired 200 ms later and only if it is a CheckedTextView;
            // retry reruns initData, which resends the stored tabs and refetches version data.
            viewModel.showError()
            markAppInitialInstalled()
            runOnUIThread(200L) {
                (findViewById<View?>(R.id.custom_retry_view) as? CheckedTextView)?.apply {
                    drawableBackground()
                    this.throttleClick {
                        initData()
                    }
                }
            }
        } else {
            //正常逻辑的初始化
            initData()
        }
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }

        // Each column emission builds a new adapter and navigation controller over the same
        // ViewPager2.
        viewModel.columnsLiveData.observe(this) {
            binding.stateLayout.showContent()
            mBottomAdapter = BottomFragmentStateAdapter(this, it)
            binding.viewPager2.apply {
                // Swiping is off, so pages change only through the navigation tabs.
                isUserInputEnabled = false
                if (it.size > 1) {
                    // Keeps every page alive; with 4 columns the limit is 3. A single column keeps
                    // the default, because ViewPager2 rejects a limit of 0.
                    offscreenPageLimit = it.size - 1
                }
                adapter = mBottomAdapter
            }
            binding.navigation.apply {
                // 不可选中位置的点击：按播放类型打开电台或音乐
                setOnDisableAtPositionClickListener {
                    // Play type 2 opens the radio station; any other value opens music playback.
                    if (MMKVTenantOwner.getPlayType() == 2) {
                        startRadioStation {}
                    } else {
                        startPlayMusic {}
                    }
                }
                //绑定
                mNavigationController = customBuild(
                    this, this@MainActivity, it
                )
                mNavigationController?.setupWithViewPager(binding.viewPager2)
                setTabSelectedListener(object : OnTabItemSelectedListener {
                    override fun onSelected(index: Int, old: Int) {
                        // Indexes the captured column list, so the bar style always matches the
                        // column that was just selected.
                        immersionBar(it[index].jumpContentType == "3")
                    }

                    override fun onRepeat(index: Int) {
                    }
                })
            }
            // The first column sets the starting bar style, before any selection callback fires.
            if (it[0].jumpContentType == "3") {
                immersionBar(true)
            }
            // Tab choice order: an assigned jump resolved by NavigationIndexHelper, then the
            // helper's stored index if it is 0 or more, otherwise tab 0. For example, a stored
            // value of 2 selects tab 2, and -1 selects tab 0.
            if (isAssignIndex) {
                NavigationIndexHelper.obtainIndex(
                    jumpId, jumpContentType
                ) { index ->
                    mNavigationController?.setSelect(index, true)
                }
            } else {
                if (NavigationIndexHelper.getSelected() > -1) {
                    mNavigationController?.setSelect(NavigationIndexHelper.getSelected(), true)
                } else {
                    mNavigationController?.setSelect(0, true)
                }
            }
            // Location starts only after the tabs exist, so tenant checks from location updates
            // run against a built navigation.
            startLocation()
        }

        LiveEventBus.get<Any>("event_change_template").observe(this) {
            // Malformed or missing template JSON shows nothing. Unlike shouldShowTemplateDialog,
            // there is no size check here, so even a single template opens the chooser.
            val templateStrJson = MMKVTenantOwner.getTemplateModel()
            if (templateStrJson != null) {
                val templateList: List<TemplateModel>? = try {
                    newGson.fromJson(templateStrJson, GsonUtils.getListType(TemplateModel::class.java))
                } catch (jsonSyntaxException: JsonSyntaxException) {
                    null
                }
                if (templateList != null) {
                    showTemplateDialog(templateList)
                }
            }
        }

        LiveEventBus.get("event_switch_tenant", String::class.java).observe(this) {
            // The event's string payload is passed straight to SwitchTenantHelper together with
            // this activity.
            SwitchTenantHelper.changeTenant(this, this, it)
        }
        //设置里面切换
        LiveEventBus.get("key_change_template_by_setting", String::class.java).observe(this) {
            //记录当前模板id
            val current = MMKVTenantOwner.getBottom_navigate_id()
            //更新
            MMKVTenantOwner.setBottom_navigate_id(it)
            // The font flag is cleared before loading. The failure callback sets it back to true
            // and restores the previous template id if there was one.
            MMKVAppSettings.setUserSetFont(false)
            this.lifecycleScope.loadConfigs(
                {
                    // On success the app is relaunched, so the new template applies from a fresh
                    // start.
                    AppUtils.relaunchApp(true)
                },
                { _: Throwable? ->
                    //回退首次设置
                    MMKVAppSettings.setUserSetFont(true)
                    //回退模板
                    current?.let { id ->
                        MMKVTenantOwner.setBottom_navigate_id(id)
                    }
                }
            )
        }
    }


    /**
     * 正常逻辑的数据初始化
     */
    private fun initData() {
        // If the stored JSON is absent or malformed, no tabs are sent, but the version request
        // below still runs.
        val preferencesStrJson = MMKVTenantOwner.getPreferences_bottom()
        if (preferencesStrJson != null) {
            val preferences: List<BottomTabModel>? = try {
                newGson.fromJson(preferencesStrJson, GsonUtils.getListType(BottomTabModel::class.java))
            } catch (jsonSyntaxException: JsonSyntaxException) {
                null
            }
            preferences?.apply {
                // The parsed list is copied into an ArrayList before it reaches the view model.
                viewModel.sendBottomTabModel(this.toArrayList())
            }
        }
        //获取版本信息
        getVersionData()
    }

    /**
     * Called from the upgrade flow. Outside a first install or tenant switch, a stored template id
     * that matches a template with status 1 ends without a dialog. Otherwise the chooser opens
     * only when there is more than one template; for example, 3 templates on first install show
     * it, and 1 does not. Every path clears both the switch-tenant and first-install flags.
     */
    fun shouldShowTemplateDialog() {
        val templateStrJson = MMKVTenantOwner.getTemplateModel()
        if (templateStrJson != null) {
            val templateList: List<TemplateModel>? = try {
                newGson.fromJson(templateStrJson, GsonUtils.getListType(TemplateModel::class.java))
            } catch (jsonSyntaxException: JsonSyntaxException) {
                null
            }
            if (templateList != null) {
                if (!MMKVAppSettings.isInitialInstall() && !MMKVAppSettings.isSwitchTenant()) {
                    val defaultTemplate = templateList.firstOrNull {
                        it.id == MMKVTenantOwner.getBottom_navigate_id()
                    }
                    // 当前模板仍可用时不再弹窗
                    if (defaultTemplate?.status == 1) {
                        MMKVAppSettings.setSwitchTenant(false)
                        markAppInitialInstalled()
                        return
                    }
                }
                if (templateList.size > 1) {
                    showTemplateDialog(templateList)
                }
            }
        }
        MMKVAppSettings.setSwitchTenant(false)
        markAppInitialInstalled()
    }

    //展示模板Dialog
    private fun showTemplateDialog(templateModels: List<TemplateModel>) {
        // Picking the current template only dismisses the popup. Picking another one stores its id
        // and loads the configuration. On success the app relaunches; on failure the font flag and
        // old id are restored and the popup closes, with no relaunch.
        ChooseTemplateDialog.show(this, templateModels, dialogChooseClick = { template, popupView ->
            if (MMKVTenantOwner.getBottom_navigate_id() != template.id) {
                //记录当前模板id
                val current = MMKVTenantOwner.getBottom_navigate_id()
                //更新
                MMKVTenantOwner.setBottom_navigate_id(template.id)
                MMKVAppSettings.setUserSetFont(false)
                // 加载模板
                this.lifecycleScope.loadConfigs(
                    {
                        popupView.dismiss()
                        AppUtils.relaunchApp(true)
                    },
                    { _: Throwable? ->
                        //回退首次设置
                        MMKVAppSettings.setUserSetFont(true)
                        //回退模板
                        current?.let { id ->
                            MMKVTenantOwner.setBottom_navigate_id(id)
                        }
                        popupView.dismiss()
                    }
                )
            } else {
                popupView.dismiss()
            }
        })
    }

    private fun getVersionData() {
        // 获取版本更新信息
        lifecycleScope.launch {
            // The upgrade result itself is not used. shouldShowTemplateDialog runs when the flow
            // is empty, when it fails, and once per non-null emission; a flow that emits only
            // nulls reaches none of these.
            DefaultApi.getAppUpgrade()
                .onEmpty { shouldShowTemplateDialog() }
                .catch { shouldShowTemplateDialog() }
                .filterNotNull()
                .collectLatest { shouldShowTemplateDialog() }
        }
    }

    private fun initPrepare() {
        // User info, foreground tracking, lifecycle tracking and protocol updates are all started
        // before the mini-program hooks are registered.
        viewModel.getUserInfo()
        TrackerManager.getInstance().trackerForeground()
        // 注册应用生命周期回调
        TrackerManager.getInstance().registerAppLifeCycle()
        viewModel.getUpdateProtocol()
        lifecycleScope.launch {
            initPrepareTask()
        }
        UniAppUtils.receiveUniMPMessage(this) { dcUniMPJSCallback ->
            mDCUniMPJSCallback = dcUniMPJSCallback
        }
        //发送用户信息
        liveEventBus.observe(this) { userInfo ->
            mDCUniMPJSCallback?.apply {
                // Sends the logged-in user to the mini-program as JSON through the stored
                // callback.
                this.invoke(newGson.toJson(userInfo, UserInfo::class.java))
            }
        }

        //uni 小程序菜单
        UniAppUtils.setMenuActionSheetItemsClickCallBack(this)
        //uni 小程序胶囊按钮关闭事件
        UniAppUtils.setCapsuleCloseButtonClickCallBack()


    }

    /**
     * Permission is only checked here, never requested; without it, no location updates reach
     * onLocationChange.
     */
    private fun startLocation() {
        //开启高德地图定位
        if (LocationManager.getInstance().isGrantedLocation()) {
            LocationManager.getInstance().startLocation(this)
            LocationManager.getInstance().setLocationChangeListener(this)
        }
    }

    override fun onLocationChange(location: AMapLocation) {
        // Each fix is handed to SwitchTenantHelper, which may prompt a tenant change.
        SwitchTenantHelper.locationChange(this, this, location)
    }

    private fun markAppInitialInstalled() {
        // Clearing this flag makes later shouldShowTemplateDialog calls take the not-first-install
        // branch.
        MMKVAppSettings.setInitialInstall(false)
    }

    /**
     * 设置导航栏与状态栏颜色
     * @param isDark 是否使用深色导航栏
     */
    fun immersionBar(isDark: Boolean) {
        // In dark mode the navigation bar uses the dark navigation color with light icons;
        // otherwise it is white with dark icons. The status bar stays transparent in both cases.
        ImmersionBar.with(this)
            .navigationBarColor(
                if (isDark) {
                    R.color.color_tiktok_navigation
                } else R.color.white
            ) //浅色导航栏下导航栏图标为深色
            .navigationBarDarkIcon(!isDark).transparentStatusBar() //浅色时状态栏字体为深色
            .statusBarDarkFont(!isDark).init()
    }

    private fun setJPushTag() {
        // Because it runs in lifecycleScope, the tag is never set if the activity is destroyed
        // within the five-second delay.
        lifecycleScope.launch {
            //延迟5s 设置极光Tag
            delay(5000)
            PushSDK.setTag(application)
        }
    }

    /**
     * super is never called, so the activity cannot finish through the default back behavior. Only
     * a true result from dispatchBackPress reaches the exit logic.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (FragmentBackPressUtils.dispatchBackPress(mBottomAdapter?.getFragments())) {
            // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 then
            // exits, because 12000 > 11500, while a press at 12500 shows the toast again.
            if (mBackPressed + 2000 > System.currentTimeMillis()) {
                // 关闭时长统计
                StatisticsManager.getInstance().trackerStop()
                AppUtils.exitApp()
            } else {
                longToast(getString(R.string.main_exit_app))
                mBackPressed = System.currentTimeMillis()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stored so that later getIntent calls see the newest intent.
        setIntent(intent)
        if (null != intent) {
            val selected = NavigationIndexHelper.getSelected()
            // Reselects the helper's stored tab only when it is 0 or more and differs from the
            // current page. The controller is still null if the columns have not loaded, and then
            // nothing happens.
            if (binding.viewPager2.currentItem != selected) {
                if (selected >= 0) {
                    mNavigationController?.setSelect(selected, true)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁定位资源
        LocationManager.getInstance().stopLocation()
        // 解绑时长统计Activity
        TrackerManager.getInstance().release()
        // 注销应用生命周期回调
        StatisticsManager.getInstance().unregisterAppLifeCycle()
        // Clearing the stored selection keeps a later MainActivity from restoring this instance's
        // tab.
        NavigationIndexHelper.clear()
        CustomVideoManager.clearManager()
        // Clears the shared set of column ids kept by ColumnAdDialog when this activity is
        // destroyed.
        ColumnAdDialog.columnIds.clear()
    }
}
