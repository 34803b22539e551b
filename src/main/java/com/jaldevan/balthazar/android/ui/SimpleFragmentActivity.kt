package com.jaldevan.balthazar.android.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import timber.log.Timber

/**
 * Hosts one screen under a toolbar that shows the given title. Its callers pass only the title,
 * so the screen is the one whose title it is (the avatar picker or the favorites).
 */
class SimpleFragmentActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        fun getStartingIntent(context: Context, title: String?): Intent {
            return Intent(context, SimpleFragmentActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
            }
        }
    }

    private lateinit var binding: ActivitySingleFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val title = intent?.getStringExtra(EXTRA_TITLE) ?: ""
        setupToolbar(title)

        // After a recreation the fragment manager restores the fragment already added.
        if (savedInstanceState == null) {
            val destination = when (title) {
                getLabel(R.string.favoritesScreen_navBar_title) -> NavigableDestination.Favorites
                getLabel(R.string.editUserProfileAvatarScreen_title_text) -> NavigableDestination.AvatarPicker
                else -> null
            }
            val fragment = destination?.let { AppNavigation.getFragment(it) }
            if (fragment != null) {
                supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
            } else {
                Timber.w("No screen for the title $title")
            }
        }
    }
}
