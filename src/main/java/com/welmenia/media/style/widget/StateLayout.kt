/*
 * A frame showing one child by index: content at 0, error at 1, empty at 2.
 */
package com.welmenia.media.style.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class StateLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun showContent() = show(0)
    fun showError() = show(1)
    fun showEmpty() = show(2)

    private fun show(index: Int) {
        // An index with no child hides every child.
        for (i in 0 until childCount) getChildAt(i).visibility = if (i == index) VISIBLE else GONE
    }
}
