/*
 * Drives the UI state of one quiz question page in an exercise, as a delegate that
 * ExerciseViewModel calls into. loadData must run first. It records the page info, fixes the
 * display order of the choices, works out whether the question counts as answered, and publishes a
 * fresh QuizUIState. Later steps add buttons, ad banner, instruction audio, cheat hints and the
 * sound button to that state through copy. User actions update the same LiveData, and answering
 * also writes a quiz progression record through the view model's progressions service. Every later
 * update copies the current value, so before loadData it does nothing.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.ExerciceItemChoice
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.core.ads.service.AdsUtils
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseItemPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.IExerciseViewModelDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemProgressionState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemUIState
import kotlinx.coroutines.launch

class ExerciseItemQuizDelegate(private val viewModel: ExerciseViewModel): IExerciseViewModelDelegate {
	/**
	 * Single source of UI state; every update reads the current value, copies it with some fields
	 * changed and writes it back, so fields not named in a copy are kept.
	 */
	private val _itemState = MutableLiveData<ExerciseItemUIState.QuizUIState>()

	private lateinit var pageId: String
	private var exerciseId: String? = null
	private lateinit var exerciseItemId: String
	private lateinit var mode: ExerciseMode
	private var questionState: ExerciseItemProgressionState? = null

	private lateinit var exerciseItem: ExerciseItemQuiz
	/**
	 * Choices in the order shown on screen; the selected indexes received from the UI are
	 * positions in this list, not in the item's own choice list.
	 */
	private var choicesForDisplay: MutableList<ExerciceItemChoice>? = null
	/**
	 * True while the user has at least one choice ticked; reset on each loadData and used to
	 * enable the multi-answer validate button.
	 */
	private var hasSelectedMultiChoices = false
	private lateinit var exerciseItemInfo: ExerciseItemPageInfo

	private var adBottomBanner: INomadAd? = null
	/**
	 * Both stay 0 when no app configuration is available, and an interval of 0 makes
	 * loadAdForQuestion skip the banner.
	 */
	private var adStartIndex = 0
	private var adInterval = 0

	init {
		viewModel.appConfigurationService.getAppConfiguration()?.let { appConfiguration ->
			adStartIndex = AdsUtils.getAdQuizBannerStartIndex(appConfiguration)
			adInterval = AdsUtils.getAdQuizBannerInterval(appConfiguration)
		}
	}

	override fun onPageChanged(currentPageIndex: Int, currentPageId: String, isSwipingBack: Boolean) {
		// The page counts as displayed only while this delegate's page is current. It needs loadData to have
		// set pageId.
		_itemState.value = _itemState.value?.copy(isPageCurrentlyDisplayed = (currentPageId == pageId))
	}

	fun loadData(pageInfo: ExerciseItemPageInfo) {
		pageId = pageInfo.pageId
		mode =  pageInfo.exerciseMode
		exerciseId = pageInfo.exercise?.id
		exerciseItemId = pageInfo.item.id
		exerciseItemInfo = pageInfo
		// Throws ClassCastException if the page item is not a quiz item.
		exerciseItem = pageInfo.item as ExerciseItemQuiz
		hasSelectedMultiChoices = false
		// Built only once per delegate, so a shuffled order stays the same when loadData runs
		// again for this page.
		if (choicesForDisplay == null) {
			choicesForDisplay = ArrayList()
			choicesForDisplay?.addAll(pageInfo.item.choices.orEmpty())
			if (pageInfo.item.mixChoices == true) {
				choicesForDisplay?.shuffle()
			}
		}

		var questionSelectedChoicesIds: List<String> = emptyList()
		// In read-only debug mode nothing is read from progression: the question is shown as
		// answered with the correct choices selected.
		if (!viewModel.debugModeManager.isQuizReadOnlyModeEnabled()) {
			val itemProgression = viewModel.getExerciseProgression().itemsProgressions[exerciseItemId]

			questionState =
				if (pageInfo.retryMode != null && viewModel.progressionsService.temporaryRetryMode == pageInfo.retryMode) {
					// If retry mode is enabled and temporary retry mode is the same, all questions must be unanswered
					ExerciseItemProgressionState.UNANSWERED
				} else if (itemProgression != null && itemProgression.isAnswered()) {
					ExerciseItemProgressionState.ANSWERED
				} else {
					ExerciseItemProgressionState.UNANSWERED
				}
			// Stored answers are restored only for an answered question; a progression that is not
			// a quiz progression gives an empty selection.
			if (ExerciseItemProgressionState.ANSWERED == questionState) {
				val itemQuizProgression = itemProgression as? ExerciseItemQuizProgression
				questionSelectedChoicesIds = itemQuizProgression?.answersIds.orEmpty()
			}
		} else {
			questionState = ExerciseItemProgressionState.ANSWERED
			questionSelectedChoicesIds = choicesForDisplay?.filter { it.isCorrect }?.map { it.id }.orEmpty()
		}

		// Replaces the whole state, which clears buttons, banner and audio set earlier; the calls
		// that follow rebuild them on top of this value, so they must stay after it.
		_itemState.value = ExerciseItemUIState.QuizUIState(
			question = exerciseItem,
			questionIndex = pageInfo.indexInExercise ?: 0,
			itemsTotalCount = pageInfo.exerciseItemsCount ?: 0,
			canDisplayAnswer = shouldDisplayAnswer(),
			choicesForDisplay = choicesForDisplay ?: mutableListOf(),
			questionStatus = questionState ?: ExerciseItemProgressionState.UNANSWERED,
			answeredChoicesIds = questionSelectedChoicesIds,
			enableTouchOnQuestion = ExerciseItemProgressionState.ANSWERED != questionState,
			linkedItemStatementMedia = null,
			linkedItemStatement = exerciseItem.linkedExerciseItemStatement,
			showPauseExamButton = pageInfo.exercise?.isTimed ?: false,
			showReportErrorButton = viewModel.isReportErrorEnabled(),
			showParentTestModeBanner = pageInfo.isInParentTestMode,
			customerBannerCategory = exerciseItemInfo.customerBannerCategory,
			starsNumber = pageInfo.challengeQuestionStarsNumber
		)

		refreshBottomButtons()
		loadAdForQuestion()
		loadInstructionMedia()
		debugDisplayCorrectChoices()
		loadSoundBottomButtonState()
	}

	/**
	 * Only items whose instruction has a media id fetch audio; a null result leaves the state
	 * unchanged.
	 */
	private fun loadInstructionMedia() {
		exerciseItem.instruction?.mediaId?.let { mediaId ->
			viewModel.lbContentService.fetchMediaFile(mediaId, exerciseItemInfo.libraryBookId, MediaSource.EXERCISES) { exercicesMediaFiles ->
				if (exercicesMediaFiles != null) {
					_itemState.value = _itemState.value?.copy(audioMedia = exercicesMediaFiles)
				}
			}
		}
	}

	fun onQuestionAnswered(isCorrect: Boolean, selectedIndexes: List<Int>) {
		questionState = ExerciseItemProgressionState.ANSWERED
		// Maps display positions to choice ids, e.g. display order [B, A, C] with indexes [0, 2]
		// gives [B.id, C.id]; indexes outside the list are ignored.
		val selectedChoicesIds = choicesForDisplay?.filterIndexed { index, _ -> selectedIndexes.contains(index) }
				?.map { it.id }.orEmpty()
		_itemState.value = _itemState.value?.copy(
			questionStatus = ExerciseItemProgressionState.ANSWERED,
			answeredChoicesIds = selectedChoicesIds,
			enableTouchOnQuestion = false
		)
		viewModel.viewModelScope.launch {
			doUpdateProgressionForQuestion(isCorrect, selectedChoicesIds)
		}
		viewModel.onPageAnswered(pageId, isCorrect, isLastItemInExercise = exerciseItemInfo.isLastItemInExercise)
		refreshBottomButtons()

		// The tracked answer ids are read back from the stored progression rather than from
		// selectedChoicesIds; in read-only debug mode nothing is written, so they are whatever was
		// stored before.
		val itemProgression =
			viewModel.getExerciseProgression().itemsProgressions[exerciseItemId] as? ExerciseItemQuizProgression
		val answerIds = itemProgression?.answersIds.orEmpty()
		viewModel.trackExerciseItemAnswered(exerciseItemId, answeredChoicesIds = answerIds, isAnsweredCorrect = isCorrect)
	}

    /**
     * Called as ticks change so the validate button for multi-answer questions becomes enabled
     * only when something is ticked.
     */
    fun onChoicesSelectionChanged(selectedIndexes: List<Int>) {
		hasSelectedMultiChoices = selectedIndexes.isNotEmpty()
		refreshBottomButtons()
	}

	val itemState: MutableLiveData<ExerciseItemUIState.QuizUIState>
		get() = _itemState

	/**
	 * Sets button flags for the current mode and state and mostly only switches them on. For
	 * example, in an exam at index 0, not last, multi-answer, nothing ticked and nothing stored:
	 * previous is hidden, next is shown, and validate is shown but disabled.
	 */
	private fun refreshBottomButtons() {
		val isInExam = isInExam()
		val isPreviousItemButtonAvailable = isInExam && (exerciseItemInfo.indexInExercise ?: 0) > 0
		if (isPreviousItemButtonAvailable) {
			_itemState.value = _itemState.value?.copy(showPreviousItemButton = true)
		}

		// In exam mode the navigation buttons show whether or not the question is answered.
		// Validate is enabled when something is ticked now or an answer is already stored.
		if (isInExam()) {
			val isMultipleAnswersAllowed = exerciseItem.allowMultipleAnswers == true
			val isValidateMultiChoicesButtonEnabled = if (isMultipleAnswersAllowed) {
				hasSelectedMultiChoices || _itemState.value?.answeredChoicesIds.orEmpty().isNotEmpty()
			} else {
				false
			}
			if (exerciseItemInfo.isLastItemInExercise) {
				_itemState.value = _itemState.value?.copy(
					showEndExerciseButton = true,
					showPreviousItemButton = isPreviousItemButtonAvailable,
					showValidateMultiChoicesButton = isMultipleAnswersAllowed,
					isValidateMultiChoicesButtonEnabled = isValidateMultiChoicesButtonEnabled
				)
			} else {
				_itemState.value = _itemState.value?.copy(
					showPreviousItemButton = isPreviousItemButtonAvailable,
					showNextItemButton = true,
					showValidateMultiChoicesButton = isMultipleAnswersAllowed,
					isValidateMultiChoicesButtonEnabled = isValidateMultiChoicesButtonEnabled
				)
			}
		} else if (ExerciseItemProgressionState.ANSWERED == questionState) {
			// Exercise mode and answered
			if (exerciseItemInfo.isLastItemInExercise) {
				_itemState.value = _itemState.value?.copy(
					showEndExerciseButton = true,
					showPreviousItemButton = isPreviousItemButtonAvailable,
					showValidateMultiChoicesButton = false
				)
			} else {
				_itemState.value = _itemState.value?.copy(
					showNextItemButton = true,
					showPreviousItemButton = isPreviousItemButtonAvailable,
					showValidateMultiChoicesButton = false
				)
			}
		} else if (exerciseItem.allowMultipleAnswers == true){
			// Exercise mode and not answered
			_itemState.value = _itemState.value?.copy(
				showValidateMultiChoicesButton = true,
				isValidateMultiChoicesButtonEnabled = hasSelectedMultiChoices,
				showPreviousItemButton = isPreviousItemButtonAvailable
			)
		}

		// The explanation can be flipped only once answered and only where shouldDisplayAnswer
		// holds, that is outside exams and outside dimension tests and surveys.
		if (ExerciseItemProgressionState.ANSWERED == questionState && shouldDisplayAnswer()) {
			_itemState.value = _itemState.value?.copy(
				showPreviousItemButton = isPreviousItemButtonAvailable,
				showFlipExplanationButton = true
			)
		}
	}

	/**
	 * These modes record answers without a right or wrong outcome.
	 */
	private fun isExerciseWithoutCorrectStatus(): Boolean {
		return (ExerciseMode.DIMENSIONS_TEST == exerciseItemInfo.exerciseMode
				|| ExerciseMode.SURVEY == exerciseItemInfo.exerciseMode)
	}

	private fun shouldDisplayAnswer(): Boolean {
		return !isExerciseWithoutCorrectStatus() && !isInExam()
	}

	private fun isInExam(): Boolean {
		return ExerciseMode.EXAM == mode
	}

	private fun doUpdateProgressionForQuestion(
		isChoiceCorrect: Boolean,
		answerChoicesIds: List<String>
	) {
		// Read only mode
		if (viewModel.debugModeManager.isQuizReadOnlyModeEnabled()) return

		val exerciseProgression = viewModel.getExerciseProgression()
		// Replay exercise with retry mode
		if (exerciseProgression.status == ExerciseProgressionStatus.FINISHED
			&& viewModel.checkExerciseProgressionFinished(exerciseProgression)
			&& exerciseItemInfo.retryMode != null) {
			viewModel.progressionsService.resetExerciseProgressionForRetryMode(exerciseProgression, exerciseItemInfo.retryMode)
			viewModel.progressionsService.clearTemporaryRetryMode()
		} else {
			// FINISHED when this is the last item or every item is done, but never in exam mode,
			// where answering keeps the exercise IN_PROGRESS.
			exerciseProgression.status =
				if ((exerciseItemInfo.isLastItemInExercise || viewModel.checkExerciseProgressionFinished(exerciseProgression)) && !isInExam()) {
					ExerciseProgressionStatus.FINISHED
				} else {
					ExerciseProgressionStatus.IN_PROGRESS
				}
		}

		// Scoring is all or nothing: with maxPoints 3 a correct answer stores 3f and a wrong one
		// 0f. Any earlier record for this item is overwritten.
		exerciseProgression.itemsProgressions[exerciseItemId] =
			ExerciseItemQuizProgression(
				id = exerciseItemId,
				itemType = ExerciseItemType.QUIZ,
				points = if (isChoiceCorrect) exerciseItem.maxPoints.toFloat() else 0f,
				maxPoints = exerciseItem.maxPoints.toFloat(),
				isAnswerCorrect = isChoiceCorrect,
				answersIds = answerChoicesIds
			)

		// Temporary-progression exercises keep results apart from persisted progression; otherwise
		// the update is saved without forcing an immediate sync.
		if (!viewModel.isExerciseWithTemporaryProgressions()) {
			viewModel.progressionsService.updateExerciseProgression(exerciseProgression, syncImmediately = false)
		} else {
			viewModel.progressionsService.updateTemporaryExerciseProgression(exerciseProgression)
		}
	}

	/**
	 * Shows the quiz banner ad when there is no customer banner, from the configured start index
	 * and then once every configured interval of questions.
	 */
	private fun loadAdForQuestion() {
		if (viewModel.isAdAvailableForQuiz()) {
			if (exerciseItemInfo.customerBannerCategory == null) {
				// Throws if indexInExercise is null. The 1-based position is used, e.g. start 3
				// and interval 5 show the banner on questions 3, 8, 13 and so on.
				val questionIndex = exerciseItemInfo.indexInExercise!! + 1
				if (adInterval > 0 && questionIndex >= adStartIndex && (questionIndex - adStartIndex) % adInterval == 0) {
					// True when no later question in this exercise would get a banner, e.g.
					// question 8 of 10 with interval 5 gives 13 > 10, so no next ad is preloaded.
					val isLastQuestion = (questionIndex + adInterval) > (exerciseItemInfo.exerciseItemsCount ?: 0)
					// Reuse the banner already loaded
					if (adBottomBanner == null) {
						// The loaded ad is kept in adBottomBanner so later loads on this delegate
						// reuse it instead of requesting another.
						viewModel.adsService.loadQuizBannerAd(onAdLoaded = { nomadAd ->
							_itemState.value = _itemState.value?.copy(adBanner = nomadAd, adType = AdType.QUIZ_QUESTION_BANNER)
							adBottomBanner = nomadAd
						}, preloadNextAd = !isLastQuestion)
					} else {
						_itemState.value = _itemState.value?.copy(adBanner = adBottomBanner, adType = AdType.QUIZ_QUESTION_BANNER)
					}
				}
			}
		}
	}

	/**
	 * Only adventure mode shows the sound button; the flag is null when there is no media player
	 * manager.
	 */
	private fun loadSoundBottomButtonState() {
		if (ExerciseMode.ADVENTURE == mode) {
			_itemState.value = _itemState.value?.copy(showSoundButtonState = viewModel.mediaPlayerManager?.isSoundEnabled)
		}
	}

	/**
	 * Background music restarts at lowered volume when sound becomes enabled. The button flag is
	 * set to the negation of the passed value, not read back from the player.
	 */
	fun onToggleSoundButtonClicked(soundEnabled: Boolean) {
		viewModel.mediaPlayerManager?.run {
			toggleSound()
			if (isSoundEnabled) {
				startBackgroundMusic(FlavorUtils.getAdventureBackgroundMusicResource())
				decreaseBackgroundMusicVolume()
			} else {
				pauseBackgroundMusic()
			}
		}

		_itemState.value = _itemState.value?.copy(showSoundButtonState = !soundEnabled)
	}

	/**
	 * Cheat mode exposes the 1-based display positions of correct choices, e.g. correct choices at
	 * list indexes 1 and 3 give [2, 4].
	 */
	private fun debugDisplayCorrectChoices() {
		if (viewModel.debugModeManager.isCheatModeEnabled) {
			val correctChoices = choicesForDisplay?.mapIndexed { index, choice ->
				if (choice.isCorrect) {
					index + 1
				} else {
					null
				}
			}?.filterNotNull().orEmpty()
			_itemState.value = _itemState.value?.copy(debugCorrectChoicesIndexes = correctChoices)
		}
	}

	// lifecycle
	override fun onCleared() {
		// Nothing to do
	}
}
