/*
 * PageNavigationView is a row of tab views holding the listeners, and NavigationController drives
 * selection over it. Clicks on enabled tabs and page changes in an attached ViewPager2 both go
 * through setSelect, which marks the selected child, moves the pager and notifies the listener;
 * disabled tabs report their click instead.
 */
package com.welmenia.media.navigation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.welmenia.media.navigation.listener.OnTabItemSelectedListener

class PageNavigationView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    internal var disableClick: ((Int) -> Unit)? = null
    internal var tabListener: OnTabItemSelectedListener? = null

    fun setOnDisableAtPositionClickListener(listener: (Int) -> Unit) = run { disableClick = listener }
    fun setTabSelectedListener(listener: OnTabItemSelectedListener) = run { tabListener = listener }
}

class NavigationController(private val view: PageNavigationView, private val disabled: Set<Int>) {
    /**
     * Starts at -1, so the first onSelected reports -1 as the old index.
     */
    private var selected = -1
    private var viewPager: ViewPager2? = null

    init {
        // Wires only the children present now; tabs added later get no click listener.
        for (i in 0 until view.childCount) view.getChildAt(i).setOnClickListener {
            if (i in disabled) view.disableClick?.invoke(i) else setSelect(i, true)
        }
    }

    fun setSelect(index: Int, notify: Boolean) {
        // Out-of-range indexes, -1 included, are ignored.
        if (index !in 0 until view.childCount) return
        val old = selected
        // Reselecting the current tab only reports onRepeat, and only when notify is set.
        if (index == old) return run { if (notify) view.tabListener?.onRepeat(index) }
        selected = index
        for (i in 0 until view.childCount) view.getChildAt(i).isSelected = i == index
        // selected is already updated, so the pager callback this triggers sees no change and does
        // not notify twice.
        viewPager?.setCurrentItem(index, false)
        if (notify) view.tabListener?.onSelected(index, old)
    }

    fun setupWithViewPager(viewPager: ViewPager2) {
        this.viewPager = viewPager
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = if (position != selected) setSelect(position, true) else Unit
        })
    }
}
