/*
 * Shows the child boxes of one library box as a vertical list and passes user actions to a
 * presenter built from services looked up in ServiceProvider. The box does not travel in the
 * Bundle. newInstance stores it in SharedSessionBundle.tempMapData under its id and passes only
 * the id. onViewCreated reads the box back, sets the toolbar, builds the adapter and asks the
 * presenter to load content. The presenter then calls back into the view to fill the list, show or
 * hide the subscribe button, open a box's details, open the paywall or launch a deeplink.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentNomadplusLibraryBoxShelfBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item.LibraryItemLeafFragment

/**
 * Displays a list of boxes (from children library boxes)
 */
class LibraryBoxShelfFragment : BaseMvpMainFragment<LibraryShelfMvp.IPresenter>(), LibraryShelfMvp.IView {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, so callbacks that can arrive earlier test _binding first.
     */
    private var _binding: FragmentNomadplusLibraryBoxShelfBinding? = null
    private val binding get() = _binding!!

    /**
     * Last value passed to toggleSubscribeButton, null until the first call; onViewCreated replays
     * it so a call made before the view existed still takes effect.
     */
    private var pendingSubscribeButton: Boolean? = null

    /**
     * Set in onViewCreated from the shared map; if no box is found there it stays null, and the
     * list and content load are skipped.
     */
    private var libraryBox: LibraryBox? = null
    /**
     * Built in initRecyclerView, so displayChildrenAsShelf must not run before onViewCreated has
     * found the box.
     */
    private lateinit var adapter: ListBoxAdapter

    companion object {
        private const val EXTRA_LIBRARY_BOX = "EXTRA_LIBRARY_BOX"

        fun newInstance(libraryBox: LibraryBox): LibraryBoxShelfFragment {
            // Keyed by box id, so two boxes with the same id share one entry and the later call
            // overwrites it.
            SharedSessionBundle.tempMapData[libraryBox.id] = libraryBox
            val bundle = Bundle()
            bundle.putString(EXTRA_LIBRARY_BOX, libraryBox.id)
            val fragment = LibraryBoxShelfFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentNomadplusLibraryBoxShelfBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no destroyed views; later toggleSubscribeButton calls then
        // only record the pending value.
        _binding = null
    }

    override fun createPresenter(): LibraryShelfMvp.IPresenter {
        return LibraryBoxShelfPresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
            ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager,
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
            ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applied before the list is set up, so the button state is correct even if the box lookup
        // below finds nothing.
        pendingSubscribeButton?.let { toggleSubscribeButton(it) }
        (SharedSessionBundle.tempMapData[arguments?.getString(EXTRA_LIBRARY_BOX)] as? LibraryBox)?.let { libraryBoxContent ->
            libraryBox = libraryBoxContent

            // Configure toolbar
            setupToolbar(toolbarTitle = libraryBoxContent.title ?: "", displayUpArrow = true)

            // Setup recycler
            initRecyclerView()

            // Load Content
            presenter?.loadContent(libraryBox)
        }
    }

    private fun initRecyclerView() {
        // Throws if the presenter is null or is not a NomadPlusLibraryListMvpPresenter.
        adapter = ListBoxAdapter(presenter as NomadPlusLibraryListMvpPresenter)
        binding.listRecyclerview.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.listRecyclerview.adapter = adapter
        // Adds no side padding and 35 dp below items; each new view has a fresh RecyclerView, so
        // decorations do not pile up.
        binding.listRecyclerview.addItemDecoration(
            ListPaddingDecoration(
                context = requireContext(),
                horizontalPaddingInDp = 0,
                bottomPaddingInDp = 35
            )
        )
    }

    override fun toggleSubscribeButton(show: Boolean) {
        // The presenter is attached in onCreate, before the view exists: then it is applied in onViewCreated.
        pendingSubscribeButton = show
        if (_binding == null) return
        if (!show) {
            binding.btnSubscribe.visibility = View.GONE
        } else {
            // Reads libraryBox when clicked, so the title sent is the one current at that moment
            // and may be null.
            binding.btnSubscribe.setOnClickListener {
                presenter?.onSubscribeButtonClicked(
                    AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX,
                    libraryBox?.title
                )
            }
            binding.btnSubscribe.visibility = View.VISIBLE
        }
    }

    override fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?) {
        // Opens the paywall for the default global placement whatever product id is passed.
        navigateTo(
            NavigableDestination.NomadPlusPaywallForPlacement(
                placement = PurchasePlacement.DEFAULT_GLOBAL,
                source = PurchasePlacement.DEFAULT_GLOBAL.analyticsSource
            )
        )
    }

    override fun displayChildrenAsShelf(childrenBoxes: List<LibraryBox>) {
        adapter.setItemList(childrenBoxes)
    }

    override fun openLibraryBoxDetails(libraryBox: LibraryBox) {
        val fragment = LibraryItemLeafFragment.newInstanceForShelfLibraryBox(libraryBox)
        // The tag embeds the box id, e.g. id "42" gives "fragment-box-shelf-details42"; nothing
        // happens if activityListener is null.
        activityListener?.replaceContentFragment(fragment, "fragment-box-shelf-details${libraryBox.id}", addToBackStack = true, displayBackArrow = true)
    }

    override fun launchDeeplink(deeplink: String) {
        launchUrlIntent(deeplink)
    }

    /**
     * Hands the same presenter to every view holder it creates.
     */
    private class ListBoxAdapter(private val presenter: NomadPlusLibraryListMvpPresenter) :
        BaseListAdapter<LibraryShelfBoxViewHolder, LibraryBox>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryShelfBoxViewHolder {
            // isSingleShelf depends on the current list size when a holder is created, not on its
            // position. With 1 box it is true; with 3 boxes it is false for every holder.
            return LibraryShelfBoxViewHolder.newInstance(parent.context, parent, presenter,  isSingleShelf = itemCount < 2)
        }
    }
}
