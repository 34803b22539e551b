/*
 * Shows the children of one library box as a single-column list and sends the presenter's
 * navigation requests to other screens. A box reaches the fragment through SharedSessionBundle's
 * temp map: newInstance stores it under its id and puts only that id in the arguments, and
 * onViewCreated reads it back. The presenter is built from services looked up in ServiceProvider.
 * It fills the adapter through displayLibraryBoxChildren and calls the display and open methods to
 * replace the content fragment or open the paywall. The adapter outlives the view, so content is
 * loaded again only when the adapter is missing or empty.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentNomadplusLibraryBoxBinding
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item.LibraryItemLeafFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.LibraryBoxShelfFragment

class NomadPlusLibraryBoxContentFragment : BaseMvpMainFragment<NomadPlusLibraryBoxContentMvp.IPresenter>(), NomadPlusLibraryBoxContentMvp.IView {

    private var _binding: FragmentNomadplusLibraryBoxBinding? = null
    /**
     * The non-null getter throws between onDestroyView and the next onCreateView, so code that may
     * run without a view checks _binding instead.
     */
    private val binding get() = _binding!!

    /**
     * Holds the last value given to toggleSubscribeButton so onViewCreated can apply it again;
     * null means it was never called.
     */
    private var pendingSubscribeButton: Boolean? = null

    /**
     * Held by the fragment rather than the view, so items already loaded survive a destroyed and
     * recreated view.
     */
    private var adapter: NomadPlusLibraryBoxContentAdapter? = null

    private var libraryBox : LibraryBox? = null

    override fun createPresenter(): NomadPlusLibraryBoxContentMvp.IPresenter {
        // The same LIBRARY service is passed as both libraryBookManager and bookManager; each cast
        // throws ClassCastException if the provider returns another type.
        return NomadPlusLibraryBoxContentPresenter(
            mediaDataSource = ServiceProvider.getCoreService(FeatureCore.MEDIAS) as IMediaService,
            libraryBookManager = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
            nomadPlusManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager,
            analyticsManager = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
            bookManager = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
            appEventsManager = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNomadplusLibraryBoxBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached here before the binding is dropped.
        binding.listRecyclerview.adapter = null
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies a subscribe-button state that the presenter set before the binding existed.
        pendingSubscribeButton?.let { toggleSubscribeButton(it) }

        // Get library box from tempMap
        val libraryBoxId = arguments?.getString(EXTRA_LIBRARY_BOX)
        // If the id is missing or its entry is not a LibraryBox, nothing is set up: no list, no
        // toolbar title and no load.
        val libraryBox = SharedSessionBundle.getTempMapData().get(libraryBoxId)
        if (libraryBox is LibraryBox) {
            this.libraryBox = libraryBox
            // determine if data needs to be loaded or if we have it in memory
            val needToLoadData = adapter?.itemCount?.let { it <= 0 } ?: true
            initRecyclerView()
            setupToolbar(this.libraryBox?.title ?: "", true)

            if (needToLoadData) {
                presenter?.loadContent(this.libraryBox!!)
            }
        }

    }

    private fun initRecyclerView() {
        // The adapter is created only once per fragment, but the layout manager and decoration
        // below are attached to each new RecyclerView.
        if (adapter == null) {
            adapter = NomadPlusLibraryBoxContentAdapter(
                presenter as NomadPlusLibraryListMvpPresenter,
            )
        }

        val numberOfColumns = 1
        val layoutManager = GridLayoutManager(context, numberOfColumns)
        binding.listRecyclerview.layoutManager = layoutManager
        binding.listRecyclerview.adapter = adapter

        val ITEM_DECORATION_HEIGHT = 90
        binding.listRecyclerview.addItemDecoration(ListPaddingDecoration(requireContext(), 0, ITEM_DECORATION_HEIGHT))
        binding.listRecyclerview.isNestedScrollingEnabled = true
    }

    override fun displayLibraryBoxChildren(box: LibraryBox, children: List<LibraryItem>, isFreeLibraryBookMode: Boolean) {
        adapter?.setItemList(
            box,
            children.toMutableList(),
            isFreeLibraryBookMode
        )
    }

    /**
     * A nested box opens in a new instance of this fragment, tagged with the box id.
     */
    override fun displayLibraryBoxContentAsList(libraryBox: LibraryBox) {
        val fragmentTag = "fragment-box${libraryBox.id}"
        val fragment = newInstance(libraryBox)
        activityListener?.replaceContentFragment(fragment, fragmentTag, true, displayBackArrow = true)
    }

    override fun displayLibraryBoxContentAsShelf(item: LibraryBox) {
        val fragmentTag = "fragment-box-shelf${item.id}"
        val fragment = LibraryBoxShelfFragment.newInstance(item)
        activityListener?.replaceContentFragment(fragment, fragmentTag, true, displayBackArrow = true)
    }

    /**
     * The state is stored even when there is no view. Showing the button registers the click
     * listener again; it reports this page and the current box title, which may be null.
     */
    override fun toggleSubscribeButton(show: Boolean) {
        // The presenter is attached in onCreate, before the view exists: then it is applied in onViewCreated.
        pendingSubscribeButton = show
        if (_binding == null) return
        // Hiding uses GONE, so the button also gives up its layout space.
        if (!show) {
            binding.btnSubscribe.visibility = View.GONE
        } else {
            binding.btnSubscribe.setOnClickListener {
                presenter?.onSubscribeButtonClicked(
                    page = AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX,
                    libraryBox?.title
                )
            }
            binding.btnSubscribe.visibility = View.VISIBLE
        }
    }

    /**
     * productVendorIdForLibraryBook is not used; the paywall always opens with the DEFAULT_GLOBAL
     * placement and its analytics source.
     */
    override fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?) {
        navigateTo(
            fromFragment = this,
            destination = NavigableDestination.NomadPlusPaywallForPlacement(
                placement = PurchasePlacement.DEFAULT_GLOBAL,
                source = PurchasePlacement.DEFAULT_GLOBAL.analyticsSource
            )
        )
    }

    override fun openLibraryBookInfoPage(libraryBook: LibraryBook) {
        val fragmentTag = "fragment-book-info${libraryBook.id}"
        val fragment = LibraryItemLeafFragment.newInstanceForLibraryBook(libraryBook)
        activityListener?.replaceContentFragment(fragment, fragmentTag, true, displayBackArrow = true)
    }

    override fun launchDeeplink(deeplink: String) {
        this.launchUrlIntent(deeplink)
    }

    companion object {
        const val EXTRA_LIBRARY_BOX = "EXTRA_LIBRARY_BOX"
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment NomadPlusLibraryBoxContentFragment.
         */
        fun newInstance(libraryBox: LibraryBox) : NomadPlusLibraryBoxContentFragment {
            // Save library box into tempMap
            SharedSessionBundle.getTempMapData().put(libraryBox.id, libraryBox)
            // The map entry is keyed by box id, so storing a box replaces any earlier box with the
            // same id, and the arguments carry only that id.
            val bundle = Bundle().apply {
                putString(EXTRA_LIBRARY_BOX, libraryBox.id)
            }
            val fragment = NomadPlusLibraryBoxContentFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
