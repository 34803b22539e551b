/*
 * Screen that lists disciplines in several display modes chosen by a bundle argument: home, main
 * revisions tab, sections of a category, extra content of a book, family children content, or
 * training types shown as tabbed pages. onCreateView picks the layout from the mode, onViewCreated
 * adds the book switcher and coaching children, and onResume reads the arguments and asks the
 * presenter for the matching data. The data comes back through the view methods, which rebuild the
 * grid adapter, the training pager, error views, ads and compose headers. The fragment keeps the
 * list scroll state and the last shown book id, so a reload of the same book can restore the
 * scroll. Event bus subscriptions, active between onStart and onStop, reload the list when the
 * selected book changes and relay subscription events.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import android.widget.TextView
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.ui.NomadAdView
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseContext
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.FragmentDisciplineListBinding
import com.jaldevan.balthazar.android.library.events.LibraryBookChildrenContentSwitchedEvent
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonHorizontal
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedBorderButtonWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.core.utils.TipkitID
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.core.utils.TipkitXML
import com.jaldevan.balthazar.android.ui.core.utils.loadWithUrl
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorsComposeFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.TabletCourseAndQuizFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Full-width quiz of the day button, with a 16 dp top gap and no bottom padding.
 */
@Composable
private fun RandomQuizButton(onClick: () -> Unit) {
    ButtonHorizontal(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = paddingSmall,
                top = 16.dp,
                end = paddingSmall, bottom = 0.dp
            ),
        iconId = R.drawable.ic_daily_quiz,
        label = stringResource(com.jaldevan.testsdefrancaisv2.R.string.courseAndQuizDisciplineListScreen_quizOfDay_text),
        onClick = onClick
    )
}

/**
 * Bordered full-width subscribe button, with an untinted icon and an 8 dp top gap so it sits close
 * under the quiz button when both are shown.
 */
@Composable
private fun SubscribeButton(onClick: () -> Unit) {
    ThemedBorderButtonWithIcon(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = paddingSmall, top = 8.dp, end = paddingSmall, bottom = 0.dp),
        label = stringResource(com.jaldevan.testsdefrancaisv2.R.string.courseAndQuizDisciplineListScreen_subscribeButton_text),
        onClick = onClick,
        iconResourceId = com.jaldevan.testsdefrancaisv2.R.drawable.ic_nomadplus_diamant,
        tintIcon = false
    )
}

/**
 * The buttons above the disciplines: the quiz of the day, then the subscribe button (which opens
 * the paywall for the book's product, or the global one without a product).
 */
@Composable
private fun DisciplineListFragment.DisciplineListFragmentTopComposeComponents(
    displayRandomQuizButton: Boolean,
    displaySubscribeButton: Boolean,
    libraryBookProductVendorId: String?
) {
    // Both buttons are optional, so the column renders nothing visible when both flags are false.
    Column(modifier = Modifier.fillMaxWidth()) {
        if (displayRandomQuizButton) {
            // When the presenter is null, the click has no effect.
            RandomQuizButton(onClick = { presenter?.onQuizOfTheDayButtonClicked() })
        }
        if (displaySubscribeButton) {
            SubscribeButton(onClick = {
                navigateTo(
                    NavigableDestination.NomadPlusPaywallForProduct(
                        productVendorId = libraryBookProductVendorId,
                        source = PurchasePlacement.DEFAULT_GLOBAL.analyticsSource
                    )
                )
            })
        }
    }
}

/**
 * Above the content of a child, seen by the parent: a card telling that the quizzes opened here
 * are previews whose answers do not count in the child's results.
 */
@Composable
private fun DisciplineListChildrenContentTopCards() {
    val message = stringResource(com.jaldevan.testsdefrancaisv2.R.string.courseAndQuiz_quizScreen_quizAsParent_quizPreview_footer_message)
    CardView(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = paddingSmall, top = 16.dp, end = paddingSmall, bottom = 0.dp)
    ) {
        // A platform TextView is embedded because the message holds HTML that is turned into spans
        // in compact mode. The update block runs again when message changes on recomposition.
        AndroidView(
            factory = { context -> TextView(context) },
            update = { textView -> textView.text = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT) }
        )
    }
}

