/*
 * Shows the root level of the Nomad Plus library as a list and sends the user from it to box
 * contents, shelves, book pages or the paywall. The presenter is built from core services, loads
 * the boxes and answers through the IView methods. The adapter outlives the view, so a recreated
 * view whose adapter already holds items skips the reload. A deeplink in the activity intent can
 * carry a product id for the first load, after which the intent data is cleared. Subscription
 * events trigger a reload. Navigation uses either the tab destinations or activityListener
 * fragment replacement, depending on how the fragment is hosted.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.FragmentNomadplusLibraryBinding
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsDp
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.NomadPlusLibraryBoxContentFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item.LibraryItemLeafFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.LibraryBoxShelfFragment
import com.jaldevan.testsdefrancaisv2.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NomadPlusLibraryFragment : BaseMvpMainFragment<NomadPlusLibraryMvp.IPresenter>(),
        NomadPlusLibraryMvp.IView {

    companion object {
        /**
         * Argument key. When true, the screen uses the popin title, removes the list's top margin
         * and always navigates by fragment replacement.
         */
        private const val EXTRA_FROM_COURSE_AND_QUIZ_TAB = "EXTRA_FROM_COURSE_AND_QUIZ_TAB"

        /**
         * No flag is set, so onViewCreated reads fromCourseAndQuizTab as false.
         */
        fun newInstance(): NomadPlusLibraryFragment {
            val args = Bundle()

            val fragment = NomadPlusLibraryFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstanceFromCourseAndQuizTab() : NomadPlusLibraryFragment {
            val args = Bundle()
            args.putBoolean(EXTRA_FROM_COURSE_AND_QUIZ_TAB, true)
            val fragment = NomadPlusLibraryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentNomadplusLibraryBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Last value asked for by toggleSubscribeButton, kept so it can be applied once the view
     * exists; null means none was asked for yet.
     */
    private var pendingSubscribeButton: Boolean? = null

    /**
     * Kept across views: onDestroyView only detaches it from the RecyclerView, so its items
     * survive a view recreation and onViewCreated can skip reloading.
     */
    private var adapter : NomadPlusLibraryRootListAdapter? = null

    /**
     * Product id from a launch deeplink. It is cleared right after the first load, so later
     * reloads from subscription events normally pass null.
     */
    private var deeplinkProductId : String? = null
    private var fromCourseAndQuizTab = false

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    override fun createPresenter(): NomadPlusLibraryMvp.IPresenter? {
        // The LIBRARY service is passed twice: as the book manager and as the library service.
        return NomadPlusLibraryPresenter(
            mediaDataSource = ServiceProvider.getCoreService(FeatureCore.MEDIAS) as IMediaService,
            libraryBookManager = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
            nomadPlusManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager,
            analyticsManager = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
            sharedPreferencesManager = SharedPreferencesUtils.getInstance(requireContext()),
            bookManager = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
            appEventsManager = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Registration runs on each view creation but unregistration only in onDestroy, so the
        // check prevents a second registration when the view is recreated while the fragment
        // lives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        _binding = FragmentNomadplusLibraryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaching the adapter before the binding is dropped stops the destroyed RecyclerView and
        // the long-lived adapter from keeping each other referenced.
        binding.listRecyclerview.adapter = null
        super.onDestroyView()
        // Avoid memory leaks
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies a visibility the presenter asked for before the view existed.
        pendingSubscribeButton?.let { toggleSubscribeButton(it) }
        fromCourseAndQuizTab = arguments?.getBoolean(EXTRA_FROM_COURSE_AND_QUIZ_TAB, false) ?: false

        //UI
        if (!fromCourseAndQuizTab) {
            setupToolbar(getLabel(R.string.tab_nomadplus_title), false)
        } else {
            setupToolbar(getLabel(R.string.nomadplus_library_as_popin_title), false)

            (binding.listRecyclerview.layoutParams as? CoordinatorLayout.LayoutParams)?.topMargin = getAsDp(0)
        }
        binding.btnSubscribe.setOnClickListener {
            presenter?.onSubscribeButtonClicked(AnalyticsPage.NOMAD_PLUS_HOME)
        }

        // Checked before initRecyclerView, because that is where the adapter is created. For
        // example, on first creation the adapter is null, so this is false and boxes load. After
        // returning with 5 items it is true and no load happens.
        val adapterHasPreviouslyBeenPopulated = adapter?.getItemCount()?.let { it > 0 } ?: false
        initRecyclerView()

        if (!adapterHasPreviouslyBeenPopulated) {
            activity?.let { nonNullActivity ->
                nonNullActivity.intent?.data?.let {
                    // Only intent data containing the Nomad Plus deeplink path is parsed; an empty
                    // product id leaves deeplinkProductId as it was.
                    if (it.toString().contains(getString(R.string.app_deeplink_nomad_plus_path))) {
                        val productId = IntentUtils.getNomadPlusProductIdFromDeeplinkUri(requireContext(), activity?.intent?.data)
                        if (!TextUtils.isEmpty(productId)) {
                            this.deeplinkProductId = productId
                        }
                    }
                }
            }

            presenter?.loadRootLibraryBoxes(deeplinkProductId)

            // Clearing both the field and the intent data makes the deeplink act once, so a later
            // view recreation or reload does not open the same product again.
            deeplinkProductId?.let {
                deeplinkProductId = null
                activity?.intent?.data = null
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityListener?.setupSearchIcon(displaySearchIcon())
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreateView. Events still arrive while the view is
        // destroyed, and the reloads they start rely on displayLibraryBoxes accepting a null
        // binding.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initRecyclerView() {
        // The first call creates the adapter, which needs the presenter to already exist. On a
        // recreated view a padding decoration is added here instead, and displayLibraryBoxes then
        // skips its own because the decoration count is no longer zero.
        if (this.adapter == null) {
            this.adapter = NomadPlusLibraryRootListAdapter(this.presenter!!)
        } else {
            val draggableHeightInDp = 75
            binding.listRecyclerview.addItemDecoration(ListPaddingDecoration(requireContext(),0, draggableHeightInDp))
        }

        // Each view brings a new RecyclerView, so it needs its own layout manager before the kept
        // adapter is attached.
        val linearLayoutManager = LinearLayoutManager(context)
        binding.listRecyclerview.layoutManager = linearLayoutManager
        binding.listRecyclerview.adapter = this.adapter
    }


    ///////////////////////////////////////////////////////////////////////////
    // MvpView
    ///////////////////////////////////////////////////////////////////////////

    override fun displaySearchIcon(): Boolean {
        return false
    }

    override fun displayLibraryBoxes(
        libraryBoxList: List<LibraryBox>, isAlreadySubscribed: Boolean,
        singleProductConfigured: Boolean
    ) {
        val draggableHeightInDp = 75
        // Reads _binding rather than binding, because results can arrive after the view is
        // destroyed; in that case only the adapter is updated.
        val recyclerView = _binding?.listRecyclerview
        // Adds the padding decoration at most once per RecyclerView, matching the one
        // initRecyclerView adds on a recreated view.
        if (recyclerView != null && recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(ListPaddingDecoration(requireContext(), 0, draggableHeightInDp))
        }

        adapter?.let {
            it.setItemList(libraryBoxList, isAlreadySubscribed, singleProductConfigured)
        }
    }

    override fun toggleSubscribeButton(show: Boolean) {
        // The presenter is attached in onCreate, before the view exists: then it is applied in onViewCreated.
        pendingSubscribeButton = show
        // Before onCreateView or after onDestroyView there is no button to change, and the stored
        // value is applied later in onViewCreated.
        if (_binding == null) return
        binding.btnSubscribe.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun refreshLibraryTitle(rootBox: LibraryBox?) {
        adapter?.let {
            it.refreshLibraryTitle(rootBox)
        }
    }

    override fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?) {
        navigateTo(
            NavigableDestination.NomadPlusPaywallForProduct(
                productVendorId = productVendorIdForLibraryBook,
                source = PurchasePlacement.DEFAULT_GLOBAL.analyticsSource,
            ),
        )
    }

    override fun displayLibraryBoxContentAsList(libraryBox: LibraryBox) {
        // Outside the library tab's navigation, the content fragment replaces this one on the back
        // stack with a back arrow; inside it, the navigation destination is used instead.
        if (!isInLibraryTabNavigation()) {
            val fragment = NomadPlusLibraryBoxContentFragment.newInstance(libraryBox)

            activityListener?.replaceContentFragment(
                fragment = fragment,
                addToBackStack = true,
                displayBackArrow = true
            )
        } else {
            navigateTo(NavigableDestination.LibraryItemDetails(libraryBox))
        }
    }

    override fun openLibraryBookInfoPage(libraryBook: LibraryBook) {
        if (!isInLibraryTabNavigation()) {
            val fragment = LibraryItemLeafFragment.newInstanceForLibraryBook(libraryBook)
            activityListener?.replaceContentFragment(
                fragment = fragment,
                fragmentTag = "fragment-book-info${libraryBook.id}",
                addToBackStack = true,
                displayBackArrow = true
            )
        } else {
            navigateTo(NavigableDestination.LibraryItemDetails(libraryBook))
        }
    }

    override fun launchDeeplink(deeplink: String) {
        launchUrlIntent(deeplink)
    }

    override fun displayLibraryBoxContentAsShelf(item: LibraryBox) {
        if (!isInLibraryTabNavigation()) {
            val fragment = LibraryBoxShelfFragment.newInstance(item)
            activityListener?.replaceContentFragment(
                fragment = fragment,
                fragmentTag = "fragment-box-shelf${item.id}",
                addToBackStack = true,
                displayBackArrow = true
            )
        } else {
            navigateTo(NavigableDestination.LibraryItemDetails(item))
        }
    }

    override fun openLibraryBookFromShelf(parentLibraryBox: LibraryBox) {
        if (!isInLibraryTabNavigation()) {
            val fragment = LibraryItemLeafFragment.newInstanceForShelfLibraryBox(parentLibraryBox)
            activityListener?.replaceContentFragment(
                fragment = fragment,
                fragmentTag = "fragment-box-shelf-details${parentLibraryBox.id}",
                addToBackStack = true,
                displayBackArrow = true
            )
        } else {
            navigateTo(NavigableDestination.LibraryItemInShelf(parentLibraryBox))
        }
    }

    /**
     * True only when the fragment was not opened from the course and quiz tab and is hosted by
     * MainActivity. For example, a MainActivity host with the flag set gives false.
     */
    private fun isInLibraryTabNavigation(): Boolean {
        return !fromCourseAndQuizTab && activity is MainActivity
    }

    ///////////////////////////////////////////////////////////////////////////
    // EventBus
    ///////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscriptionStatusChanged(event : NomadPlusSubcriptionStatusChangedEvent) {
        // ThreadMode.MAIN delivers this on the main thread, so the view callbacks the reload leads
        // to can update the UI.
        presenter?.loadRootLibraryBoxes(deeplinkProductId)
    }
}
