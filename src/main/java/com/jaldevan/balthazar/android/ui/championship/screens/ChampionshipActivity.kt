/*
 * Shows the championship screen by hosting a fresh ChampionshipFragment in the shared
 * single-fragment layout. A toolbar with a back arrow and a centred, localized title sits above
 * it.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

class ChampionshipActivity: BaseActivity(), ColorableContext {

    companion object {
        fun getStartingIntent(context: Context): Intent =
            Intent(context, ChampionshipActivity::class.java)
    }

    /**
     * Computed on first access by passing null and the theme manager's alternate color code to
     * initCustomColor.
     */
    override val customColorCode: String? by lazy { initCustomColor(null, AppThemeManager.alternateColorCode) }

    private lateinit var binding: ActivitySingleFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(getLabel(R.string.championship_title))

        // Runs on every onCreate, including recreation, so any restored fragment is replaced by a
        // new instance.
        val fragment = supportFragmentManager.beginTransaction()
        fragment.replace(R.id.fragment_container, ChampionshipFragment.newInstance()).commit()
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    private fun setupToolbar(screenTitle: String) {
        val toolbar = findViewById<Toolbar>(R.id.activity_toolbar)
        setSupportActionBar(toolbar)
        // The title is drawn by the layout's own TextView, so the action bar's built-in title is
        // hidden.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The up arrow finishes the activity, allowing a shared-element return transition.
        toolbar.setNavigationOnClickListener { supportFinishAfterTransition() }

        // A layout without the title view simply skips setting the title.
        findViewById<TextView?>(R.id.activity_toolbar_title)?.let {
            it.text = screenTitle

            // Right padding matching the navigation icon width keeps the title horizontally centered
            it.setPadding(it.paddingLeft, it.paddingTop, resources.getDimensionPixelSize(R.dimen.toolbar_navigation_icon_big), it.paddingBottom)
        }
    }

}
