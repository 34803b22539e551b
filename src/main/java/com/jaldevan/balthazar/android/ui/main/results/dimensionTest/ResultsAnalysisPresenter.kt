/*
 * Picks which test-analysis messages of a post to show from the user's per-dimension scores, and
 * hands each one to the view paired with its icon. loadResultsForPost shows the post text and then
 * runs doLoadResults off the main thread. That method builds integer scores per dimension through
 * the base presenter helpers and chooses one of two filters by the post's content type. The range
 * filter keeps a message only when every one of its criteria holds, while the max filter keeps
 * messages aimed at the top-scoring dimension.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisCriteria
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResultsAnalysisPresenter(private val contentDatasource: ILibraryBookContentDatasource,
                               private val exerciseProgressionsService: ExerciseProgressionsService,
                               private val analyticsManager: IAnalyticsManager):
    BaseDimensionResultsPresenter<ResultsAnalysisMvp.IView>(),
    ResultsAnalysisMvp.IPresenter{

    override fun loadResultsForPost(post: Post?) {
        // A null post is ignored, so the view keeps whatever it showed before.
        post ?: return
        this.view?.displayPostContent(post.content)
        this.uiScope.launch {
            view?.displayProgress()
            // Score building and icon lookups query the content datasource, so they run on the IO
            // dispatcher; the view is touched again only after control returns to the launching
            // scope.
            val results = withContext(Dispatchers.IO){
               doLoadResults(post)
            }
            // A message without an icon keeps a null media; the view holder hides the icon then.
            @Suppress("UNCHECKED_CAST")
            view?.displayResults(results.toMutableList() as MutableList<Pair<ApiTestAnalysisMessage, MediaWithFile>>)
        }
    }

    /**
     * Keeps, in their original order, the post's messages for which processAnalysisMessage returns
     * true.
     */
    private fun filterMessageAnalysis(post: Post, mapScoreByDimension: Map<Dimension, Int>)
            :List<ApiTestAnalysisMessage>{

        val filteredAnalysisMessageList = mutableListOf<ApiTestAnalysisMessage>()

        //Filter list of analysis messages
        post.testAnalysisMessages.forEach { analysisMessage ->
            if(processAnalysisMessage(analysisMessage, mapScoreByDimension)){
                filteredAnalysisMessageList.add(analysisMessage)
            }
        }

        return filteredAnalysisMessageList
    }

    /**
     * True only when the message has at least one criterion and none of them fails; a null or
     * empty criteria list yields false, so this filter never shows a message without criteria.
     */
    private fun processAnalysisMessage(analysisMessage: ApiTestAnalysisMessage,
                                       mapScoreByDimension: Map<Dimension, Int>):Boolean{
        var allCriteriaMatch = true
        analysisMessage.criteria?.forEach { criteria ->
            if(!isMatchingCriteria(mapScoreByDimension, criteria)){
               allCriteriaMatch = false
                return@forEach
            }
        }
        return (analysisMessage.criteria?.isNotEmpty() == true) && allCriteriaMatch
    }

    /**
     * Looks up the dimension by id and checks min <= score <= max, with both ends inclusive; for
     * example min 3 and max 6 accept 3 and 6 but not 7. A criterion naming a dimension that has no
     * score fails.
     */
    private fun isMatchingCriteria(mapScoreByDimension: Map<Dimension, Int>,
                                   criteria: ApiTestAnalysisCriteria):Boolean{
        val dimension =
            mapScoreByDimension.keys.firstOrNull {
                it.id == criteria.dimension
            }
        val scoreForDimension = dimension?.let { mapScoreByDimension[it]  }
        return scoreForDimension != null && (criteria.min <= scoreForDimension) && (scoreForDimension <= criteria.max)
    }


    private fun filterMessagesAnalysisMax(
        post: Post,
        mapScoreByDimension: Map<Dimension, Int>
    ): List<ApiTestAnalysisMessage> {
        // maxByOrNull returns the first of several equal top entries, so a tie goes to whichever
        // dimension the map yields first; with no scores, nothing is shown.
        val maxDimensionScore = mapScoreByDimension.entries.maxByOrNull { it.value }
        if(maxDimensionScore == null){
            return emptyList()
        }

        return post.testAnalysisMessages?.filter { isMessageMatchingMaxDimension(maxDimensionScore.key.id, it.criteria) }
            ?: emptyList()
    }

    /**
     * Only the first criterion's dimension is compared, so later criteria and the min/max bounds
     * are ignored, and a message without criteria never matches.
     */
    private fun isMessageMatchingMaxDimension(
        maxDimensionId: DimensionId,
        criteriaList: List<ApiTestAnalysisCriteria>
    ): Boolean {
        return criteriaList.isNotEmpty() && (criteriaList[0].dimension == maxDimensionId)
    }

    private fun doLoadResults(post: Post): List<Pair<ApiTestAnalysisMessage, MediaWithFile?>> {
        val mapNbQuestionsByDimension = HashMap<DimensionId, Int>()
        val mapScoreByDimension = HashMap<Dimension, Float>()
        buildDimensionsCountMapForPost(post, contentDatasource, exerciseProgressionsService, mapNbQuestionsByDimension, mapScoreByDimension)
        val mapScoreRawByDimension = toScoreRawByDimension(mapScoreByDimension, mapNbQuestionsByDimension)

        //Build list of matching analysis message
        val filteredAnalysisMessageList  = if (ContentType.RESULTS_ANALYSIS_MAX == post.contentType) {
            filterMessagesAnalysisMax(post, mapScoreRawByDimension)
        } else {
            filterMessageAnalysis(post, mapScoreRawByDimension)
        }

        //Load icon for analysis messages
        return filteredAnalysisMessageList.take(post.maxAnalysisMessagesDisplay).map {
            val icon = contentDatasource.getMediaWithFile(it.icon)
            Pair(it, icon)
        }
    }
}
