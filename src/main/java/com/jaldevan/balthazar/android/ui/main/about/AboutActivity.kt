/*
 * Hosts a single AboutFragment under a toolbar whose title comes from the Category passed in the
 * starting intent. getStartingIntent stores that Category as an extra. onCreate reads it back both
 * for the title and to build the fragment. The back key is offered first to a BalthazarWebView
 * found by id, and only then to the activity's default handling.
 */
package com.jaldevan.balthazar.android.ui.main.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView

class AboutActivity : BaseMvpActivity<Mvp.IPresenter<*>>() {

    private lateinit var binding : ActivitySingleFragmentBinding
    private lateinit var toolbarTitle: String

    /**
     * Returns null, so the activity has no presenter of its own; the hosted fragment creates one.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If there is no intent, no Category extra or no title, the toolbar title is left empty.
        toolbarTitle = intent?.getParcelableExtra<Category>(EXTRA_CATEGORY)?.title ?: ""
        setupToolbar()
        // Only on first creation. After recreation the fragment manager restores the fragment, and
        // replacing it here would drop that restored fragment and its state.
        if (savedInstanceState == null) {
            val aboutFragment =  AboutFragment.newInstance(intent?.getParcelableExtra(EXTRA_CATEGORY))
            aboutFragment?.let {
                supportFragmentManager.beginTransaction().replace(R.id.fragment_container, it).commit()
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.activityToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The navigation icon ends the activity through supportFinishAfterTransition rather than
        // through the back handling below.
        binding.activityToolbar.setNavigationOnClickListener { supportFinishAfterTransition() }
        binding.activityToolbarTitle.text = toolbarTitle
        // Only the right padding changes, to the navigation icon dimension from another module's
        // resources. The left, top and bottom paddings are kept as they are.
        binding.activityToolbarTitle.setPadding(
            binding.activityToolbarTitle.paddingLeft,
            binding.activityToolbarTitle.paddingTop,
            resources.getDimensionPixelSize(com.jaldevan.testsdefrancaisv2.R.dimen.toolbar_navigation_icon),
            binding.activityToolbarTitle.paddingBottom,
        )
    }

    /**
     * If the view with id content_web_view is a BalthazarWebView, its onBackPressed gets the first
     * chance. The activity goes back only when that call returns false. If the view is missing or
     * of another type, the default back handling runs at once.
     */
    override fun onBackPressed() {
        val contentWebView = findViewById<View>(R.id.content_web_view)
        if (contentWebView is BalthazarWebView) {
            if (!contentWebView.onBackPressed()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * Pairs with onCreate, which reads the same EXTRA_CATEGORY key back as a Parcelable
         * Category.
         */
        fun getStartingIntent(context: Context, category: Category): Intent {
            val intent = Intent(context, AboutActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY, category)
            return intent
        }
    }
}
