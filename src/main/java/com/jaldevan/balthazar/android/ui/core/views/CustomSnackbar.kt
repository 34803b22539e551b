/*
 * Restyles a given Snackbar by hiding its built-in text and placing an inflated custom layout,
 * carrying the message and an optional action icon, at the front of the snackbar's view. The same
 * Snackbar is returned for the caller to show.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.google.android.material.snackbar.Snackbar
import com.jaldevan.balthazar.android.R

object CustomSnackbar {

    const val DURATION_LONG = 4000
    const val DURATION_EXTRA_LONG = 8000

    fun makeCustom(
        activity: Activity?,
        snackbar: Snackbar?,
        backgroundColor: Int,
        textColor: Int,
        actionIconResourceId: Int,
        message: String?,
        actionOnClickListener: View.OnClickListener?
    ): Snackbar? {

        val snackbarLayout = snackbar?.view as Snackbar.SnackbarLayout
        snackbarLayout.setBackgroundColor(backgroundColor)
        // Padding and minimum height are zeroed so the inflated layout decides the size. The
        // default text is made invisible rather than gone, so it keeps its space.
        snackbarLayout.setPadding(0,0,0,0)
        snackbarLayout.minimumHeight = 0
        snackbarLayout.findViewById<View>(R.id.snackbar_text).visibility = View.INVISIBLE

        val inflater = activity?.layoutInflater
        val snackbarView = inflater?.inflate(R.layout.layout_snackbar, null)

        if(snackbarView != null) {
            val textSnackbar = snackbarView.findViewById<TextView>(R.id.snackbar_text) as TextView
            textSnackbar.maxLines = 10
            textSnackbar.text = message
            textSnackbar.setTextColor(textColor)
            textSnackbar.typeface = ResourcesCompat.getFont(
                snackbarView.context,
                com.jaldevan.testsdefrancaisv2.R.font.font_medium
            )

            // An id of 0 leaves the action view as inflated. Otherwise the icon sits above a
            // one-character label shrunk to size 1, so the icon is what shows.
            if(actionIconResourceId != 0) {
                val textActionSnackbar = snackbarView.findViewById<TextView>(R.id.snackbar_action) as TextView
                textActionSnackbar.setCompoundDrawablesWithIntrinsicBounds(0, actionIconResourceId, 0, 0)
                textActionSnackbar.textSize = 1F
                textActionSnackbar.text = "."
                textActionSnackbar.setOnClickListener(actionOnClickListener)
                textActionSnackbar.visibility = View.VISIBLE
            }

            // Index 0 puts the custom view before the snackbar's existing children.
            snackbarLayout.addView(snackbarView, 0)
        }

        return snackbar
    }
}
