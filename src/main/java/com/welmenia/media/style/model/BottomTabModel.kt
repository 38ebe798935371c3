/*
 * One bottom tab column as stored in the tenant config; jumpId together with jumpContentType
 * identifies a column.
 */
package com.welmenia.media.style.model

data class BottomTabModel(
    val title: String? = null,
    val url: String? = null,
    val jumpId: String? = null,
    val jumpContentType: String? = null,
)
