/*
 * Rebuilds the navigation view as one equal-width TextView per column and wraps it in a
 * NavigationController that treats play-type columns as unselectable.
 */
package com.welmenia.media.main.ui.tab

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.widget.*
import com.welmenia.media.navigation.*
import com.welmenia.media.style.model.BottomTabModel

// Not selectable: its click goes to the disable listener
const val JUMP_CONTENT_TYPE_PLAY = "9"

fun customBuild(view: PageNavigationView, activity: Activity, columns: List<BottomTabModel>): NavigationController {
    // Selected tabs draw red, all others dark grey.
    val colors = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(Color.RED, Color.DKGRAY))
    view.removeAllViews()
    columns.forEach {
        view.addView(TextView(activity).apply {
            text = it.title
            gravity = Gravity.CENTER
            setTextColor(colors)
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
    }
    // E.g. column types "1", "9", "2" give the disabled set {1}.
    return NavigationController(view, columns.indices.filter { columns[it].jumpContentType == JUMP_CONTENT_TYPE_PLAY }.toSet())
}
