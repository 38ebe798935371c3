package com.welmenia.media.style.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

var times = 0

open class BaseActivity(layoutId: Int) : FragmentActivity(layoutId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills the @JvmField fields from the same-named extras, as a router would
        intent.extras?.let { extras ->
            javaClass.fields.filter { extras.containsKey(it.name) }.forEach { it.set(this, extras.get(it.name)) }
        }
        super.onCreate(savedInstanceState)
    }
}
