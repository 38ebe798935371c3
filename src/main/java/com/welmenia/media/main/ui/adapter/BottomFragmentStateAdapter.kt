/*
 * Feeds a ViewPager2 with one web page fragment per bottom tab column, each loading its column's
 * url.
 */
package com.welmenia.media.main.ui.adapter

import android.os.Bundle
import android.view.*
import android.webkit.*
import androidx.core.os.bundleOf
import androidx.fragment.app.*
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.utils.FragmentBackPressUtils

class BottomFragmentStateAdapter(activity: FragmentActivity, columns: List<BottomTabModel>) : FragmentStateAdapter(activity) {
    /**
     * Fragments are made once up front, so createFragment returns the same instance for a position
     * and getFragments exposes that same list.
     */
    private val fragments = columns.map { ColumnWebFragment().apply { arguments = bundleOf("url" to it.url) } }

    fun getFragments(): List<Fragment> = fragments
    override fun getItemCount() = fragments.size
    override fun createFragment(position: Int) = fragments[position]
}

// Takes the back press while its history can go back
class ColumnWebFragment : Fragment(), FragmentBackPressUtils.BackPressHandler {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        WebView(inflater.context).apply {
            webViewClient = WebViewClient()
            // A missing url is loaded as the empty string.
            loadUrl(requireArguments().getString("url").orEmpty())
        }

    /**
     * The cast needs the WebView built in onCreateView; view is null before that and after the
     * view is destroyed, and the cast would then throw.
     */
    override fun onBackPressed() = (view as WebView).run { canGoBack().also { if (it) goBack() } }
}