//TODO refacto : maybe split into different fragments (Home, MainTabs, ForTabletPickingDiscipline, and children)
class DisciplineListFragment : BaseMvpMainFragment<DisciplineListMvp.IPresenter>(), DisciplineListMvp.IView,
    IContentScreen, NomadPlusPurchaseContext {

    /**
     * Points to the list of the current layout: the bare recycler layout in HOME mode, the
     * binding's list otherwise. It is set in onViewCreated, and the show and hide helpers and the
     * adapter rebuilds all go through it.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Scroll state captured in onResume from the current layout manager. displayDisciplinesList
     * puts it back only when the same book id is shown again. It stays null until a layout manager
     * exists, and HOME mode relies on that to load its data only once.
     */
    private var recyclerViewState: Parcelable? = null
    /**
     * Book id of the last list shown. It is null for lists shown without a book, such as
     * discipline picking, and a null id never matches, so the scroll is not restored for those.
     */
    private var currentLibraryBookid: String? = null
    /**
     * Set in onAttach only when the parent fragment implements the listener. When it is null,
     * destinations are navigated to directly and no discipline is reported to a parent.
     */
    private var mListener: DisciplineListFragmentListener? = null
    /**
     * Read from the arguments in onCreateView. It is null for the training-type instances, which
     * carry no mode, and those fall through to the generic branches everywhere.
     */
    private var mode: DisciplineListDisplayMode? = null

    /**
     * Throws when _binding is null, which is always the case in HOME mode and after onDestroyView.
     * Code that may run then uses _binding?. instead.
     */
    private val binding : FragmentDisciplineListBinding
    get() = _binding!!
    /**
     * Set by showSignupMandatoryPage just before the form is launched; it is run and cleared only
     * on a RESULT_OK return.
     */
    var afterSignupCallback: (() -> Unit)? = null
    private var _binding : FragmentDisciplineListBinding? = null

    /**
     * Registered as a field because the activity result API needs registration before the fragment
     * is created. A failing callback is only logged, and the callback is cleared afterwards in
     * either case.
     */
    private val signupActivityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        if (Activity.RESULT_OK == activityResult.resultCode) {
            try {
                afterSignupCallback?.invoke()
            } catch (e: Exception) {
                Timber.e("Cannot invoke callback after returning from mandatory signup page")
            }
            afterSignupCallback  = null
        }
    }

    /**
     * Builds the presenter from services looked up in the service provider, plus the shared
     * preferences of the current context. requireContext makes this throw unless the fragment is
     * attached.
     */
    override fun createPresenter(): DisciplineListMvp.IPresenter {
        return DisciplineListPresenter(
            ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT),
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE),
            ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS),
            ServiceProvider.getCoreService(FeatureCore.LIBRARY),
            ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS),
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION),
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS),
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS),
            ServiceProvider.getCoreService(FeatureCore.ADS),
            SharedPreferencesUtils.getInstance(requireContext()),
            ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing or unknown mode gives null, which takes the else branch and the full binding
        // layout.
        mode = arguments?.getSerializable(EXTRA_FOR_DISPLAY_MODE) as? DisciplineListDisplayMode
        return if (DisciplineListDisplayMode.HOME == mode) {
            // HOME uses the bare recycler layout and never sets _binding.
            inflater.inflate(R.layout.fragment_recyclerview, container, false)
        } else {
            _binding = FragmentDisciplineListBinding.inflate(inflater, container, false)
            binding.root
        }
    }

    override fun onStart() {
        super.onStart()
        // Greenrobot EventBus throws when the same subscriber registers twice, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The purchase context is started and stopped in step with the event bus registration.
        onContextStarted() // NomadPlusPurchaseContext
    }

    override fun onStop() {
        // Unregistered on every stop, so the book-switch handlers only run while the fragment is
        // started.
        EventBus.getDefault().unregister(this)
        onContextStopped() // NomadPlusPurchaseContext
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped so that views are not held once the view is destroyed. From here
        // until the next onCreateView, the binding getter throws.
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // displaySearchIcon always returns true here, so the activity always shows its search icon
        // for this screen.
        activityListener?.setupSearchIcon(displaySearchIcon())
        val parentFragmentTemp = parentFragment
        // Only a parent fragment that implements the listener is kept; the hosting activity is not
        // checked.
        if (parentFragmentTemp is DisciplineListFragmentListener) {
            mListener = parentFragmentTemp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeNomadPlusPurchases(this) //NomadPlusPurchaseContext
        // HOME finds the list by id in the bare layout, and the other modes take it from the
        // binding.
        recyclerView = if (DisciplineListDisplayMode.HOME == mode) {
            view.findViewById(R.id.recycler_view)
        } else {
            _binding?.recyclerView
        }
        if (DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode) {
            // Before any ad is loaded, the ad box is shown with a bordered placeholder image.
            if (presenter?.hasAutopromoBanner() == true) {
                // Always display autopromo first on home ads
                binding.groupAdTop.adImageview.setImageResource(R.drawable.border_card_pale_grey_radius_8dp)
                binding.groupAdTop.layoutAd.visibility = View.VISIBLE
            }
            // Clears queued tips before this screen queues its own, such as the search tip added
            // in displayToolbarWithSearchBar.
            TipkitManager.resetTipkitsQueue()
            setupLibraryBookSwitcher(LibraryBookSwitcherMode.NORMAL)
            // Coaching indicators exist only in the main tab, and the other branches hide their
            // container.
            setupTopCoachingIndicators()
        } else if (DisciplineListDisplayMode.FAMILY_CHILDREN_CONTENT == mode) {
            setupLibraryBookSwitcher(LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY)
            _binding?.containerFragmentCoachingIndicators?.visibility = View.GONE
        } else {
            // Section, extra content, home and training lists get neither the switcher nor the
            // coaching indicators. In HOME the binding is null, so both calls do nothing.
            _binding?.containerFragmentSwitcherLibrarybooks?.visibility = View.GONE
            _binding?.containerFragmentCoachingIndicators?.visibility = View.GONE
        }
        // Switch to a specific book when one is passed as argument, then consume it
        val extraBookId = arguments?.getString("EXTRA_LIBRARY_BOOK")
        if (extraBookId != null) {
            presenter?.switchToLibraryBook(extraBookId)
            // The same key holds a LibraryBook parcel for the extra-content instances, and
            // onResume reads it there. Clearing the string makes the switch happen only on the
            // first view creation.
            arguments?.putString("EXTRA_LIBRARY_BOOK", null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Captures the scroll of the list shown before this resume, so that a reload of the same
        // book in displayDisciplinesList can put it back. On the first resume there is no layout
        // manager yet, so the state stays null.
        try {
            recyclerViewState = recyclerView?.layoutManager?.onSaveInstanceState()
        } catch (e: Exception) {
            Timber.e("Error saving RecyclerView State")
        }
        (arguments?.getParcelable<Category>("EXTRA_CATEGORY"))?.let { parentCategory ->
            setupToolbar(parentCategory.title, DisciplineListDisplayMode.DISCIPLINE_SECTION == mode, null)
            // The book-switch events clear EXTRA_CATEGORY, so after a switch this block no longer
            // reloads the original category over the new book.
            if (DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode) {
                presenter?.loadDataForCurrentLibraryBook(parentCategory)
            } else if (DisciplineListDisplayMode.FAMILY_CHILDREN_CONTENT == mode) {
                presenter?.loadDataForChildrenContentLibraryBook(parentCategory)
            } else if (DisciplineListDisplayMode.DISCIPLINE_SECTION == mode) {
                presenter?.loadChildrenDisciplines(parentCategory)
            }
        }
        (arguments?.getParcelable<LibraryBook>("EXTRA_LIBRARY_BOOK"))?.let { libraryBook ->
            setupToolbar(libraryBook.title, true, null)
            // Lists of extra content load without the extra buttons and ads.
            presenter?.loadCourseAndQuizDisciplines(libraryBook.id, false)
        }

        val trainingType: TrainingType? =
            arguments?.getSerializable(EXTRA_TRAINING_TYPE) as? TrainingType
        if (trainingType != null) {
            // Extra buttons and ads are loaded only when the list is shown in the main revisions
            // tab.
            presenter?.loadTrainingExamOrTestingDisciplines(trainingType, (DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode))
        }

        if (DisciplineListDisplayMode.HOME == mode) {
            // HOME loads only once. From the second resume on, the layout manager exists and
            // recyclerViewState is non-null, so the list already shown is kept.
            if (recyclerViewState == null) {
                presenter?.loadDisplayHomeDisciplines()
            }
        }
        if (DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode) {
            // Ads are refreshed on every resume of the main tab, after the data load above was
            // requested.
            presenter?.reloadAds()
        }
    }

    /**
     * Tells the presenter the switcher mode before adding the switcher fragment. The tag check
     * keeps a child fragment that already exists instead of adding a second one.
     * commitAllowingStateLoss lets the commit go through even after the state was saved.
     */
    private fun setupLibraryBookSwitcher(mode: LibraryBookSwitcherMode) {
        presenter?.setLibraryBookSwitchDisplayMode(mode)
        if (childFragmentManager.findFragmentByTag("LibraryBookSwitcherFragment") == null) {
            childFragmentManager
                .beginTransaction()
                .replace(
                    R.id.container_fragment_switcher_librarybooks,
                    LibraryBookSwitcherFragment.newInstanceForDisplayMode(mode),
                    "LibraryBookSwitcherFragment"
                )
                .commitAllowingStateLoss()
        }
    }

    /**
     * Default thread mode, so delivery happens on the posting thread. In the main tab it clears
     * EXTRA_CATEGORY, so the next onResume does not reload the initial category, then reloads the
     * list for the newly selected book.
     */
    @Subscribe
    fun onLibraryBookContentSwitched(event: LibraryBookSwitchedEvent) {
        if (DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode) {
            arguments?.putParcelable("EXTRA_CATEGORY", null)
            presenter?.reloadDataForCurrentLibraryBook()
        }
    }

    /**
     * Same as the handler above, for the children-content switcher, and only in
     * FAMILY_CHILDREN_CONTENT mode.
     */
    @Subscribe
    fun onLibraryBookChildrenContentSwitched(event: LibraryBookChildrenContentSwitchedEvent) {
        if (DisciplineListDisplayMode.FAMILY_CHILDREN_CONTENT == mode) {
            arguments?.putParcelable("EXTRA_CATEGORY", null)
            presenter?.reloadDataForCurrentChildrenContentLibraryBook()
        }
    }

    /**
     * Rebuilds the list from scratch on each call: it resets the grid, creates a new adapter,
     * restores the scroll when the book is unchanged, and inside the tablet course screen reports
     * a discipline to open through the listener.
     */
    override fun displayDisciplinesList(itemsList: List<IListItem>, displayType: CategoryDisplayType?, libraryBookId : String?) {
        _binding?.listErrorView?.visibility = View.GONE
        hideTrainingViewPager()
        // Read from the adapter that is about to be replaced, so the selection survives the
        // rebuild below.
        val currentSelection: DisciplineListItem? = (this.recyclerView?.adapter as DisciplineListAdapter?)?.getCurrentSelection()
        recyclerView?.visibility = View.VISIBLE
        initRecyclerView(recyclerView, displayType)
        val adapter = DisciplineListAdapter(presenter, displayType, (DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode))
        adapter.setItemList(itemsList)
        var didRestoreState = false
        // Example: the first call with book A finds currentLibraryBookid null, so nothing is
        // restored. A later call with A restores the saved scroll. A call with book B, or with a
        // null id, does not.
        if (libraryBookId != null && libraryBookId == currentLibraryBookid) {
            try {
                if (recyclerViewState != null) {
                    recyclerView?.layoutManager?.onRestoreInstanceState(recyclerViewState)
                    didRestoreState = true
                }
            } catch (e: Exception) {
                Timber.e("Could not restore RecyclerView scroll")
            }
        }
        // Updated after the comparison, so the next call compares against this book.
        currentLibraryBookid = libraryBookId
        if (itemsList.isNotEmpty()) {
            mListener?.onDisciplinesLoadedNotEmpty()
        }
        recyclerView?.adapter = adapter
        recyclerView?.let {
            AnimateUtils.showFadeIn(it)
            if (TabletUtils.isTablet(requireContext()) && parentFragment is TabletCourseAndQuizFragment) {
                // On a fresh list, it opens the first discipline item whose category has no
                // deeplink and highlights it in the new adapter.
                if (!didRestoreState) {
                    val firstDisciplineListItem =
                        itemsList.firstOrNull { it is DisciplineListItem && ContentType.DISCIPLINE == it.category.category?.contentType && TextUtils.isEmpty(it.category.category?.deeplink) }
                    if (firstDisciplineListItem != null && mListener != null) {
                        val discipline = firstDisciplineListItem as DisciplineListItem
                        if (discipline.category?.category != null) {
                            mListener?.onDisciplineOpen(discipline.category.category!!)
                            (it.adapter as? DisciplineListAdapter)?.setCurrentSelection(discipline)
                        }
                    }
                } else {
                    // After a restored scroll, it reopens the selection taken from the previous
                    // adapter, under the same rules: a discipline without a deeplink.
                    if (currentSelection != null
                        && mListener != null
                        && currentSelection.category.category?.contentType == ContentType.DISCIPLINE
                        && (currentSelection.category.category?.deeplink.isNullOrEmpty())
                    ) {
                        mListener?.onDisciplineOpen(currentSelection.category.category!!)
                        (it.adapter as? DisciplineListAdapter)?.setCurrentSelection(currentSelection)
                    }
                }
            }
            // Set after initRecyclerView, because the lookup is attached to the GridLayoutManager
            // created there.
            addSpanSpizeLookup(it, adapter)
        }
    }
    /**
     * Span sizes follow the adapter item type. With maxColumnCount 2, a discipline takes one of
     * the two columns while any other item, such as a button or ad item, spans both. With 1, every
     * item fills the single column.
     */
    private fun addSpanSpizeLookup(recyclerView: RecyclerView, adapter: DisciplineListAdapter) {
        (recyclerView.layoutManager as? GridLayoutManager)?.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Only discipline items share a row, the other items take the full width
                    return if (adapter.getItemAt(position) is DisciplineListItem) 1 else maxColumnCount
                }
            }
    }

    /**
     * Shared by initRecyclerView and every span lookup. The lookups read it at layout time, so
     * they use the value set by the latest initRecyclerView call.
     */
    private var maxColumnCount = 2
    /**
     * Prepares a list for a new adapter: it removes earlier decorations, picks one or two columns,
     * then installs a new GridLayoutManager and a padding decoration.
     */
    private fun initRecyclerView(recyclerView: RecyclerView?, displayType: CategoryDisplayType?) {
        recyclerView?.let {
            try {
                if (it.itemDecorationCount > 0) {
                    for (idx in 0 until it.itemDecorationCount) {
                        it.removeItemDecorationAt(idx)
                    }
                }
            } catch (e: Exception) {
                Timber.e("Error resetting list padding")
            }

            // Reset on each call, so that a single-column choice from an earlier list does not
            // carry over to the next one.
            maxColumnCount = 2
            // Force mono column display on full width lists:
            // - Center Circle, when CategoryDisplayType == CenterCircle
            // - Main tab revisions and family children content, on tablets
            // - Nomad School app
            if ((CategoryDisplayType.CENTER_CIRCLE == displayType)
                || (resources.getBoolean(R.bool.tablet_mode)
                        && (DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode
                        || DisciplineListDisplayMode.FAMILY_CHILDREN_CONTENT == mode))
                || FlavorUtils.isAppNomadSchool()) {
                maxColumnCount = 1
            }
            // A new layout manager is created on every call, so the earlier scroll position is
            // lost here. That is why displayDisciplinesList restores the saved state afterwards.
            it.layoutManager = GridLayoutManager(context, maxColumnCount)
            // Added after the old decorations were removed, so repeated rebuilds do not stack
            // padding.
            it.addItemDecoration(
                ListPaddingDecoration(
                    requireContext(),
                    0,
                    0
                )
            )
        }
    }

    /**
     * Shows training categories as ViewPager pages, one per map entry in the map's iteration
     * order, each page with its own discipline grid built by TrainingPagerAdapter.
     */
    override fun displayExamOrTestingDisciplines(disciplinesByTestingOrExamCategory: Map<Category, List<DisciplineListItem>>) {
        _binding?.listErrorView?.visibility = View.GONE
        hideCourseAndQuizRecyclerView()
        // Map entries become pairs in iteration order, and both the page order and the tab order
        // follow it.
        val disciplinePair = disciplinesByTestingOrExamCategory.map { disciplinesByCategory ->
            Pair(
                disciplinesByCategory.key,
                disciplinesByCategory.value
            )
        }
        // The first call finds the ViewStub under this id and inflates it. The cast below needs
        // the view found, or the inflated one, to be a ViewPager.
        var trainingViewPager = view?.findViewById<View>(R.id.training_viewpager)
        if (trainingViewPager is ViewStub) {
            trainingViewPager = trainingViewPager.inflate()
        }
        (trainingViewPager as ViewPager).apply {
            // The page index is read before the adapter is replaced and set back at the end, so
            // the user stays on the same page when the data is shown again.
            currentItem.let {
                adapter = TrainingPagerAdapter(requireContext(), disciplinePair)
                visibility = View.VISIBLE
                // Tabs appear only with at least two pages. With a single page, the tab layout is
                // left as it is.
                if (disciplinePair.size > 1) {
                    binding.tablayout.visibility = View.VISIBLE
                    binding.tablayout.setupWithViewPager(this)
                    try {

                        // The theme color is used for the selected tab text and for the stroke of
                        // the checked tab background, while unselected text is grey.
                        val tabBackgroundColor = AppThemeManager.getColorForContext(requireContext())
                        binding.tablayout.setTabTextColors(
                            ContextCompat.getColor(requireContext(), R.color.greyish_4),
                            tabBackgroundColor
                        )
                        for (nth in 0..binding.tablayout.tabCount) {
                            binding.tablayout.getTabAt(nth)?.view?.apply {
                                background =
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.selector_training_tablayout_tab_background
                                    )
                                // StateListDrawable.getStateDrawable exists only from API 29, so
                                // older versions keep the selector's own stroke color.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                    (background as? StateListDrawable)
                                        ?.getStateDrawable(1)
                                        ?.let { drawableChecked ->
                                            if (drawableChecked is InsetDrawable) {
                                                // Only when the drawable at index 1 is an
                                                // InsetDrawable is its wrapped gradient restroked,
                                                // with a width of 2 passed through getAsPx and the
                                                // theme color.
                                                val gradientDrawable =
                                                    drawableChecked.drawable as GradientDrawable?
                                                gradientDrawable?.setStroke(
                                                    2.getAsPx(),
                                                    tabBackgroundColor
                                                )
                                            }
                                        }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Recoloring failures are only logged, and the tabs keep the selector's
                        // default look.
                        Timber.e("Cannot recolor Training TabLayout")
                    }
                }
                setCurrentItem(it)
            }
        }
    }

    /**
     * Displays the given disciplines, with item clicks handled by [itemClickedInterceptor]
     */
    fun loadForDisciplinePicking(
        itemsList: List<DisciplineListItem>,
        itemClickedInterceptor: (DisciplineListItem) -> Unit
    ) {
        (presenter as? DisciplineListPresenter)?.itemClickedInterceptor = itemClickedInterceptor
        // The interceptor above is set only when the presenter is a DisciplineListPresenter. The
        // display type comes from the first item's parent category and is null for an empty list.
        // The null book id means the scroll is never restored for this list.
        displayDisciplinesList(itemsList, itemsList.firstOrNull()?.parentCategory?.displayType, null)
    }

    override fun toggleProgress(isLoading: Boolean) {
        binding.progress.visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Looks the views up on each call, so this works before the stub is inflated and in HOME,
     * where neither view exists and both lookups give null.
     */
    private fun hideTrainingViewPager() {
        view?.findViewById<View>(R.id.training_viewpager)?.visibility = View.GONE
        view?.findViewById<View>(R.id.tablayout)?.visibility = View.GONE
    }

    private fun hideCourseAndQuizRecyclerView() {
        recyclerView?.visibility = View.GONE
    }

    /**
     * Replaces both list forms with the error view. Its button opens a support email built from
     * the user session, and when no app can handle it, startActivity throws and the error is only
     * logged.
     */
    override fun displayNoContentError() {
        hideTrainingViewPager()
        hideCourseAndQuizRecyclerView()

        binding.listErrorView.let { errorView ->
            errorView.setErrorIcon(R.drawable.sad)
            errorView.setErrorTitle(getLabel(R.string.courseAndQuizDisciplineListScreen_no_content_error_title))
            errorView.setErrorText(getLabel(R.string.courseAndQuizDisciplineListScreen_no_content_error_details))
            errorView.setErrorButtonListener(
                getLabel(R.string.courseAndQuizDisciplineListScreen_no_content_error_contactButton_text),
                object : ErrorView.ErrorButtonListener {
                    override fun onErrorButtonClicked() {
                        try {
                            startActivity(
                                IntentUtils.createEmailEmptyContentSupportIntent(
                                    errorView.context,
                                    ServiceProvider.getCoreService(FeatureCore.USER_SESSION)
                                )
                            )
                        } catch (e: Exception) {
                            Timber.e("Could not open email app")
                        }
                    }
                }
            )
            errorView.visibility = View.VISIBLE
        }
    }

    /**
     * Hides both list forms and shows no message; the error view is not touched here.
     */
    override fun displayEmptyChildrenContent() {
        hideTrainingViewPager()
        hideCourseAndQuizRecyclerView()
    }

    /**
     * Uses the same error view as the no-content case, but with the children icon and message, no
     * title, and a button that leads to adding a family member.
     */
    override fun displayNoChildrenContentYet() {
        hideTrainingViewPager()
        hideCourseAndQuizRecyclerView()

        binding.listErrorView.let { errorView ->
            errorView.setErrorIcon(R.drawable.ic_no_children_content_yet)
            errorView.setErrorTitle(null)
            errorView.setErrorText(R.string.family_childrenContent_noChildren_message)
            errorView.setErrorButtonListener(
                getLabel(R.string.family_addMemberButton_text),
                object : ErrorView.ErrorButtonListener {
                    override fun onErrorButtonClicked() {
                        // The two navigations run in this order: first the main screen with family
                        // content, then the creation placeholder.
                        this@DisciplineListFragment.navigateTo(NavigableDestination.Main(false, ContentType.FAMILY))
                        this@DisciplineListFragment.navigateTo(NavigableDestination.FamilyCreatePlaceholder())
                    }
                }
            )
            errorView.visibility = View.VISIBLE
        }
    }

    /**
     * Inside a listening parent, opening a discipline list or a chapters list that has a parent
     * category is reported to the parent, and the item is highlighted here instead of navigating.
     * Every other case, including a missing category, navigates normally.
     */
    override fun navigateToDestination(destination: NavigableDestination, item: DisciplineListItem, ) {
        if (mListener != null && destination is NavigableDestination.DisciplinesList) {
            val currentCategory: Category? = destination.parentCategory
            if (currentCategory != null) {
                (_binding?.recyclerView?.adapter as? DisciplineListAdapter)?.setCurrentSelection(item)
                mListener?.onDisciplineOpen(currentCategory)
                return
            }
        }

        if (mListener != null && destination is NavigableDestination.DisciplineChaptersList) {
            val currentCategory: Category? = destination.parentCategory
            if (currentCategory != null) {
                (_binding?.recyclerView?.adapter as? DisciplineListAdapter)?.setCurrentSelection(item)
                mListener?.onDisciplineOpen(currentCategory)
                return
            }
        }
        navigateTo(destination)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent?) {
        super<NomadPlusPurchaseContext>.onNomadPlusSubscriptionStatusChanged(event)
    }

    /**
     * Adds the coaching indicators child only once. When it already exists, the app bar background
     * is made transparent instead.
     */
    private fun setupTopCoachingIndicators() {
        if (childFragmentManager.findFragmentByTag("CoachingIndicatorsComposeFragment") == null) {
            childFragmentManager.beginTransaction().replace(
                R.id.container_fragment_coaching_indicators,
                CoachingIndicatorsComposeFragment.newInstance(),
                "CoachingIndicatorsComposeFragment"
            ).commitAllowingStateLoss()
        } else {
            binding.appBarContainer.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Forwards the presenter's flags to the compose header above the disciplines.
     */
    override fun displayTopButtons(
        displayRandomQuizButton: Boolean,
        displaySubscribeButton: Boolean,
        libraryBookProductVendorId: String?
    ) {
        setupTopComposeComponents(
            displayRandomQuizButton = displayRandomQuizButton,
            displaySubscribeButton = displaySubscribeButton,
            libraryBookProductVendorId = libraryBookProductVendorId
        )
    }

    private fun setupTopComposeComponents(displayRandomQuizButton: Boolean, displaySubscribeButton: Boolean, libraryBookProductVendorId: String?) {
        // Called on each displayTopButtons, with the current flags and product id captured in the
        // lambda.
        binding.composeViewTopBeforeDisciplines.init {
            DisciplineListFragmentTopComposeComponents(
                displayRandomQuizButton = displayRandomQuizButton,
                displaySubscribeButton = displaySubscribeButton,
                libraryBookProductVendorId = libraryBookProductVendorId
            )
        }
    }

    override fun openRandomQuizForLibraryBook(trainingType: TrainingType?) {
        navigateTo(
            NavigableDestination.ExerciseRandomGlobal(
                trainingType = trainingType
            )
        )
    }

    /**
     * Same pattern as the subscription status handler, applied to purchase errors.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent) {
        super<NomadPlusPurchaseContext>.onNomadPlusAfterPurchaseError(event)
    }

    /**
     * Shows the toolbar extension with a greeting and a search field that opens search. A null
     * first name fills the greeting with an empty string. The search field is also queued as the
     * anchor of the search tip, in the queue cleared in onViewCreated.
     */
    override fun displayToolbarWithSearchBar(userFirstName: String?) {
        refreshToolbarWithSearchBarColor()

        val text = getLabel(R.string.courseAndQuizDisciplineListScreen_toolbar_title, userFirstName ?: "")
        _binding?.toolbarExtensionTitle?.text = text
        _binding?.searchView?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                this@DisciplineListFragment.navigateTo(NavigableDestination.Search)
            }
        }
        _binding?.toolbarExtension?.visibility = View.VISIBLE
        _binding?.searchView?.let {
            TipkitManager.addTipkitXMLToQueue(
                TipkitXML(
                    tipTargetId = TipkitID.TIP_SEARCH,
                    anchorView = it,
                    tipTitle = getLabel(R.string.tip_courseAndQuiz_search_title),
                    tipDescription = getLabel(R.string.tip_courseAndQuiz_search_description),
                    tipImageResId = R.drawable.ic_tipkit_search,
                )
            )
        }
    }

    /**
     * Tints the toolbar extension and the search icon with the theme's toolbar colors.
     * applyCustomerColor calls it again after the activity color changes.
     */
    private fun refreshToolbarWithSearchBarColor() {
        val colorStateList = AppThemeManager.getToolbarBackgroundColorStateListForContext(requireContext())
        _binding?.toolbarExtension?.backgroundTintList = colorStateList
        _binding?.searchView?.compoundDrawableTintList = colorStateList
    }

    /**
     * Loads a rounded banner image from the URL into the top ad box and opens the deeplink when it
     * is clicked.
     */
    override fun displayAdFallbackTop(bannerUrl: String, deeplink: String?) {
        val adImageView = (binding.groupAdTop.layoutAd.findViewById<View>(R.id.ad_imageview) as NomadAdView)
        val roundedCornersTransformation =
            ImageTransformations.roundedCornersTransformation(resources.getDimensionPixelSize(R.dimen.card_radius))

        adImageView.loadWithUrl(
            url = bannerUrl,
            onImageLoadingFailed = {
                _binding?.let {
                    it.groupAdTop.layoutAd.visibility = View.GONE
                }
            },
            picassoTransformations = arrayOf(roundedCornersTransformation)
        )

        adImageView.setOnClickListener {
            launchUrlIntent(deeplink)
        }
    }

    override fun displayAdTop(adType: AdType, customAd: INomadAd?) {
        // A null ad leaves the top box as it is, including a placeholder shown in onViewCreated.
        if (customAd == null) return
        // Any error while setting up the banner is only logged.
        try {
            val adBoxView = binding.groupAdTop.layoutAd

            doDisplayAd(
                viewGroupAd = adBoxView,
                customAd = customAd,
                adType = adType,
                onAdImageReady = {
                    presenter?.trackDisplayAdEvent(adType, customAd)
                }
            )

        } catch (e: Exception) {
            Timber.e("Error displaying top ad")
        }
    }

    /**
     * Fills the ad box with a rounded banner sized from the list width. The box becomes visible
     * and onAdImageReady runs only after the image is ready. On failure the top ad box is hidden,
     * whatever group was passed in.
     */
    private fun doDisplayAd(
        viewGroupAd: ViewGroup,
        customAd: INomadAd,
        adType: AdType,
        onAdImageReady: (() -> Unit)? = null
    ) {
        val adImageView = viewGroupAd.findViewById<View>(R.id.ad_imageview) as NomadAdView
        adImageView.setAdBannerRounded(
            customAd,
            binding.recyclerView.width,
            {
                viewGroupAd.visibility = View.VISIBLE
                onAdImageReady?.invoke()
            },
            {
                _binding?.groupAdTop?.layoutAd?.visibility = View.GONE
            }
        )
        adImageView.setOnClickListener {
            // The click goes through the ad's performClick first, and the link is opened in its
            // callback.
            customAd.performClick { _ ->
                launchAdLink(customAd, adType)
            }
        }
    }

    /**
     * Redirects through the sponsor helper with analytics, the optional business service, this
     * fragment and the ad type's analytics value.
     */
    override fun launchAdLink(customAd: INomadAd, adsType: AdType) {
        SponsorsUtils.onSponsorRedirect(
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS),
            ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS),
            customAd,
            this@DisciplineListFragment,
            adsType.analyticsValue
        )
    }

    override fun displaySearchIcon(): Boolean {
        return true
    }

    /**
     * Shows the customer banner for the given category, which may be null, and sends clicks with
     * that same category to the presenter.
     */
    override fun displayCustomerBanner(categoryWithIcon: CategoryWithIcon?) {
        _binding?.customerBannerView?.let {
            it.visibility = View.VISIBLE
            it.initForDiscipline(categoryWithIcon)
            it.setOnClickListener {
                presenter?.onCustomerBannerClicked(
                    categoryWithIcon
                )
            }
        }
    }

    /**
     * Has effect only inside MainActivity. It stores the color there, refreshes that toolbar, then
     * retints this fragment's search toolbar to match.
     */
    override fun applyCustomerColor(customerColor: String?) {
        if (activity is MainActivity) {
            (activity as MainActivity).customColorCode = customerColor
            (activity as MainActivity).refreshToolbarColor()
            refreshToolbarWithSearchBarColor()
        }
    }

    /**
     * When no intent exists for the form destination, nothing happens and the callback is not
     * stored. Otherwise the callback is kept before launch so the result handler can run it.
     * FLAG_ACTIVITY_SINGLE_TOP reuses the form activity when it is already on top.
     */
    override fun showSignupMandatoryPage(afterSignup: () -> Unit) {
        AppNavigation.getStartingIntentForDestination(requireContext(), NavigableDestination.ExternalAppForm)?.let { intent ->
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            afterSignupCallback = afterSignup
            signupActivityResultLauncher.launch(intent)
        }
    }

    override fun refreshFamilyBottomBanner(libraryBookId: String?, memberId: String?) {
        // On tablets the footer content is empty. Elsewhere it shows the parent-view destination
        // for the given book and member.
        _binding?.footerComposeView?.init {
            if (!TabletUtils.isTablet(requireContext())) {
                AppNavigation.buildComposable(NavigableDestination.LibraryBookContentAsParent(libraryBookId, memberId))
            }
        }
    }

    /**
     * Header above the book switcher that carries the preview notice for a child's content.
     */
    override fun displayTopCardsForChildrenContent() {
        _binding?.composeViewTopBeforeSwitcher?.init { DisciplineListChildrenContentTopCards() }
    }
    /**
     * Pager adapter for training categories. As an inner class it uses the fragment's presenter,
     * mode, listener and initRecyclerView, so each page builds its grid the same way as the main
     * list.
     */
    inner class TrainingPagerAdapter(
        private val context: Context,
        val list: List<Pair<Category, List<DisciplineListItem>>>
    ) : PagerAdapter() {

        private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        override fun getCount(): Int {
            return list.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Out-of-range positions give an empty title.
            return list.getOrNull(position)?.first?.title ?: ""
        }

        /**
         * Each page inflates its own recycler layout with a new adapter. ViewPager creates pages
         * as they come near the current one, so onDisciplinesLoadedNotEmpty can fire once for each
         * non-empty page built.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val adapterView = layoutInflater.inflate(R.layout.fragment_recyclerview, container, false)

            try {
                val disciplineList: List<DisciplineListItem> =
                    list.getOrNull(position)?.second ?: emptyList()

                val recyclerView = adapterView.findViewById<View>(R.id.recycler_view) as? RecyclerView
                recyclerView?.visibility = View.VISIBLE
                // A missing category or display type falls back to DEFAULT, for both the grid and
                // the adapter.
                initRecyclerView(recyclerView, list.getOrNull(position)?.first?.displayType ?: CategoryDisplayType.DEFAULT)

                val adapterRecyclerView = DisciplineListAdapter(
                    presenter = presenter,
                    displayType = list.getOrNull(position)?.first?.displayType ?: CategoryDisplayType.DEFAULT,
                    isDisplayedInMainTab = (DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode)
                )
                adapterRecyclerView.setItemList(disciplineList)
                if (disciplineList.isNotEmpty()) {
                    mListener?.onDisciplinesLoadedNotEmpty()
                }
                recyclerView?.adapter = adapterRecyclerView
                recyclerView?.let {
                    AnimateUtils.showFadeIn(it)
                    addSpanSpizeLookup(it, adapterRecyclerView)
                }
            } catch (e: Exception) {
                Timber.e("Could not instantiate Training page")
            }

            // The page is added and returned even if setup failed, so isViewFromObject still
            // matches it.
            container.addView((adapterView))
            return adapterView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * The page object is the view itself, so identity decides the match.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
    }

    companion object {
        /**
         * Public key, read back in onCreateView; the other argument keys are plain strings within
         * this file.
         */
        const val EXTRA_FOR_DISPLAY_MODE: String = "EXTRA_FOR_DISPLAY_MODE"
        private const val EXTRA_TRAINING_TYPE: String = "EXTRA_TRAINING_TYPE"

        /**
         * Main tab instance. initialSelectedContentId is stored as a String under
         * EXTRA_LIBRARY_BOOK and consumed once in onViewCreated, while the category is loaded in
         * onResume.
         */
        fun newInstanceAsMainTab(category: Category?, initialSelectedContentId: String? = null): DisciplineListFragment {
            val args = Bundle().apply {
                putParcelable("EXTRA_CATEGORY", category)
                putSerializable(EXTRA_FOR_DISPLAY_MODE, DisciplineListDisplayMode.MAIN_TAB_REVISIONS)
                putString("EXTRA_LIBRARY_BOOK", initialSelectedContentId)
            }
            return DisciplineListFragment().apply {
                arguments = args
            }
        }

        /**
         * Children of a category, loaded with loadChildrenDisciplines; this is the only mode where
         * the category path passes true as the second argument of setupToolbar.
         */
        fun newInstanceForCategoryChildren(parentCategory: Category?): DisciplineListFragment {
            val args = Bundle().apply {
                putParcelable("EXTRA_CATEGORY", parentCategory)
                putSerializable(EXTRA_FOR_DISPLAY_MODE, DisciplineListDisplayMode.DISCIPLINE_SECTION)
            }
            return DisciplineListFragment().apply {
                arguments = args
            }
        }

        /**
         * Extra content of a book: onResume reads the LibraryBook parcel under EXTRA_LIBRARY_BOOK
         * to load its disciplines.
         */
        fun newInstanceForLibraryBookExtraContent(libraryBook: LibraryBook?): DisciplineListFragment {
            val args = Bundle().apply {
                putParcelable("EXTRA_LIBRARY_BOOK", libraryBook)
                putSerializable(EXTRA_FOR_DISPLAY_MODE, DisciplineListDisplayMode.LIBRARY_BOOK_EXTRA_CONTENT)
            }
            return DisciplineListFragment().apply {
                arguments = args
            }
        }

        /**
         * Home list with no category; it uses the bare recycler layout and loads its data on the
         * first resume.
         */
        fun newInstanceForDisplayHome(): DisciplineListFragment {
            val args = Bundle().apply {
                putSerializable(EXTRA_FOR_DISPLAY_MODE, DisciplineListDisplayMode.HOME)
            }
            return DisciplineListFragment().apply {
                arguments = args
            }
        }

        /**
         * Content of a child: it uses the children-only switcher and the children-content load
         * path.
         */
        fun newInstanceForFamilyChildrenContent(category: Category?): DisciplineListFragment {
            val args = Bundle().apply {
                putParcelable("EXTRA_CATEGORY", category)
                putSerializable(EXTRA_FOR_DISPLAY_MODE, DisciplineListDisplayMode.FAMILY_CHILDREN_CONTENT)
            }
            return DisciplineListFragment().apply {
                arguments = args
            }
        }

        /**
         * No display mode is set, so mode stays null. The instance gets the full binding layout
         * with the switcher and coaching hidden, and its data comes from
         * loadTrainingExamOrTestingDisciplines without extra buttons and ads.
         */
        @Deprecated("To be removed with TrainingFragment")
        fun newInstanceForTrainingType(trainingType: TrainingType): DisciplineListFragment {
            val args = Bundle().apply {
                putSerializable(EXTRA_TRAINING_TYPE, trainingType)
            }
            return DisciplineListFragment().apply {
                arguments = args
            }
        }
    }
}
