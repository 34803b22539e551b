/*
 * Backs the parent's bottom sheet for one exercise. loadData finds the exercise, its parent
 * category and the child whose synced content matches the book, then publishes an
 * ExerciseAsParentUIData through dataState. The display mode chosen there drives
 * onFamilyActionButtonClicked, which opens the paywall, posts a share-results request or switches
 * the session to the child account. The other click handlers log an app event and may post a
 * navigation destination. loadData has to run first, because every handler reads exercise,
 * parentCategory, the stored tokens or the last posted dataState value.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.getExerciseAsParentOptionClickedAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.exercise.answers.ExerciseItemAnswerUtils
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthToken
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthTokenDelegate
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch

class ExerciseAsParentViewModel(
    private val userSessionManager: UserSessionManager,
    private val familyService: IFamilyService?,
    private val nomadPlusService: INomadPlusManager,
    private val libraryService: LibraryService,
    private val contentDatasource: ILibraryBookContentDatasource,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val appEventsService: AppEventsService
): BaseViewModel(),
    ViewModelLoginAuthToken by ViewModelLoginAuthTokenDelegate(),
    IViewModelWithRemoteDataState {

    /**
     * Set by loadData and null until then, or when the lookup finds nothing; the handlers pass it
     * on as nullable.
     */
    var exercise: Exercise? = null
    /**
     * These three stay null unless loadData resolves a known family member, so loginToChildAccount
     * then does nothing and the progression lookup gets a null member id.
     */
    private var familyMemberId: String? = null
    private var familyMemberToken: String? = null
    private var loggedParentToken: String? = null
    var parentCategory: Category? = null

    private val _dataState = MutableLiveData<ExerciseAsParentUIData>()
    /**
     * Returns the same mutable instance as _dataState, so observers and writers share one value.
     */
    val dataState: MutableLiveData<ExerciseAsParentUIData>
        get() = _dataState

    fun loadData(libraryBookId: String?, exerciseId: String?) {
        val childrenContentSelected = libraryService.getCurrentChildrenContentSelected()
        val currentMemberId = childrenContentSelected?.memberId

        exercise = contentDatasource.getExercise(exerciseId, true)
        // This is null when the exercise is missing, because exercise?.parentId is then null.
        parentCategory = contentDatasource.getCategoryById(exercise?.parentId)

        // Prefers the children content entry for this book that belongs to the currently selected
        // child.
        var childrenContent = libraryService.getUserContentToSync().firstOrNull {
            it.type == UserSynchroContentType.CHILDREN_CONTENT &&
                    it.libraryBookId == libraryBookId &&
                    it.memberId == currentMemberId
        }
        // Falls back to any child's entry for the book, for example when no child is selected
        // (currentMemberId is null) or the selected child has nothing synced for this book.
        if (childrenContent == null) {
            childrenContent = libraryService.getUserContentToSync().firstOrNull {
                it.type == UserSynchroContentType.CHILDREN_CONTENT &&
                        it.libraryBookId == libraryBookId
            }
        }
        if (childrenContent != null) {
            val userSubscribed = nomadPlusService.isUserSubscribed()
            val familyMemberId = childrenContent.memberId
            // With no member id, or no member for that id, nothing is posted and dataState keeps
            // its previous value, if any.
            if (!familyMemberId.isNullOrEmpty()) {
                val member = familyService?.getFamilyMemberById(familyMemberId,false)
                if (member != null) {
                    this.familyMemberId = familyMemberId
                    this.familyMemberToken = member.loginToken
                    // The logged parent's own token is kept so loginWithToken receives it together
                    // with the child's token.
                    this.loggedParentToken = familyService?.getLoginTokenForFamilyMemberId(userSessionManager.loggedMemberId)
                    // The placeholder checks come first, so a placeholder is classified by
                    // subscription alone and shareResultsWithFamily is ignored for it. For a real
                    // child, a null share flag counts as not sharing. Example: subscribed with the
                    // flag null gives CHILD_NOMAD_PLUS_NO_SHARE_RESULTS, and unsubscribed gives
                    // CHILD_NO_NOMAD_PLUS whatever the flag.
                    val familyMemberDisplayMode = if (member.isPlaceholder && userSubscribed) {
                        FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS
                    } else if (member.isPlaceholder && !userSubscribed) {
                        FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS
                    } else if (userSubscribed && member.shareResultsWithFamily == true) {
                        FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS
                    } else if (userSubscribed && member.shareResultsWithFamily != true) {
                        FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS
                    } else {
                        FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS
                    }
                    _dataState.value = ExerciseAsParentUIData(
                        userSubscribed,
                        familyMemberDisplayMode,
                        member.firstName ?: ""
                    )
                }
            }
        }
    }

    fun onFamilyActionButtonClicked() {
        // Reads the last posted state. If loadData never posted one, the mode is null and the else
        // branch does nothing.
        when (_dataState.value?.familyMemberDisplayMode) {
            //Ouvrir le paywall
            FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS,
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS -> {
                postNavigationDestination(
                    NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.DEFAULT_GLOBAL)
                )
            }
            // Ouvrir la modale de demande de partage de résultats
            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> {
                // The child's name is the only argument passed to the share-results request.
                val familyMemberName = _dataState.value?.memberName ?: ""
                postNavigationDestination(
                    NavigableDestination.Sharing(
                        SharingType.FAMILY_REQUEST_SHARE_RESULTS,
                        null,
                        null,
                        listOf(familyMemberName)
                    )
                )
            }
            //Connection à compte enfant ou placeholder
            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS,
            FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS -> {
                loginToChildAccount()
            }
            else -> {}
        }
    }

    private fun loginToChildAccount() {
        // The event is tracked before the token is checked, so it is logged even when no switch
        // can happen.
        appEventsService.trackAppEvent(
            appEvent = appEventsService.getExerciseAsParentOptionClickedAppEvent(
                exercise?.id,
                parentCategory,
                "exerciseAsParentBottomSheetAccountSwitched"
            )
        )
        viewModelScope.launch {
            // Without a child token there is no login and no navigation.
            familyMemberToken?.let { token ->
                loginWithToken(token,loggedParentToken) {
                    // In the loginWithToken callback, Main is opened on the same book and
                    // exercise, as a new navigation.
                    postNavigationDestination(
                        NavigableDestination.Main(
                            asNewNavigation = true,
                            targetTabContentType = ContentType.COURSE_AND_QUIZ,
                            selectedContentId = parentCategory?.fromLibraryBookId,
                            openExerciseId = exercise?.id
                        )
                    )
                }
            }
        }
    }

    /**
     * Builds the correction view data from the exercise items and the progression stored for the
     * resolved family member. It returns null when no exercise is loaded, and the member id is
     * null when loadData found no member.
     */
    fun getExerciseCorrectionMustacheData(): BaseMustacheData? {
        exercise?.let {
            return ExerciseItemAnswerUtils.buildExerciseAnswersMustacheData(
                it.items,
                exerciseProgressionsService.getExerciseProgression(it.id,familyMemberId),
                emptyMap(),
                true
            )
        }
        return null
    }

    /**
     * Logs the trial event, then opens the exercise with the parent category. The exercise id may
     * be null if loading failed.
     */
    fun onFirstTryClicked() {
        appEventsService.trackAppEvent(
            appEvent = appEventsService.getExerciseAsParentOptionClickedAppEvent(
                exercise?.id,
                parentCategory,
                "exerciseAsParentBottomSheetTrialOpened"
            )
        )
        postNavigationDestination(NavigableDestination.Exercise(exercise?.id, parentCategory,true))
    }

    /**
     * Only logs the event; this method posts no navigation.
     */
    fun onCorrectionClicked() {
        appEventsService.trackAppEvent(
            appEvent = appEventsService.getExerciseAsParentOptionClickedAppEvent(
                exercise?.id,
                parentCategory,
                "exerciseAsParentBottomSheetCorrectionOpened"
            )
        )
    }

    fun onShareClicked(childName: String) {
        appEventsService.trackAppEvent(
            appEvent = appEventsService.getExerciseAsParentOptionClickedAppEvent(
                exercise?.id,
                parentCategory,
                "exerciseAsParentBottomSheetShared"
            )
        )
        // The event above is logged even without an exercise, but the sharing destination is
        // posted only when one is loaded. The name passed in by the caller becomes the single
        // entry of the sharing list.
        exercise?.let {
            it.id.let { exerciseId ->
                postNavigationDestination(
                    NavigableDestination.Sharing(
                        SharingType.EXERCISE_AS_PARENT_FOR_CHILD_FROM_MODAL,
                        exerciseId,
                        null,
                        listOf(childName)
                    )
                )
            }
        }

    }

    override fun onPostDataErrorDialogDismissed() {
        postAuthTokenState.value = null
    }
}
