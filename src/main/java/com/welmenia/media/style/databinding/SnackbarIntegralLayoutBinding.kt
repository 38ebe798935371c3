/*
 * Hand-written binding for the integral snackbar: the root plus its close button and score text,
 * found by id.
 */
package com.welmenia.media.style.databinding

import android.view.View
import android.widget.TextView
import com.welmenia.media.style.R

class SnackbarIntegralLayoutBinding(val root: View, val close: View, val integral: TextView) {
    companion object {
        fun bind(root: View) = SnackbarIntegralLayoutBinding(root, root.findViewById(R.id.close), root.findViewById(R.id.integral))
    }
}
