/*
 * Hosts a single fragment picked by FlavorUtils from an optional Category carried in the launching
 * intent, laying it out behind a transparent status bar. If no fragment comes back, the activity
 * closes at once. The companion builds the launch intents: one with no category, and one that
 * stores it under the same extra key that onCreate reads. On destroy, background music is stopped
 * and released through MediaPlayerManager before the base teardown runs.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentNoToolbarBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager
import timber.log.Timber

class AdventureActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), IContentScreen {

    private lateinit var binding: ActivitySingleFragmentNoToolbarBinding

    override fun getDisciplineId(): String? {
        // Calls the default implementation that IContentScreen provides, named explicitly through
        // the qualified super.
        return super<IContentScreen>.getDisciplineId()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentNoToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The key must match the one written in getStartingIntentForCategory; when it is absent, a
        // null category is still passed to FlavorUtils.
        val category = intent?.getParcelableExtra("EXTRA_CATEGORY") as Category?
        val mainFragment = FlavorUtils.getAdventureFragment(category)
        mainFragment?.let {
            try {
                // These flags let the content draw under the status bar. Any failure is only
                // logged, so the fragment is still shown.
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE)
                // Clearing the translucent flag is needed for the transparent statusBarColor set
                // next to take effect.
                setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
                window.statusBarColor = Color.TRANSPARENT
            } catch (e: Exception) {
                Timber.e("Could not make fullscreen with transparent status bar")
            }
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, it).commit()
        } ?: kotlin.run {
            finish()
        }
    }

    /**
     * Reads the window attributes, changes only the given bits and writes them back; the
     * write-back is what applies the change. For example, with on false, clearing a flag leaves
     * every other flag as it was.
     */
    private fun setWindowFlag(bits: Int, on: Boolean) {
        val win = window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    override fun onDestroy() {
        // Runs before super.onDestroy so the music stops while the activity is still valid.
        MediaPlayerManager.getInstance(this)?.stopAndReleaseBackgroundMusic()
        super.onDestroy()
    }

    override fun createPresenter(): Mvp.IPresenter<*>? {
        // No presenter is used by this screen.
        return null
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    companion object {

        /**
         * This intent carries no category, so onCreate reads null.
         */
        fun getStartingIntent(context: Context): Intent = Intent(context, AdventureActivity::class.java)

        fun getStartingIntentForCategory(context: Context, adventureCategory: Category): Intent {
            return Intent(context, AdventureActivity::class.java).apply {
                putExtra("EXTRA_CATEGORY", adventureCategory)
            }
        }
    }

}
