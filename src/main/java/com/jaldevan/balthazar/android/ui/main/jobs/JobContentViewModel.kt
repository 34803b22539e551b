/*
 * Backs a job content screen. loadData stores the parent sponsor and exercise ids, fetches the
 * sponsor with its medias, publishes a UI state, then adds the user's progress on the exercise to
 * that state. When the exercise is finished, the state holds the result posts, retagged so they
 * lead back to this sponsor. Otherwise the state records whether the test is in progress. The
 * start and restart handlers read the ids stored by loadData, and video starts are tracked once
 * per video id for the life of the view model.
 */
package com.jaldevan.balthazar.android.ui.main.jobs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoVideoStarted
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch

class JobContentViewModel(
    businessService: IBusinessService,
    private val contentDatasource: ILibraryBookContentDatasource,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    appEventsService: AppEventsService,
    userSessionManager: UserSessionManager,
    profilingService: IProfilingService,
    analyticsService: IAnalyticsManager
) : BaseSponsorInfoWithContactViewModel(
    businessService,
    appEventsService,
    userSessionManager,
    profilingService,
    analyticsService
) {

    /**
     * Assigned inside the fetch callback, so it stays null until the sponsor fetch returns;
     * onStartJobTestClicked and doReset do nothing while it is null.
     */
    private var exerciseId : String? = null
    private var sponsorinfoId : String? = null

    /**
     * loadJobTestResults builds on the current value with copy, so a null value stays null after
     * those updates.
     */
    val dataState = MutableLiveData<JobContentUIState>()
    /**
     * Elements are nullable, so a null video id is recorded and tracked only once as well.
     */
    private val videoStartedList = hashSetOf<String?>()

    fun loadData(content: SponsorInfoContent) {

        sponsorinfoId = content.parentSponsorInfo
        // The header image is the first sponsor media whose id equals content.media; a null
        // sponsor gives a null header, color and medias.
        businessService.fetchSponsorInfoWithMedias(sponsorinfoId) { sponsor ->
            dataState.value = JobContentUIState(
                content = content,
                headerImage = sponsor?.medias?.firstOrNull { mediaWithFile -> mediaWithFile?.media?.id == content.media },
                contentColor = sponsor?.sponsorInfo?.displayColor,
                sponsorinfoWithMedias = sponsor,
                testTitle = content.title
            )
            exerciseId = content.exercise
            // Runs after dataState has been assigned above, so the copy in loadJobTestResults has
            // a state to start from.
            exerciseId?.let { exerciseId -> loadJobTestResults(exerciseId) }
        }
    }

    private fun loadJobTestResults(quizId : String){
        // If getExercise returns null, the state stays as loadData set it.
        contentDatasource.getExercise(quizId, false)?.let { quiz ->
            viewModelScope.launch {
                val userProgression = exerciseProgressionsService.getExerciseProgression(quiz.id, null)
                // A null progression counts as not finished, and hasBeenStarted is then false
                // because the status is compared with null.
                if (userProgression?.isFinished() == true) {

                    // We get all the posts of the dimension Test and we replace the SponsoIds to redirect
                    // to this page
                    val dimensionTestList = arrayListOf<Post?>()
                    if (quiz.dimensionTestResultsPostsIds.isNotEmpty()) {
                        for (postIds in quiz.dimensionTestResultsPostsIds) {
                            contentDatasource.getPost(postIds)?.let { post ->
                                post.quizzesWithDimensionTesttParentSponsors = sponsorinfoId?.let { mapOf(quizId to it) } ?: emptyMap()
                                // Existing exercise lists are kept; only an empty one is filled
                                // with this quiz.
                                if(post.exercisesWithDimensions.isEmpty())  post.exercisesWithDimensions = listOf(quizId)
                                dimensionTestList.add(post)
                            }
                        }
                    }

                    // Example: a finished quiz with two result post ids, one of which getPost
                    // cannot find, leaves one post in jobTestResultPosts.
                    dataState.value = dataState.value?.copy(
                        hasBeenStarted = false,
                        hasDoneTest = true,
                        testTitle = quiz.title,
                        jobTestResultPosts = dimensionTestList,
                        jobTestId = quiz.id
                    )
                }else {
                    dataState.value = dataState.value?.copy(
                        testTitle = quiz.title,
                        hasBeenStarted = ExerciseProgressionStatus.IN_PROGRESS == userProgression?.status,
                        hasDoneTest = false,
                        jobTestId = quiz.id
                    )
                }
            }
        }
    }

    fun onStartJobTestClicked() {
        exerciseId?.let { quezzId ->
            postNavigationDestination(NavigableDestination.SponsorInfoQuiz(
                quezzId,
                sponsorinfoId
            ))
        }
    }


    fun onRestartedJobTestClicked() {
        viewModelScope.launch {
            // doReset is called before onStartJobTestClicked within this one coroutine.
            inBackground {
                doReset()
            }
            onStartJobTestClicked()
        }
    }

    //Reset exercise for user to remove old profil
    private fun doReset() {
        // Nothing is reset without a sponsor id or an exercise id, or when no progression exists.
        if(sponsorinfoId != null) {
            exerciseId?.let {
                exerciseProgressionsService.getExerciseProgression(it, null)?.also { exerciseMemberProgression ->
                    exerciseProgressionsService.resetExerciseProgressionForRetryMode(
                        exerciseMemberProgression,
                        ExerciseRetryMode.NORMAL
                    )
                    // The progression object passed here is the one just reset for retry, so the
                    // update follows the reset.
                    exerciseProgressionsService.updateExerciseProgression(
                        exerciseMemberProgression,
                        false
                    )
                }
            }
        }
    }

    fun onVideoStarted(videoUrl : String?, videoId : String?) {
        //Prevent multiple call for the same video in the same screen
        if(!videoStartedList.contains(videoId)) {
            videoStartedList.add(videoId)
            appEventsService.trackAppEvent(appEventsService.createSponsorInfoVideoStarted(sponsorinfoId, videoUrl))
        }
    }
}
