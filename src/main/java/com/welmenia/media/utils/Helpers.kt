/*
 * Process-wide helpers: back-press dispatch to fragments, a pending tab selection, mapping a jump
 * target to a bottom tab index, and the saved user kept as JSON in its own prefs file.
 */
package com.welmenia.media.utils

import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.*
import com.welmenia.media.extensions.newGson
import com.welmenia.media.model.UserInfo
import com.welmenia.media.persistence.*
import com.welmenia.media.style.model.BottomTabModel

object FragmentBackPressUtils {
    interface BackPressHandler {
        fun onBackPressed(): Boolean
    }

    /**
     * Returns true when no resumed handler took the press; none stops at the first that does, so
     * later fragments are not asked.
     */
    fun dispatchBackPress(fragments: List<Fragment>?) =
        fragments.orEmpty().none { it.isResumed && it is BackPressHandler && it.onBackPressed() }
}

// The tab that other screens ask for; -1 is none
object NavigationIndexHelper {
    private var selected = -1

    fun getSelected() = selected
    fun setSelected(index: Int) = run { selected = index }
    fun clear() = setSelected(-1)

    fun obtainIndex(jumpId: String?, jumpContentType: String?, block: (Int) -> Unit) {
        // With no stored columns the block never runs.
        val columns: List<BottomTabModel> = newGson.fromJson(MMKVTenantOwner.getPreferences_bottom() ?: return,
            GsonUtils.getListType(BottomTabModel::class.java))
        // The first match wins; e.g. jumpId "mine" with type "2" in the fourth column gives 3, and
        // no match gives -1 and no call.
        columns.indexOfFirst { it.jumpId == jumpId && it.jumpContentType == jumpContentType }.takeIf { it >= 0 }?.let(block)
    }
}

object UserSaved {
    private val sp get() = prefs("user")

    /**
     * commit writes synchronously, so the user can be read as soon as this returns.
     */
    fun saveUserInfo(userInfo: UserInfo) = sp.edit().putString("user", newGson.toJson(userInfo)).commit()
    /**
     * No stored user gives null.
     */
    fun getUserInfo(): UserInfo? = newGson.fromJson(sp.getString("user", null), UserInfo::class.java)
    /**
     * Signed in means a saved user with a non-null token.
     */
    fun isLogin() = getUserInfo()?.token != null
}
