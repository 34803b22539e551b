/*
 * Shows a free library in one fragment container, with a progress bar, an error view and a toolbar
 * whose navigation behaviour depends on the selection mode passed in the starting intent. onCreate
 * builds the view and asks the presenter to load the library. The presenter reports back through
 * the IView callbacks displayFreeLibrary, displayError and toggleProgressBar. At the root of the
 * back stack, back either cancels the screen or, in member mode, asks for confirmation before
 * logging out through the presenter. The IMainActivity and ISynchronizationView members let child
 * fragments swap content and drive the synchronization dialog.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.freeLibrary

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentWithLoaderAndErrorBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.debug.DebugOptionsActivity
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.main.IMainActivity
import com.jaldevan.balthazar.android.ui.main.ISynchronizationView
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.NomadPlusLibraryBoxContentFragment
import com.jaldevan.balthazar.user.service.ILoginService

class NomadPlusFreeLibraryActivity : BaseMvpActivity<NomadPlusFreeLibraryMvp.IPresenter>(),
        NomadPlusFreeLibraryMvp.IView,
        SimpleDialogFragmentListener,
        IMainActivity,
        ISynchronizationView,
        ColorableContext {

    companion object {
        private const val EXTRA_FREE_LIBRARY_SELECTION_MODE = "EXTRA_FREE_LIBRARY_SELECTION_MODE"
        private const val EXTRA_FREE_LIBRARY_DESCRIPTION = "EXTRA_FREE_LIBRARY_DESCRIPTION"
        /**
         * Tags the logout warning dialog so that onPositiveButtonClicked can tell its confirmation
         * apart from other dialogs handled by the base activity.
         */
        private const val REQUEST_CODE_LOGOUT = 20

        /**
         * The mode is stored as a serializable extra and read back with getSerializableExtra. A
         * null or empty description leaves the box's own description in place in
         * displayFreeLibrary.
         */
        fun getStartingIntent(
                context: Context,
                freeLibrarySelectionMode: LibrarySelectionMode,
                overrideBoxDescription: String? = null): Intent {
            val intent = Intent(context, NomadPlusFreeLibraryActivity::class.java)
            intent.putExtra(EXTRA_FREE_LIBRARY_SELECTION_MODE, freeLibrarySelectionMode)
            intent.putExtra(EXTRA_FREE_LIBRARY_DESCRIPTION, overrideBoxDescription)
            return intent
        }
    }

    /**
     * Assigned in onCreate before anything else touches it, so every view method depends on
     * onCreate having run.
     */
    private lateinit var binding: ActivitySingleFragmentWithLoaderAndErrorBinding

    /**
     * The service lookups are cast directly, so a provider returning another type throws
     * ClassCastException when the presenter is created.
     */
    override fun createPresenter(): NomadPlusFreeLibraryMvp.IPresenter {
        return NomadPlusFreeLibraryPresenter(
                ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
                ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService)
    }

    /**
     * Computed once, on first access, from the theme's alternate color.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(
                null, //Note: alternate color for this Activity in all apps
                AppThemeManager.alternateColorCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.binding = ActivitySingleFragmentWithLoaderAndErrorBinding.inflate(this.layoutInflater)
        this.setContentView(this.binding.root)

        this.setSupportActionBar(this.binding.activityToolbar)
        // Keeps the toolbar's top and bottom padding, zeroes the start side and reserves the width
        // of the big navigation icon on the end side.
        this.binding.activityToolbar.setPadding(0, this.binding.activityToolbar.paddingTop, this.resources.getDimensionPixelSize(com.jaldevan.testsdefrancaisv2.R.dimen.toolbar_navigation_icon_big), this.binding.activityToolbar.paddingBottom)
        this.binding.activityToolbar.setNavigationOnClickListener { this.onBackPressed() }

        // The constant is on the left of the comparison, so a missing extra gives false and falls
        // back to the back arrow. Member mode gets the power icon because back at the root leads
        // to the logout warning.
        if (LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER == intent?.getSerializableExtra(EXTRA_FREE_LIBRARY_SELECTION_MODE)) {
            this.binding.activityToolbar.setNavigationIcon(R.drawable.ic_power_settings_new_white_24dp)
        } else {
            this.binding.activityToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }

        // Any pushed fragment switches on the up affordance. When the stack empties again, the
        // mode-specific icon is set back after the home display flags are cleared.
        this.supportFragmentManager.addOnBackStackChangedListener {
            if (this.supportFragmentManager.backStackEntryCount > 0) {
                this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                this.supportActionBar?.setDisplayShowHomeEnabled(true)
            } else {
                this.supportActionBar?.setDisplayHomeAsUpEnabled(false)
                this.supportActionBar?.setDisplayShowHomeEnabled(false)
                if (LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER == intent?.getSerializableExtra(EXTRA_FREE_LIBRARY_SELECTION_MODE)) {
                    this.binding.activityToolbar.setNavigationIcon(R.drawable.ic_power_settings_new_white_24dp)
                } else {
                    this.binding.activityToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
                }
            }
        }

        // The presenter is nullable, so loading is silently skipped if none is attached.
        this.presenter?.loadFreeLibrary()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Without debug mode the menu stays empty, but returning true still lets the framework
        // display it.
        if (DebugModeManager.getInstance(this).isDebugModeAllowed()) {
            val inflater = this.menuInflater
            inflater.inflate(R.menu.menu_settings, menu)
        }
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the click so the base class does not also handle it.
            DebugOptionsActivity.start(this)
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * Pops nested fragments first. Example: with two entries, two presses pop back to the root,
     * and a third press exits. In member mode that third press opens the logout warning instead of
     * closing. In the other modes the free-library mode is reset and RESULT_CANCELED is returned
     * to the caller.
     */
    override fun onBackPressed() {
        if (this.supportFragmentManager.backStackEntryCount > 0) {
            this.supportFragmentManager.popBackStack()
        } else {
            if (LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER == intent?.getSerializableExtra(EXTRA_FREE_LIBRARY_SELECTION_MODE)) {
                displayLogoutWarningDialog()
            } else {
                this.presenter?.resetFreeLibraryMode()
                this.setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    /**
     * The error view is hidden first so a successful retry replaces an earlier failure. The school
     * flavor shows the general library fragment with a fixed label title and does not use rootBox.
     * Other flavors show rootBox's content with its title.
     */
    override fun displayFreeLibrary(rootBox: LibraryBox) {
        this.binding.contentErrorView.visibility = View.GONE

        if (FlavorUtils.isAppNomadSchool()) {
            val nomadPlusLibraryFragment = NomadPlusLibraryFragment.newInstance()
            // commitAllowingStateLoss lets the swap happen even after the state has been saved, at
            // the cost of the transaction being lost if the activity is restored.
            this.supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, nomadPlusLibraryFragment)
                    .commitAllowingStateLoss()
            this.setupToolbar(this.getLabel(com.jaldevan.testsdefrancaisv2.R.string.tab_nomadplus_title), true, false, null)
        } else {
            val nomadPlusBoxFragment: NomadPlusLibraryBoxContentFragment
            // The override is written into rootBox itself before the fragment is built, so the
            // passed box object is changed.
            val overrideBoxDescription = intent?.getStringExtra(EXTRA_FREE_LIBRARY_DESCRIPTION)
            if(overrideBoxDescription != null && overrideBoxDescription.isNotEmpty()) {
                rootBox.freeLibraryDescription = overrideBoxDescription
                nomadPlusBoxFragment = NomadPlusLibraryBoxContentFragment.newInstance(rootBox)
            } else {
                nomadPlusBoxFragment = NomadPlusLibraryBoxContentFragment.newInstance(rootBox)
            }
            this.supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, nomadPlusBoxFragment)
                    .commitAllowingStateLoss()
            this.setupToolbar(rootBox.title, true, false, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears shared session data whenever this activity is destroyed, which on Android also
        // happens on configuration changes.
        SharedSessionBundle.tempData = null
    }

    override fun toggleProgressBar(show: Boolean) {
        this.binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The error argument is not inspected, so every failure shows the same no-result title and
     * text. The retry button calls loadFreeLibrary again.
     */
    override fun displayError(error: Error?) {
        this.binding.contentErrorView.setErrorIcon(R.drawable.sad)
        this.binding.contentErrorView.setErrorButtonListener(this.getLabel(com.jaldevan.testsdefrancaisv2.R.string.common_alert_retryButton_text), object : ErrorView.ErrorButtonListener {
            override fun onErrorButtonClicked() {
                this@NomadPlusFreeLibraryActivity.presenter?.loadFreeLibrary()
            }
        })
        this.binding.contentErrorView.setErrorTitle(this.getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_library_noResult_title_text))
        this.binding.contentErrorView.setErrorText(this.getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_library_noResult_description_text))
        this.binding.contentErrorView.visibility = View.VISIBLE
    }

    /**
     * Only the title text is applied to this screen's toolbar.
     */
    override fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean, isForYouPage: Boolean, tabLayoutViewPager: ViewPager?) {
        this.binding.activityToolbarTitle.text = toolbarTitle
    }

    private fun displayLogoutWarningDialog() {

        // The user's answer returns through onPositiveButtonClicked with REQUEST_CODE_LOGOUT.
        SimpleDialogFragment.newInstance(
                title = null,
                message = this.getLabel(com.jaldevan.testsdefrancaisv2.R.string.profileUserScreen_logout_warning_popup_message),
                positiveButtonValue = this.getLabel(com.jaldevan.testsdefrancaisv2.R.string.common_alert_yesButton_text),
                negativeButtonValue = this.getLabel(com.jaldevan.testsdefrancaisv2.R.string.common_alert_cancelButton_text),
                requestCode = REQUEST_CODE_LOGOUT).show(this.supportFragmentManager, "SimpleDialogFragment")
    }

    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        if(REQUEST_CODE_LOGOUT == requestCode) {
            // The free-library mode is reset before the presenter handles the confirmed logout.
            this.presenter?.resetFreeLibraryMode()
            this.presenter?.onConfirmLogoutWarningDialog()
        } else {
            // Confirmations from other dialogs are passed to BaseMvpActivity's own handling.
            super<BaseMvpActivity>.onPositiveButtonClicked(dialog, requestCode)
        }
    }

    override fun launchWelcomeScreen() {
        WelcomeActivity.start(this, true)
    }

    /**
     * Replaces the container content and, when asked, pushes the change under fragmentTag. A push
     * fires the back-stack listener from onCreate, which turns on the up arrow.
     */
    private fun internalReplaceContentFragment(fragment: Fragment,
                                               fragmentTag: String?,
                                               addToBackStack: Boolean,
                                               resetBackStack: Boolean) {
        this.supportFragmentManager.beginTransaction().apply {
            this.replace(R.id.fragment_container, fragment)
            if (addToBackStack) {
                this.addToBackStack(fragmentTag)
            }
        }.commitAllowingStateLoss()
    }

    /**
     * These navigation callbacks do nothing on this screen.
     */
    override fun setupSearchIcon(allowed: Boolean) { }

    override fun setupTabLayout(viewPager: ViewPager?) { }

    override fun clearTabLayout() { }

    override fun displayAppBarLayout(show: Boolean) { }

    /**
     * Synchronization progress and dialog visibility are forwarded to the base activity's dialog
     * handling.
     */
    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        super.displaySynchronizationDialogProgress(progressPercentage)
    }

    override fun onLogoutButtonClicked() { }

    override fun displayShareApplicationDialog() {}

    override fun displaySynchronizationDialog() {
        super.toggleSynchronizationDialog(true)
    }

    override fun hideSynchronizationDialog() {
        super.toggleSynchronizationDialog(false)
    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    /**
     * Retry and up-arrow requests have no effect here.
     */
    override fun retrySynchronization() { }

    override fun setDisplayUpArrow(displayUpArrow: Boolean) {}

    /**
     * Every overload routes through internalReplaceContentFragment, and only the four-argument
     * form passes a tag. The up arrow follows the back stack rather than the displayBackArrow
     * argument.
     */
    override fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean) {
        this.internalReplaceContentFragment(fragment, null, addToBackStack, false)
    }

    override fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean, displayBackArrow: Boolean) {
        this.internalReplaceContentFragment(fragment, null, addToBackStack, false)
    }

    override fun replaceContentFragment(fragment: Fragment, fragmentTag: String?, addToBackStack: Boolean, displayBackArrow: Boolean) {
        this.internalReplaceContentFragment(fragment, fragmentTag, addToBackStack, false)
    }
}
