/*
 * ChooseTemplateDialog shows a popup that outside touches cannot dismiss, with one clickable row
 * per template; ColumnAdDialog holds a shared set of column ids.
 */
package com.welmenia.media.style.ui.dialog

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.*
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.style.R

object ChooseTemplateDialog {
    fun show(activity: Activity, templates: List<TemplateModel>, dialogChooseClick: (TemplateModel, BasePopupView) -> Unit) =
        XPopup.Builder(activity).dismissOnTouchOutside(false).asCustom(object : PositionPopupView(activity) {
            override fun getImplLayoutId() = R.layout.dialog_choose_template

            override fun onCreate() {
                // Captured so each row's handler receives the popup itself.
                val popup = this
                templates.forEach { template ->
                    (popupImplView as ViewGroup).addView(TextView(context).apply {
                        text = template.name
                        setPadding(0, 24, 0, 24)
                        // The row does not dismiss the popup; the handler decides.
                        setOnClickListener { dialogChooseClick(template, popup) }
                    })
                }
            }
        }).show()
}

object ColumnAdDialog {
    /**
     * One set shared for the life of the process.
     */
    val columnIds = HashSet<String>()
}
