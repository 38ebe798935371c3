/*
 * Plain data holders for templates and users, with a default for every field.
 */
package com.welmenia.media.model

data class TemplateModel(val id: String? = null, val name: String? = null, val status: Int = 0)

data class UserInfo(val id: String? = null, val nickName: String? = null, val token: String? = null)
