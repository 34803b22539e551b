/*
 * Lists, in a plain ListView, the titles of the correction posts of the correction category held
 * in the arguments. Posts load on the IO dispatcher within the view lifecycle scope, through the
 * library book content service from ServiceProvider; a missing service or a failure gives an empty
 * list. The loaded list is kept in posts so that the click listener, set up before loading, can
 * map a tapped row back to its post. A tap navigates with both categories taken from the
 * arguments.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Annals pager page listing the correction posts of a correction category, by title. A tap opens
 * the correction (NavigableDestination.AnnalsCorrectionPost).
 */
class AnnalsCorrectionListFragment : Fragment() {

    /**
     * Index-aligned with the adapter rows, and empty until loading finishes.
     */
    private var posts: List<Post> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listView = ListView(requireContext())
        val annalsCategory = arguments?.getParcelable<Category>(EXTRA_ANNALS_CATEGORY)
        val correctionCategory = arguments?.getParcelable<Category>(EXTRA_CORRECTION_CATEGORY)
        listView.setOnItemClickListener { _, _, position, _ ->
            posts.getOrNull(position)?.let { post ->
                navigateTo(this, NavigableDestination.AnnalsCorrectionPost(
                    annalsCategoryId = annalsCategory?.id,
                    correctionCategoryTitle = correctionCategory?.title,
                    correction = post,
                    parentCategory = correctionCategory
                ))
            }
        }
        // Tied to the view lifecycle, so the load is cancelled with the view. The adapter is set
        // back on the main thread once withContext returns.
        viewLifecycleOwner.lifecycleScope.launch {
            posts = withContext(Dispatchers.IO) {
                try {
                    (ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource?)
                        ?.getCategoryPostChildren(correctionCategory) ?: emptyList()
                } catch (e: Exception) {
                    Timber.e(e, "Could not load annals corrections")
                    emptyList()
                }
            }
            // Rows keep the order of the posts, and a post without a title shows as an empty row.
            listView.adapter = ArrayAdapter(listView.context, android.R.layout.simple_list_item_1, posts.map { it.title.orEmpty() })
        }
        return listView
    }

    companion object {
        private const val EXTRA_ANNALS_CATEGORY = "EXTRA_ANNALS_CATEGORY"
        private const val EXTRA_CORRECTION_CATEGORY = "EXTRA_CORRECTION_CATEGORY"

        /**
         * Both categories are required here, though the fragment reads them back as nullable.
         */
        fun newInstance(annalsCategory: Category, correctionCategory: Category): AnnalsCorrectionListFragment {
            return AnnalsCorrectionListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_ANNALS_CATEGORY, annalsCategory)
                    putParcelable(EXTRA_CORRECTION_CATEGORY, correctionCategory)
                }
            }
        }
    }
}
