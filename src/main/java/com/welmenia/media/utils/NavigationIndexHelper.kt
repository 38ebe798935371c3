package com.welmenia.media.utils

import com.blankj.utilcode.util.GsonUtils
import com.welmenia.media.extensions.newGson
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.model.BottomTabModel

// 首页要选中的栏目，可由其他页面指定；-1 为未指定
object NavigationIndexHelper {
    private var selected = -1

    fun getSelected() = selected
    fun setSelected(index: Int) = run { selected = index }
    fun clear() = setSelected(-1)

    // 在保存的栏目中找 jumpId 与 jumpContentType 相同的栏目
    fun obtainIndex(jumpId: String?, jumpContentType: String?, block: (Int) -> Unit) {
        val columns: List<BottomTabModel> = newGson.fromJson(MMKVTenantOwner.getPreferences_bottom() ?: return,
            GsonUtils.getListType(BottomTabModel::class.java))
        columns.indexOfFirst { it.jumpId == jumpId && it.jumpContentType == jumpContentType }.takeIf { it >= 0 }?.let(block)
    }
}
