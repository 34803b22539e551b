/*
 * Base for connected activities that adds a shared toolbar setup. setupToolbar finds views by id,
 * so call it only after the layout with activity_toolbar is set; otherwise findViewById returns
 * null.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.jaldevan.balthazar.android.R

abstract class BaseFragmentActivity : BaseActivity() {

    override fun isConnectedActivity(): Boolean {
        return true
    }

    fun setupToolbar(title: String) {
        val toolbar = findViewById<Toolbar>(R.id.activity_toolbar)
        setSupportActionBar(toolbar)
        // The built-in title is hidden because the title goes into the separate
        // activity_toolbar_title view.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            supportFinishAfterTransition()
        }

        val titleTextView = findViewById<TextView>(R.id.activity_toolbar_title)
        // Layouts without a title view still get the toolbar, just no title.
        if (titleTextView != null) {
            titleTextView.text = title
            // Only the right padding changes, using the toolbar_navigation_icon_big dimension; the
            // other three sides keep their current values.
            titleTextView.setPadding(
                titleTextView.paddingLeft, titleTextView.paddingTop,
                resources.getDimensionPixelSize(com.jaldevan.testsdefrancaisv2.R.dimen.toolbar_navigation_icon_big),
                titleTextView.paddingBottom
            )
        }
    }
}
