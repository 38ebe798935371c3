package com.welmenia.media.main.ui.launcher

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.main.viewmodels.loadConfigs

// 启动页：加载租户配置后进入首页，加载失败时首页显示网络错误
class LauncherActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.loadConfigs({ openMain(false) }, { openMain(true) })
    }

    private fun openMain(netError: Boolean) {
        startActivity(Intent(this, MainActivity::class.java).putExtra("mIsNetError", netError))
        finish()
    }
}
