/*
 * Hosts one content fragment for browsing a library item, chosen on first creation from the object
 * that a companion intent builder left in SharedSessionBundle.tempData. The builders put the item
 * into that shared slot instead of the intent, so onCreate reads it from there, and doFinish and
 * onDestroy set it back to null. Every fragment swap goes through internalReplaceContentFragment,
 * which shows the close button once a swap is added to the back stack. Back presses pop that stack
 * before finishing. The toolbar title survives recreation through the saved state bundle.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseContext
import com.jaldevan.balthazar.android.databinding.ActivityLibraryBinding
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.IMainActivity
import com.jaldevan.balthazar.android.ui.main.ISynchronizationView
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item.LibraryItemLeafFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.LibraryBoxShelfFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LibraryActivity : BaseFragmentActivity(), ColorableContext, IMainActivity, ISynchronizationView,
        NomadPlusPurchaseContext {

    companion object {

        /**
         * Boolean extra set only by getStartingIntentForLibraryBookFromShelf. onCreate reads it
         * only when tempData is a LibraryBox whose type is not "shelf", to show the leaf fragment
         * instead of the box contents.
         */
        private const val EXTRA_SHELF_DETAILS: String = "EXTRA_SHELF_DETAILS"

        /**
         * Bundle key for toolbarTitle, written in onSaveInstanceState and read in onCreate when
         * the activity is recreated.
         */
        private const val STATE_TOOLBAR_TITLE: String = "STATE_TOOLBAR_TITLE"

        /**
         * Leaves tempData alone, so the root library view appears only if tempData holds neither a
         * LibraryBox nor a LibraryBook when onCreate runs.
         */
        fun getStartingIntentForRootBox(context: Context): Intent {
            return Intent(context, LibraryActivity::class.java)
        }

        /**
         * The item travels through the process-wide tempData slot, not as an extra, so a later
         * call to any builder before this activity is created replaces it.
         */
        fun getStartingIntent(context: Context, libraryItem: LibraryItem): Intent {
            val intent = Intent(context, LibraryActivity::class.java)
            SharedSessionBundle.tempData = libraryItem
            return intent
        }

        /**
         * Uses the same shared slot and sets EXTRA_SHELF_DETAILS to true. For a box whose type is
         * "shelf" the flag is ignored and the shelf fragment is shown.
         */
        fun getStartingIntentForLibraryBookFromShelf(context: Context, libraryBox: LibraryBox): Intent {
            val intent = Intent(context, LibraryActivity::class.java)
            SharedSessionBundle.tempData = libraryBox
            intent.putExtra(EXTRA_SHELF_DETAILS, true)
            return intent
        }
    }

    // region properties ---------------------------------------------------------

    override val customColorCode: String? by lazy {
        // Lazy, so the color is computed once, on first read, from the theme's alternate color
        // code.
        initCustomColor(null, AppThemeManager.getAlternateColorCode())
    }

    // endregion -----------------------------------------------------------------

    // region override Activity lifecycle ----------------------------------------

    private lateinit var binding: ActivityLibraryBinding

    /**
     * Kept as a field so that onSaveInstanceState can persist it. It stays null until onCreate
     * picks a title.
     */
    private var toolbarTitle: String? = null

    override fun getContext(): Context {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLibraryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Stays hidden for the first screen, because every initial replace passes addToBackStack
        // false. It becomes visible only when internalReplaceContentFragment pushes a fragment.
        binding.btnClose.visibility = View.INVISIBLE
        binding.btnClose.setOnClickListener {
            doFinish()
        }
        // Content is chosen only on first creation. On recreation the fragment manager restores
        // the shown fragment, so nothing is replaced and toolbarTitle is read from the saved state.
        val tempData = SharedSessionBundle.tempData
        if (savedInstanceState == null) {
            if (tempData is LibraryBox) {
                toolbarTitle = tempData.title
                // Example: a LibraryBox with type "shelf" opens LibraryBoxShelfFragment, while any
                // other box type falls through to the extra check below.
                if ("shelf" == tempData.type) {
                    val fragment = LibraryBoxShelfFragment.newInstance(tempData)
                    val tag = "fragment-box-shelf-${tempData.id}"
                    // Passing addToBackStack false keeps the first fragment off the back stack, so
                    // a back press finishes the activity instead of leaving an empty container.
                    replaceContentFragment(fragment, tag, false, true)
                } else {
                    // Defaults to false when the extra is absent, as it is for intents from
                    // getStartingIntent.
                    val hasToShowShelfBook = intent?.getBooleanExtra(EXTRA_SHELF_DETAILS, false) ?: false
                    if (hasToShowShelfBook) {
                        val fragment = LibraryItemLeafFragment.newInstanceForShelfLibraryBox(tempData)
                        val tag = "fragment-box-shelf-details-${tempData.id}"
                        replaceContentFragment(fragment, tag, false, true)
                    } else {
                        val fragment = NomadPlusLibraryBoxContentFragment.newInstance(tempData)
                        val tag = "fragment-box-${tempData.id}"
                        replaceContentFragment(fragment, tag, false, true)
                    }
                }
            } else if (tempData is LibraryBook) {
                toolbarTitle = tempData.title
                val fragment = LibraryItemLeafFragment.newInstanceForLibraryBook(tempData)
                val tag = "fragment-book-${tempData.id}"
                replaceContentFragment(fragment, tag, false, true)
            } else {
                // Neither a box nor a book, so the root library list is shown, titled from a
                // string resource.
                toolbarTitle = getLabel(this, com.jaldevan.testsdefrancaisv2.R.string.nomadplus_library_as_popin_title)
                val fragment = NomadPlusLibraryFragment.newInstanceFromCourseAndQuizTab()
                replaceContentFragment(fragment, false, true)
            }
        } else {
            toolbarTitle = savedInstanceState.getString(STATE_TOOLBAR_TITLE)
        }
        // An empty string stands in when no title was chosen or none was saved.
        setupToolbar(toolbarTitle ?: "")
        observeNomadPlusPurchases(this)
    }

    override fun onStart() {
        super.onStart()
        // Paired with onContextStopped in onStop, so the context counts as started only while the
        // activity is visible.
        onContextStarted()
    }

    override fun onStop() {
        super.onStop()
        onContextStopped()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_TOOLBAR_TITLE, toolbarTitle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also runs when the activity is recreated after a configuration change. onCreate then has
        // a saved state, so it takes the title from the bundle and does not read tempData for
        // content.
        SharedSessionBundle.tempData = null
    }

    override fun onBackPressed() {
        // Only transactions committed with addToBackStack true are counted. The first fragment
        // never is, so with a single screen the activity finishes.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            doFinish()
        }
    }

    // endregion -----------------------------------------------------------------

    // region private methods ----------------------------------------------------

    private fun doFinish() {
        // Clearing the slot before finishing keeps this item from reaching the next
        // LibraryActivity started through getStartingIntentForRootBox.
        SharedSessionBundle.tempData = null
        finish()
    }

    // endregion -----------------------------------------------------------------

    // region events receivers ---------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLibraryBookContentSwitched(event: LibraryBookSwitchedEvent) {
        // Only this switch mode closes the screen. Every other mode is ignored here.
        if (LibraryService.SWITCH_LIBRARY_BOOK_AFTER_OPEN_FROM_LIBRARY == event.switchMode) {
            doFinish()
        }
    }

    /**
     * Both purchase overrides just delegate to the base implementation. The annotation registers
     * them as main-thread event subscribers on this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent) {
        super.onNomadPlusAfterPurchaseError(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent?) {
        super.onNomadPlusSubscriptionStatusChanged(event)
    }

    // endregion -----------------------------------------------------------------

    // region IMainActivity implementation ---------------------------------------

    override fun setDisplayUpArrow(displayUpArrow: Boolean) {
        // do nothing
    }

    /**
     * Ignores displayUpArrow, isForYouPage and tabLayoutViewPager. Toolbar navigation clicks go to
     * onBackPressed, which pops the back stack or finishes.
     */
    override fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean, isForYouPage: Boolean, tabLayoutViewPager: ViewPager?) {
        setupToolbar(toolbarTitle ?: "")
        binding.activityToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    override fun setupTabLayout(viewPager: ViewPager?) {
        // do nothing
    }

    override fun setupSearchIcon(allowed: Boolean) {
        // do nothing
    }

    override fun displayShareApplicationDialog() {
        // do nothing
    }

    override fun clearTabLayout() {
        // do nothing
    }

    override fun onLogoutButtonClicked() {
        // do nothing
    }

    override fun retrySynchronization() {
        // do nothing
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun displayAppBarLayout(show: Boolean) {
        // do nothing
    }

    // endregion -----------------------------------------------------------------

    // region ISynchronizationView implementation --------------------------------

    override fun displaySynchronizationDialog() {
        // The ISynchronizationView calls map directly onto the base activity's dialog helpers.
        toggleSynchronizationDialog(true)
    }

    override fun hideSynchronizationDialog() {
        toggleSynchronizationDialog(false)
    }

    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        displaySynchronizationDialogProgress(progressPercentage)
    }

    // endregion -----------------------------------------------------------------

    // region BaseFragmentActivity implementation --------------------------------

    private fun internalReplaceContentFragment(fragment: Fragment, fragmentTag: String?, addToBackStack: Boolean, resetBackStack: Boolean) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // The new fragment replaces whatever sits in R.id.fragment_container.
        transaction.replace(R.id.fragment_container, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(fragmentTag)
        }
        // commitAllowingStateLoss lets a commit made after onSaveInstanceState go through without
        // an IllegalStateException. The change may then be lost if the state is restored.
        transaction.commitAllowingStateLoss()
        // The close button is made visible on the first back-stack push and is not hidden again in
        // this class, even after the stack is popped.
        if (addToBackStack) {
            binding.btnClose.visibility = View.VISIBLE
        }
    }

    /**
     * All three overloads funnel into internalReplaceContentFragment with resetBackStack false.
     * displayBackArrow has no effect, and a null tag gives an unnamed back-stack entry.
     */
    override fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean) {
        internalReplaceContentFragment(fragment, null, addToBackStack, false)
    }

    override fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean, displayBackArrow: Boolean) {
        internalReplaceContentFragment(fragment, null, addToBackStack, false)
    }

    override fun replaceContentFragment(fragment: Fragment, fragmentTag: String?, addToBackStack: Boolean, displayBackArrow: Boolean) {
        internalReplaceContentFragment(fragment, fragmentTag, addToBackStack, false)
    }

    // endregion -----------------------------------------------------------------
}
