/*
 * Scores each sphere of a test post from the user's per-dimension scores and splits the spheres
 * into best, middle and worst groups for the view. doLoadResults runs on the IO dispatcher and
 * builds integer dimension scores. For each sphere it picks the orientation algorithm when any
 * term has a sign, and the default banded algorithm otherwise, then sorts the results. It also
 * stores the dimensions sorted by score in mapDimensionSorted, which loadResultsForPost reads once
 * the background work returns. Any exception is logged and yields three empty groups.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestsSphere
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.utils.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ResultsDomainsPresenter(private val contentDatasource: ILibraryBookContentDatasource,
                              private val exerciseProgressionsService: ExerciseProgressionsService):
    BaseDimensionResultsPresenter<ResultsDomainsMvp.IView>(),
    ResultsDomainsMvp.IPresenter{

    /**
     * Written by doLoadResults on the IO thread and read only after withContext returns; it is not
     * reset, so if computation fails before it is set it stays null or keeps the previous post's
     * value.
     */
    private var mapDimensionSorted: List<Map.Entry<Dimension, Int>>? = null

    override fun loadResultsForPost(post: Post?) {
        post ?: return
        this.view?.displayPostContent(post.content)
        this.uiScope.launch {
            view?.displayProgress()
            val topAndWorstScores = withContext(Dispatchers.IO){
                doLoadResults(post)
            }
            // The triple is ordered top, others, worst, as built in doLoadResults.
            view?.displayResults(topAndWorstScores.first, topAndWorstScores.second, topAndWorstScores.third, mapDimensionSorted)
        }
    }

    private fun doLoadResults(post: Post): Triple<Map<String
            /* sphere name */, Float
            /*score*/>, Map<String
            /* sphere name */, Float
            /*score*/>, Map<String
            /* sphere name */, Float
            /*score*/>>  {
        try {
            val mapNbQuestionsByDimension = HashMap<DimensionId, Int>()
            val mapScoreByDimension = HashMap<Dimension, Float>()

            //Build dimension count map
            buildDimensionsCountMapForPost(post, contentDatasource, exerciseProgressionsService, mapNbQuestionsByDimension, mapScoreByDimension)
            val mapScoreRawByDimension = toScoreRawByDimension(mapScoreByDimension, mapNbQuestionsByDimension)

            //Compute score for each sphere
            val mapScoreBySphere = HashMap<String, Float>()
            post.testSpheres.forEach {
                val sphereScore =
                     if (isTestOrientationAlgorithm(it))
                         //Test Orientation specific algorithm
                         computeSphereScoreTestOrientation(it, mapScoreRawByDimension)
                     else
                         // Default algorithm
                         computeSphereScore(it, mapScoreRawByDimension)

                // Spheres are keyed by name, so two spheres with the same name, or two unnamed
                // ones sharing the empty key, keep only the later score.
                mapScoreBySphere[it.name ?: ""] = sphereScore
            }

            //Sort map
            val sortedMapScores = mapScoreBySphere.toList().sortedBy { (_, v) -> v }
            this.mapDimensionSorted = mapScoreRawByDimension.entries.sortedBy { it.value }

            //Compute top and worst sphere lists
            val sortedMapScoresDesc = sortedMapScores.reversed()
            val mutableMapScoresDesc = sortedMapScoresDesc.toMutableList()
            var topMapScores = mutableListOf<Pair<String, Float>>()
            var topScore = -1f
            if (post.nbBestSpheresDisplay > 0) {
                // sortedMapScores is ascending, so takeLast(n).reversed() lists the best spheres
                // from the highest down, and topScore is the lowest score in the top group; for
                // example scores 10, 20, 30, 40 with n = 2 give [40, 30] and topScore 30.
                topMapScores = sortedMapScores.takeLast(post.nbBestSpheresDisplay).reversed().toMutableList()
                topScore = topMapScores.last().second
            }
            var worstMapScores = mutableListOf<Pair<String, Float>>()
            var worstScore = -1f
            if (post.nbWorstSpheresDisplay > 0) {
                // take(n).reversed() lists the n lowest spheres from the highest down, so
                // worstScore is the highest score in the worst group; with 10, 20, 30, 40 and n =
                // 2 this gives [20, 10] and worstScore 20.
                worstMapScores =  sortedMapScores.take(post.nbWorstSpheresDisplay).reversed().toMutableList()
                worstScore = worstMapScores.first().second
            }

            //Handle equal cases
            sortedMapScores.forEach { (k, v) ->
                if (topMapScores.isNotEmpty() && topScore == v) {
                    topMapScores.add(Pair(k, v))
                } else if (worstMapScores.isNotEmpty() && worstScore == v) {
                    worstMapScores.add(0, Pair(k, v))
                }
            }
            // removeAll drops every pair equal to a grouped one, which leaves only the middle
            // spheres, still in descending order.
            mutableMapScoresDesc.removeAll(topMapScores)
            mutableMapScoresDesc.removeAll(worstMapScores)
            // toMap keeps list order, so top and others stay in descending score order.
            val top = topMapScores.toMap()
            val worst = worstMapScores.toMap()
            val others = mutableMapScoresDesc.toMap()

            return Triple(top, others, worst)
        }catch (exception: Exception) {
            Timber.e("Could not compute results")
        }

        return Triple(emptyMap(), emptyMap(), emptyMap())
    }

    /**
     * Default algorithm: each term earns 0, 1 or 2 points according to which third of the
     * dimension's range its score falls in. The sum is returned as a percentage of 2 points per
     * term. Terms whose dimension has no score, or whose case is neither A nor B, earn nothing but
     * still count in the denominator.
     */
    private fun computeSphereScore(sphere: ApiTestsSphere,
                                   dimensionCountMap: Map<Dimension, Int>): Float {
        if (sphere.scoreTerms.isEmpty()) {
            return 0f
        }

        var totalScore = 0
        sphere.scoreTerms.forEach { term ->
            val dimension = dimensionCountMap.keys.firstOrNull { it.id == term.dimension }
            val score = dimension?.let { dimensionCountMap[it] }
            if (dimension != null && score != null) {
                val caseAorB = term.caseAorB?.uppercase()
                // Integer division: min 0 and max 10 give amplitude 3, so for case A a score of 6
                // or more earns 2 and a score of 4 or 5 earns 1; for case B a score of 3 or less
                // earns 2 and a score of 4 or 5 earns 1.
                val amplitude = (dimension.max - dimension.min) /  3
                if (caseAorB == "A") {
                    // High score counts double, middle score counts once
                    if (score >= (dimension.min + (2*amplitude))) {
                        totalScore += 2
                    } else if (score > (dimension.min + amplitude)) {
                        totalScore++
                    }
                } else if (caseAorB == "B") {
                    // Low score counts double, middle score counts once
                    if (score <= (dimension.min + amplitude)) {
                        totalScore += 2
                    } else if (score < (dimension.min + (2*amplitude))) {
                        totalScore++
                    }
                }
            }
        }

        return totalScore / (sphere.scoreTerms.size * 2.0f) * 100
    }

    private fun computeSphereScoreClever(sphere: ApiTestsSphere,
                                         dimensionCountMap: Map<Dimension, Int>): Float {
        if (sphere.scoreTerms.isEmpty()) {
            return 0f
        }

        var totalScore = 0
        sphere.scoreTerms.forEach { term ->
            val dimension = dimensionCountMap.keys.firstOrNull { it.id == term.dimension }
            val score = dimension?.let { dimensionCountMap[it] }
            if (dimension != null && score != null) {
                val caseAorB = term.caseAorB ?: ""
                val amplitude = (dimension.max - dimension.min) /  3
                val sign = if (score <= (dimension.min + amplitude)) {
                    -1
                } else if (score >= (dimension.min + (2*amplitude))) {
                    1
                } else {
                    0
                }

                val scoreForCase = if (caseAorB == "A") {
                    sign + 1
                } else {
                    1 - sign
                }

                totalScore += scoreForCase
            }
        }

        return totalScore / (sphere.scoreTerms.size * 2.0f) * 100
    }

    /**
     * A single term with a non-empty sign switches the whole sphere to the orientation algorithm.
     */
    private fun isTestOrientationAlgorithm(sphere: ApiTestsSphere): Boolean {
        if (sphere.scoreTerms.isNotEmpty()) {
            sphere.scoreTerms.forEach {
                if (!TextUtils.isEmpty(it.sign)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Each scored term adds its points and its possible maximum, and the result is the points as a
     * percentage of that maximum. With sign "-" (any case) the score is inverted: min 0, max 10
     * and score 3 add 7 out of 10; any other sign adds the raw score out of max. Terms without a
     * scored dimension add nothing to either sum.
     */
    private fun computeSphereScoreTestOrientation(sphere: ApiTestsSphere,
                                                  dimensionCountMap: Map<Dimension, Int>): Float {
        if (sphere.scoreTerms.isNotEmpty()) {
            var totalScore = 0
            var maxTotalScore = 0
            sphere.scoreTerms.forEach { term ->
                val dimension = dimensionCountMap.keys.firstOrNull { it.id == term.dimension }
                val score = dimension?.let { dimensionCountMap[it] }
                if (dimension != null && score != null) {

                    val currentMaxScore: Int
                    if("-".equals(term.sign, true)){
                        currentMaxScore = dimension.max - dimension.min
                        totalScore += (dimension.max - score)
                    }else{
                        currentMaxScore = dimension.max
                        totalScore += score
                    }
                    maxTotalScore += currentMaxScore
                }
            }

            return (totalScore * 100f) / maxTotalScore
        }

        return 0f
    }
}
