/*
 * A tabbed gaming room. The tab list is built from feature flags: the level tab always comes
 * first, then trophies and championship when their flags are on. Selecting a tab makes showTab
 * replace the fragment in fragment_container and record the tab's name, which is saved with the
 * instance state and preferred over the intent's tab after recreation. GamingFragment hosts the
 * level screen and reloads its view model on every resume.
 */
package com.jaldevan.balthazar.android.ui.main.gaming

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.championship.screens.ChampionshipFragment
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyListFragment
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

/**
 * The gaming room: one tab per gaming feature the member has (the level, XP and bonuses; the
 * trophies; the championship, which leaves the main tabs when gaming is on), opened on the tab of
 * preselectedTab, else the first.
 */
class GamingRoomActivity : BaseActivity() {

    companion object {
        private const val EXTRA_PRESELECTED_TAB = "EXTRA_PRESELECTED_TAB"

        /**
         * The tab travels as the enum's name; null opens the first tab.
         */
        fun getStartingIntent(context: Context, preselectedTab: FeatureOptional?): Intent =
            Intent(context, GamingRoomActivity::class.java).putExtra(EXTRA_PRESELECTED_TAB, preselectedTab?.name)
    }

    private val userSessionManager by lazy { ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION) }

    /**
     * Name of the tab last shown; null until a tab is selected.
     */
    private var selectedTab: String? = null

    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gaming_room)
        initToolbar(findViewById<Toolbar>(R.id.activity_toolbar))
        findViewById<TextView>(R.id.activity_toolbar_title).text = getLabel(this, R.string.gaming_room_title)

        // The order of this list is the tab order, and tab.position indexes into it. Example: with
        // trophies off and championship on, position 1 is CHAMPIONSHIP.
        val tabs = listOfNotNull(
            FeatureOptional.GAMING to R.string.progressionScreen_tab_userLevel_title,
            (FeatureOptional.TROPHIES to R.string.trophyList_title).takeIf { userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.TROPHIES) },
            (FeatureOptional.CHAMPIONSHIP to R.string.championship_title).takeIf { userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.CHAMPIONSHIP) }
        )
        val tabLayout = findViewById<TabLayout>(R.id.gaming_room_tabs)
        // With only the level tab the bar is hidden, but that tab is still added and shown.
        tabLayout.visibility = if (tabs.size > 1) View.VISIBLE else View.GONE
        // Registered before the tabs are added, so adding the selected tab selects it and notifies
        // this listener, which shows the first fragment.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tabs[tab.position].first)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // After recreation the saved tab wins over the intent's preselected tab.
        val preselected = savedInstanceState?.getString(EXTRA_PRESELECTED_TAB) ?: intent.getStringExtra(EXTRA_PRESELECTED_TAB)
        // A name that is not in the list (null, or its flag is off) gives -1, coerced to 0: the
        // level tab.
        val selected = tabs.indexOfFirst { it.first.name == preselected }.coerceAtLeast(0)
        tabs.forEachIndexed { index, (_, title) -> tabLayout.addTab(tabLayout.newTab().setText(getLabel(this, title)), index == selected) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_PRESELECTED_TAB, selectedTab)
    }

    private fun showTab(feature: FeatureOptional) {
        // No fragment is shown once the activity is finishing.
        if (isFinishing) return
        selectedTab = feature.name
        // GAMING and any other value get the level fragment.
        val fragment: Fragment = when (feature) {
            FeatureOptional.TROPHIES -> TrophyListFragment.newInstance()
            FeatureOptional.CHAMPIONSHIP -> ChampionshipFragment.newInstance()
            else -> GamingFragment()
        }
        // Each selection builds a new fragment. commitAllowingStateLoss does not throw when the
        // commit comes after the state was saved.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss()
    }
}

/**
 * The room's level tab ([GamingRoomScreen]), refreshed each time it shows.
 */
class GamingFragment : BaseMvvmFragment() {

    /**
     * A view model scoped to this fragment, separate from the activity's.
     */
    private val viewModel by viewModels<GamingViewModel> { GamingViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply { init { GamingRoomScreen(viewModel) } }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment resumes, so the level and XP are fresh when the user
        // comes back to it.
        viewModel.loadData()
    }
}
