/*
 * Hand-written binding for the main page: bind casts the root itself to StateLayout and finds the
 * pager and the navigation view by id inside it.
 */
package com.welmenia.media.main.databinding

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.welmenia.media.main.R
import com.welmenia.media.navigation.PageNavigationView
import com.welmenia.media.style.widget.StateLayout

class MainActivityPageBinding(val stateLayout: StateLayout, val viewPager2: ViewPager2, val navigation: PageNavigationView) {
    companion object {
        fun bind(root: View) = MainActivityPageBinding(root as StateLayout, root.findViewById(R.id.view_pager2), root.findViewById(R.id.navigation))
    }
}
