/*
 * Builds the list of retry choices offered after an exercise and sends the chosen one either to a
 * locked-content popin or back into an exercise. loadOptions copies the screen params into the
 * private fields, computes the choices inside inBackground with doLoadOptions, and then publishes
 * them to the Compose state. onOptionClicked reads those same fields, so loadOptions has to run
 * first; otherwise exerciseId, mode and parentCategory are still null when a click is handled.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.retry

import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import kotlinx.coroutines.launch

class ExerciseRetryOptionsViewModel(
    private val contentDatasource: ILibraryBookContentDatasource,
    private val progressionsService: ExerciseProgressionsService,
    private val contentLockedManager: ContentLockedManager,
    private val libraryService: LibraryService,
    private val nomadPlusService: INomadPlusManager
) : BaseViewModel() {

    private var exerciseId: String? = null
    private var mode: ExerciseMode? = null
    private var parentCategory: Category? = null
    private var inParentTestMode: Boolean = false

    /**
     * Holds an empty list until the launched coroutine in loadOptions finishes, so the UI first
     * renders no options.
     */
    private val _optionsState = mutableStateOf<List<ExerciseRetryMode>>(emptyList())
    val optionsState: MutableState<List<ExerciseRetryMode>> = _optionsState

    fun loadOptions(exerciseParams: ExerciseScreenParams) {
        mode = exerciseParams.mode
        parentCategory = exerciseParams.parentCategory
        exerciseId = exerciseParams.exerciseId
        inParentTestMode = exerciseParams.inParentTestMode

        viewModelScope.launch {
            val options = inBackground {
                doLoadOptions()
            }

            _optionsState.value = options
        }
    }

    @VisibleForTesting
    internal fun doLoadOptions() : List<ExerciseRetryMode> {
        val options = mutableListOf<ExerciseRetryMode>()

        // NORMAL is always offered and is always first. If getExercise returns null, it is the
        // only option.
        options.add(ExerciseRetryMode.NORMAL)

        //  Do not display RANDOM and ERRORS_ONLY options for RANDOM modes
        if (ExerciseMode.RANDOM != mode) {
            contentDatasource.getExercise(exerciseId, false)?.let { exercise ->
                if (exercise.mixItems) {
                    options.add(ExerciseRetryMode.RANDOM)
                }

                // Exercises with temporary progression are checked against the service's temporary
                // progression rather than the stored one, so their past errors decide whether
                // ERRORS_ONLY appears.
                val exerciseProgression = if (progressionsService.isExerciseWithTemporaryProgression(mode, inParentTestMode)) progressionsService.temporaryExerciseProgression else  progressionsService.getExerciseProgression(exerciseId ?: "", null)
                if (exerciseProgression?.itemsProgressionsIncorrect?.isNotEmpty() == true) {
                    // Example: mode is null, mixItems is true, there is one incorrect item and the
                    // exercise is not timed. The result is NORMAL, RANDOM, ERRORS_ONLY. In EXAM
                    // mode, or for a timed exercise, the result is NORMAL, RANDOM.
                    if (ExerciseMode.EXAM != mode && !exercise.isTimed) {
                        options.add(ExerciseRetryMode.ERRORS_ONLY)
                    }
                }
            }
        }

        return options
    }

    fun onOptionClicked(option: ExerciseRetryMode) : Boolean {
        // The mode is stored before the lock check, so it is set even when the popin is shown and
        // false is returned.
        progressionsService.temporaryRetryMode = option

        if (contentLockedManager.getExerciseRetryStatus(parentCategory, option) == ContentLockStatus.LOCKED) {
            val contentType = ContentType.EXERCISE_RETRY
            val productVendorId = libraryService.getProductVendorIdForCategory(parentCategory)
            postNavigationDestination(NavigableDestination.ContentLockedPopin(contentType, productVendorId, exerciseId))
            return false
        }
        else {
            // RANDOM mode clears the stored retry mode and opens a new random session. It is
            // limited to the discipline when there is a parent category and is global otherwise.
            if (ExerciseMode.RANDOM == mode) {
                progressionsService.clearTemporaryRetryMode()
                if (parentCategory != null) {
                    postNavigationDestination(NavigableDestination.ExerciseRandomDiscipline(parentCategory))
                } else {
                    postNavigationDestination(NavigableDestination.ExerciseRandomGlobal())
                }
            }
            else {
                // Reopens the same exercise with the same category and mode; the retry mode stored
                // above carries the choice.
                postNavigationDestination(NavigableDestination.Exercise(exerciseId, parentCategory, false, mode))
            }

            return true
        }
    }

    fun shouldDisplayPremiumIndicator() : Boolean = nomadPlusService.isNomadPlusPurchasable()
}
