/*
 * Mutable record pairing a mini-app id and package id with when it was last opened.
 */
package com.welmenia.media.style.uniapp.model

data class UniApp(
    var appId : String,
    var lastOpenTime : Long,
    var packageId : String,
)
