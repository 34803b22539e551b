// Stand-in for the purchase SDK io.fenteno, which no registry serves here: a presentation (paywall) view.
package io.fenteno.views.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import io.fenteno.ext.PLYPresentationViewProperties
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.models.PLYPlan

/**
 * The plain view this stand-in shows for any presentation: a line saying no offer can be shown and a close
 * button. Closing tells the result handler CANCELLED (no plan) and then calls the properties' onClose.
 */
@SuppressLint("ViewConstructor")
class PLYPresentationView internal constructor(
    context: Context,
    private val properties: PLYPresentationViewProperties,
    private val resultHandler: ((PLYProductViewResult, PLYPlan?) -> Unit)?,
    private val onClosed: () -> Unit
) : FrameLayout(context) {

    private var closed = false

    init {
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        column.addView(TextView(context).apply {
            text = "No offer is available."
            gravity = Gravity.CENTER
        })
        column.addView(Button(context).apply {
            text = "Close"
            setOnClickListener { close() }
        })
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        properties.onLoaded?.invoke(true)
    }

    fun isLoaded(): Boolean = true

    /** Closes the presentation without a purchase. */
    fun close() {
        if (closed) return
        closed = true
        onClosed()
        resultHandler?.invoke(PLYProductViewResult.CANCELLED, null)
        properties.onClose?.invoke()
    }
}
