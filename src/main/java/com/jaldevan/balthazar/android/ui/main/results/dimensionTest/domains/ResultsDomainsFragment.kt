/*
 * Renders one domains result post as a Compose screen inside a fragment, driven by a presenter
 * built from the content and exercise progressions services. The presenter is asked to load once
 * the view exists. It answers through the view calls, which write Compose state fields.
 * DomainsScreen recomposes from these fields, showing a loader while loading and the three score
 * sections afterwards. The same root view is what getFileForViewToShare renders to a PNG for the
 * activity's share item.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest.domains

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.HtmlText
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.SectionTitleText
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.IShareableResultsFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsDomainsMvp
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsDomainsPresenter
import com.jaldevan.testsdefrancaisv2.R
import java.io.File
import java.io.IOException
import kotlin.math.roundToInt

/**
 * Domains page of a dimension test result: the post text, then the sphere scores split into the
 * best, the other and the worst ones.
 */
class ResultsDomainsFragment : BaseMvpMainFragment<ResultsDomainsMvp.IPresenter>(), ResultsDomainsMvp.IView,
    IShareableResultsFragment {

    companion object {
        const val EXTRA_POST = "EXTRA_POST"
        private const val SHARE_FILENAME = "share__dimension_domains.png"

        /**
         * The post travels in the arguments bundle, so a fragment the system recreates still finds
         * it in onViewCreated.
         */
        fun newInstance(post: Post): ResultsDomainsFragment {
            return ResultsDomainsFragment().apply {
                arguments = Bundle().apply { putParcelable(EXTRA_POST, post) }
            }
        }
    }

    /**
     * Backed by Compose state, so each write from a view callback recomposes the screen.
     */
    private var postContent by mutableStateOf<String?>(null)
    private var isLoading by mutableStateOf(false)
    private var topScores by mutableStateOf<Map<String, Float>>(emptyMap())
    private var otherScores by mutableStateOf<Map<String, Float>>(emptyMap())
    private var worstScores by mutableStateOf<Map<String, Float>>(emptyMap())

    /**
     * The services come from ServiceProvider and are cast to the types the presenter needs.
     */
    override fun createPresenter(): ResultsDomainsMvp.IPresenter {
        return ResultsDomainsPresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            init { DomainsScreen() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument passes a null post on to the presenter.
        presenter?.loadResultsForPost(arguments?.getParcelable<Post>(EXTRA_POST))
    }

    override fun displayPostContent(content: String?) {
        postContent = content
    }

    /**
     * Hides the score sections until displayResults clears it.
     */
    override fun displayProgress() {
        isLoading = true
    }

    /**
     * Ends loading and replaces all three groups in the same call, so the sections show one result
     * set.
     */
    override fun displayResults(
        topScores: Map<String, Float>,
        otherScores: Map<String, Float>,
        worstScores: Map<String, Float>,
        dimensionsSortedByScore: List<Map.Entry<Dimension, Int>>?
    ) {
        isLoading = false
        this.topScores = topScores
        this.otherScores = otherScores
        this.worstScores = worstScores
    }

    @Throws(IOException::class)
    override fun getFileForViewToShare(): File? {
        // Null before the view exists or after it is destroyed. Otherwise the whole page is
        // written to a PNG file under a fixed name.
        return view?.let { SharingUtils.convertViewToPNGFile(requireContext(), it, SHARE_FILENAME) }
    }

    @Composable
    private fun DomainsScreen() {
        ScreenContentScrollableColumn {
            // The post text comes first and stays visible while loading; a null or empty text
            // shows nothing.
            postContent?.takeIf { it.isNotEmpty() }?.let { HtmlText(text = it) }
            if (isLoading) {
                LoaderView()
            } else {
                ScoresSection(stringResource(R.string.dimensionTestResultsScreen_domains_top_title), topScores)
                ScoresSection(stringResource(R.string.dimensionTestResultsScreen_domains_others_title), otherScores)
                ScoresSection(stringResource(R.string.dimensionTestResultsScreen_domains_worst_title), worstScores)
            }
        }
    }

    @Composable
    private fun ScoresSection(title: String, scores: Map<String, Float>) {
        // An empty group shows neither its title nor any row.
        if (scores.isEmpty()) return
        SectionTitleText(label = title)
        // Rows follow the iteration order of the map the presenter built.
        scores.forEach { (sphereName, score) ->
            // A sphere whose terms have no score computes NaN; it shows as 0.
            val percent = if (score.isNaN()) 0f else score.coerceIn(0f, 100f)
            // The name and the bar split the width evenly through equal weights. The percentage
            // keeps a fixed 48dp, so the bars line up across rows.
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = paddingSmall),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = sphereName,
                    modifier = Modifier.weight(1f).padding(end = paddingSmall),
                    color = AppTheme.textDefaultColor
                )
                RoundedLinearProgressIndicator(
                    modifier = Modifier.weight(1f),
                    progress = percent / 100f
                )
                Text(
                    text = "${percent.roundToInt()} %",
                    modifier = Modifier.padding(start = paddingSmall).width(48.dp),
                    color = AppTheme.textLighterColor
                )
            }
        }
    }
}
