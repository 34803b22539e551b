/*
 * Builds AppEvent analytics records as extensions on AppEventsService for exercises, exercise
 * items, posts, podcasts, PDF downloads, navigation clicks, locked-content popups and search. Each
 * builder checks its ids and returns null when a required one is blank. It then fills a mutable
 * eventData map keyed by the PARAM_ constants and picks an appId, either from
 * getLibraryBookIdForCurrentContent or straight from the parent category. The item-viewed,
 * post-visited and podcast-started builders register their event with addEnterAppEventToMap. The
 * matching answer, post-ended and podcast-stopped builders read the elapsed seconds from that
 * registration, return null when none is produced, and then remove it, so the enter builder must
 * run first. The exercise left and ended builders read stored left events through
 * dbAppEventManager so that time spent adds up across resumed sessions.
 */
package com.jaldevan.balthazar.android.appEvents.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.search.model.FacetFilter
import timber.log.Timber
import java.util.Date
import kotlin.math.max

/**
 * Values written to AppEvent.eventType; the enter/exit pairs (postVisited/postEnded,
 * itemViewed/answerSubmitted, podcastStarted/podcastStopped) are matched by these strings when
 * elapsed time is computed.
 */
const val TYPE_POST_VIEW_ENTER = "postVisited"
private const val TYPE_POST_VIEW_EXIT = "postEnded"
const val TYPE_EXERCISE_STARTED = "exerciseStarted"
private const val TYPE_EXERCISE_ITEM_VIEWED = "itemViewed"
private const val TYPE_QUESTION_ANSWERED = "answerSubmitted"
private const val TYPE_EXERCISE_ENDED = "exerciseEnded"
private const val TYPE_EXERCISE_LEFT = "exerciseLeft"
private const val TYPE_PODCAST_STARTED = "podcastStarted"
private const val TYPE_PODCAST_STOPPED = "podcastStopped"
private const val TYPE_PDF_DOWNLOADED = "pdfDownloaded"
const val TYPE_DISCIPLINE_CLICKED = "discipline"
const val TYPE_DISCIPLINE_SECTION_CLICKED = "disciplineSection"
const val TYPE_CATEGORY_CLICKED = "category"
const val TYPE_POPUP_LOCKED_LOADED = "popupLoaded"
const val TYPE_OPEN_SEND_PARENT_INFO = "openSendParentInfo"
const val TYPE_OPEN_SEND_PARENT_INFO_FORCED = "forcedOpenSendParentInfo"
const val TYPE_SENT_PARENT_INFO = "sentParentInfo"

/**
 * Written into ParentType in place of the category's type whenever a non-blank sponsor info id is
 * passed to the exercise builders.
 */
private const val PARAM_PARENT_TYPE_VALUE_SPONSORINFO = "sponsors"

const val TYPE_EXERCISE_AS_PARENT_CORRECTION_CLICKED = "exerciseAsParentBottomSheetCorrectionOpened"
const val TYPE_EXERCISE_AS_PARENT_SWITCH_ACCOUNT_CLICKED = "exerciseAsParentBottomSheetAccountSwitched"
const val TYPE_EXERCISE_AS_PARENT_TRIAL_CLICKED = "exerciseAsParentBottomSheetTrialOpened"
const val TYPE_EXERCISE_AS_PARENT_SHARE_CLICKED = "exerciseAsParentBottomSheetShared"


/**
 * Keys used inside the eventData map of search events.
 */
private const val PARAM_FROM_HISTORY = "FromHistory"
private const val PARAM_FACETS = "Facets"
private const val PARAM_QUERY_TEXT = "QueryText"

private const val TYPE_GAMING_ROOM_OPENED = "gamingRoomOpened"

private const val TYPE_SEARCHED = "searched"
private const val TYPE_SEARCH_BAR_CLICKED = "searchbarClicked"

/**
 * Keys of the eventData map; time values stored under them are in seconds.
 */
private const val PARAM_VISIT_SESSION_ID = "VisitSessionId"
private const val PARAM_PARENT_ID = "ParentId"
private const val PARAM_PARENT_TYPE = "ParentType"
private const val PARAM_ADVENTURE = "Adventure"
const val PARAM_DISCIPLINE = "Discipline"
private const val PARAM_POST_TIME_SPENT_READING = "TimeSpentReadingPost"
private const val PARAM_PODCAST_TIME_SPENT = "TimeSpentListening"


private const val PARAM_EXERCISE_SESSION_ID = "ExerciseSessionId"
private const val PARAM_EXERCISE_TOTAL_ITEMS = "TotalGameplayItems"
private const val PARAM_EXERCISE_ID = "ExerciseId"
private const val PARAM_TIME_SPENT = "TimeSpent"
private const val PARAM_TIME_SPENT_ANSWERING = "TimeSpentAnswering"
private const val PARAM_EXERCISE_ITEM_ID = "ItemId"
private const val PARAM_EXERCISE_ITEM_ANSWERS = "Answers"
const val PARAM_EXERCISE_LEFT_AT_ITEM_NUMBER = "ItemNumber"

private const val PARAM_SPONSOR_ID = "SponsorId"

private const val PARAM_CONTENT_TYPE = "ContentType"

private const val PARAM_LOCKED_CONTENT_STATE = "LockedContentState"

private const val PARAM_ADAPTIVE_RECOMMENDATION_VIEWED_ID = "RecommendationViewedId"

const val PARAM_QUIZ_ANSWERS_CORRECT_COUNT = "GoodResponses"

private const val PARAM_EXERCISE_RETRY_MODE = "ExerciseRetryMode"

/**
 * Exercise id exempted from the resume check in createExerciseStartedAppEvent.
 */
const val CONTENT_ID_RANDOM_QUIZ = "quizDuJour"

/**
 * The elvis applies only to the else branch. With a category its appId is returned even when null;
 * without one the current library book is used, falling back to getAdamAppId.
 */
fun AppEventsService.getLibraryBookIdForCurrentContent(category: Category?): String? {

	return if (category != null) category.appId else sharedPreferencesUtils.getCurrentLibraryBookDisplayed()

	?: sharedPreferencesUtils.getAdamAppId()
}

/**
 * Returns null for blank ids, or when the exercise is being resumed. Otherwise it records session,
 * item count, retry mode, parent, discipline or adventure, sponsor, recommendation and lock state.
 */
@Suppress("UNCHECKED_CAST")
fun AppEventsService.createExerciseStartedAppEvent(
	exerciseId: String?,
	exerciseSessionId: String?,
	parentCategory: Category?,
	parentDiscipline: Category?,
	itemsCount: Int,
	retryMode: ExerciseRetryMode?,
	adaptiveRecommendationViewedId: String?,
	customerSponsorId: String?,
	sponsorinfoId: String?,
	lockContentState: String?
): AppEvent? {
	// Both the exercise id and the session id are required; whitespace-only values count as
	// missing.
	if (exerciseId == null || exerciseId.trim().isEmpty() || exerciseSessionId == null || exerciseSessionId.trim().isEmpty()) {
		return null
	}
	// If the newest stored event for this exercise is a left event, the start was already recorded
	// before the user left, so no second start is emitted. The random quiz is exempt and always
	// emits a start.
	val lastExerciseLeftOrStartedEvent = dbAppEventManager.getLastAppEventForContentId(exerciseId)
	if (lastExerciseLeftOrStartedEvent?.eventType == TYPE_EXERCISE_LEFT && exerciseId != CONTENT_ID_RANDOM_QUIZ) {
		Timber.d("Exercise already (re)started.")
		return null
	}
	val eventData = mutableMapOf<String, Any>(
		PARAM_EXERCISE_SESSION_ID to exerciseSessionId,
		PARAM_EXERCISE_TOTAL_ITEMS to itemsCount
	)

	// Always present; a null retry mode is reported as firstExercise.
	eventData[PARAM_EXERCISE_RETRY_MODE] = toExerciseRetryModeForAppEvent(retryMode)

	if (parentCategory != null) {
		eventData[PARAM_PARENT_ID] = parentCategory.id() ?: ""
		eventData[PARAM_PARENT_TYPE] = getParentTypeForContent(parentCategory)
	}
	// A blank or null discipline id skips both keys. An ADVENTURE content type goes under
	// Adventure, any other type under Discipline.
	if (parentDiscipline != null && parentDiscipline.id?.isNotBlank() == true) {
		if (ContentType.ADVENTURE == parentDiscipline.contentType) {
			eventData[PARAM_ADVENTURE] = parentDiscipline.id() ?: ""
		} else {
			eventData[PARAM_DISCIPLINE] = parentDiscipline.id() ?: ""
		}
	}
	if (customerSponsorId != null) {
		eventData[PARAM_SPONSOR_ID] = customerSponsorId
	}

	adaptiveRecommendationViewedId?.let {
		eventData[PARAM_ADAPTIVE_RECOMMENDATION_VIEWED_ID] = it
	}

	if (lockContentState != null) {
		eventData[PARAM_LOCKED_CONTENT_STATE] = lockContentState
	}

	// A non-blank sponsor info id overwrites the ParentId/ParentType set from the category above
	// and leaves appId null. Otherwise appId comes from the category or the stored library book.
	val appId: String?
	if (sponsorinfoId != null && sponsorinfoId.isNotBlank()) {
		// Force eventData ParentId & type
		eventData[PARAM_PARENT_ID] = sponsorinfoId
		eventData[PARAM_PARENT_TYPE] = PARAM_PARENT_TYPE_VALUE_SPONSORINFO
		// Force appId
		appId = null
	} else {
		appId = getLibraryBookIdForCurrentContent(parentCategory)
	}

	addLevelOfEducationData(eventData)
	addWorkingSessionIdData(eventData)
	return AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.EXERCISE,
		contentId = exerciseId,
		eventType = TYPE_EXERCISE_STARTED,
		eventData = eventData,
		appId = appId
	)
}

/**
 * Maps a retry mode to its API string, with firstExercise when none is given.
 */
private fun toExerciseRetryModeForAppEvent(retryMode: ExerciseRetryMode?): String {
	return retryMode?.apiValue ?: "firstExercise"
}

/**
 * Records where the user left an exercise. Unlike the other exercise builders, it also requires
 * the id of the next item to play.
 */
fun AppEventsService.createExerciseLeftEvent(
	exerciseId: String?,
	parentCategory: Category?,
	exerciseSessionId: String?,
	nextExerciseItemId: String?,
	nextExerciseItemIndex: Int,
	correctItemsCount: Int,
	totalItemsCount: Int,
	timeSpentInMs: Float,
	sponsorInfoId: String?,
	customerSponsorId: String?,
	adaptiveRecommendationViewedId: String?
): AppEvent? {
	if (exerciseId == null || exerciseId.trim().isEmpty() || exerciseSessionId == null || exerciseSessionId.trim().isEmpty() || nextExerciseItemId == null || nextExerciseItemId.trim().isEmpty()) {
		return null
	}
	val eventData = mutableMapOf<String, Any>(
		PARAM_EXERCISE_SESSION_ID to exerciseSessionId,
		PARAM_EXERCISE_TOTAL_ITEMS to totalItemsCount,
		PARAM_QUIZ_ANSWERS_CORRECT_COUNT to correctItemsCount
	)

	if (parentCategory != null) {
		eventData[PARAM_PARENT_ID] = parentCategory.id() ?: ""
		eventData[PARAM_PARENT_TYPE] = getParentTypeForContent(parentCategory)
	}
	if (nextExerciseItemId.isNotBlank()) {
		eventData[PARAM_EXERCISE_ITEM_ID] = nextExerciseItemId
	}
	// The index is zero-based and the stored number one-based: leaving with index 2 next stores
	// ItemNumber 3.
	eventData[PARAM_EXERCISE_LEFT_AT_ITEM_NUMBER] = nextExerciseItemIndex + 1
	// Time spent accumulates across leaves within one session. A previous left event with
	// TimeSpent 40 plus timeSpentInMs 15000 gives 40 + 15 = 55.0 seconds; with no previous event
	// the base is 0.
	val lastStartTime = getLastExerciseTimeSpent(exerciseId, exerciseSessionId)
	eventData[PARAM_TIME_SPENT] = lastStartTime.toFloat() + (timeSpentInMs / 1000F)
	adaptiveRecommendationViewedId?.let {
		eventData[PARAM_ADAPTIVE_RECOMMENDATION_VIEWED_ID] = it
	}

	if (customerSponsorId != null) {
		eventData[PARAM_SPONSOR_ID] = customerSponsorId
	}

	val appId: String?
	if (sponsorInfoId != null && sponsorInfoId.isNotBlank()) {
		// Force eventData ParentId & type
		eventData[PARAM_PARENT_ID] = sponsorInfoId
		eventData[PARAM_PARENT_TYPE] = PARAM_PARENT_TYPE_VALUE_SPONSORINFO
		// Force appId
		appId = null
	} else {
		appId = getLibraryBookIdForCurrentContent(parentCategory)
	}

	return AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.EXERCISE,
		contentId = exerciseId,
		eventType = TYPE_EXERCISE_LEFT,
		eventData = eventData,
		appId = appId
	)
}

/**
 * Builds the exerciseEnded event with score, total, retry mode, parent and sponsor data. Its
 * TimeSpent is accumulated the same way as in createExerciseLeftEvent.
 */
fun AppEventsService.createExerciseFinishedEvent(
	exerciseId: String?,
	parentCategory: Category?,
	exerciseSessionId: String?,
	correctItemsCount: Int,
	totalItemsCount: Int,
	timeSpentInMs: Float,
	retryMode: ExerciseRetryMode?,
	sponsorInfoId: String?,
	customerSponsorId: String?,
	adaptiveRecommendationViewedId: String?
): AppEvent? {
	if (exerciseId == null || exerciseId.trim().isEmpty() || exerciseSessionId == null || exerciseSessionId.trim().isEmpty()) {
		return null
	}
	val eventData = mutableMapOf<String, Any>(
		PARAM_EXERCISE_SESSION_ID to exerciseSessionId,
		PARAM_EXERCISE_TOTAL_ITEMS to totalItemsCount,
		PARAM_QUIZ_ANSWERS_CORRECT_COUNT to correctItemsCount
	)

	if (customerSponsorId != null) {
		eventData[PARAM_SPONSOR_ID] = customerSponsorId
	}

	eventData[PARAM_EXERCISE_RETRY_MODE] = toExerciseRetryModeForAppEvent(retryMode)

	if (parentCategory != null) {
		eventData[PARAM_PARENT_ID] = parentCategory.id() ?: ""
		eventData[PARAM_PARENT_TYPE] = getParentTypeForContent(parentCategory)
	}

	val appId: String?
	if (sponsorInfoId != null && sponsorInfoId.isNotBlank()) {
		// Force eventData ParentId & type
		eventData[PARAM_PARENT_ID] = sponsorInfoId
		eventData[PARAM_PARENT_TYPE] = PARAM_PARENT_TYPE_VALUE_SPONSORINFO
		// Force appId
		appId = null
	} else {
		appId = getLibraryBookIdForCurrentContent(parentCategory)
	}

	// Adds the TimeSpent stored by this session's last left event, so an exercise left at 55 s and
	// finished after another 20000 ms reports 75.0.
	val lastStartTime = getLastExerciseTimeSpent(exerciseId, exerciseSessionId)
	eventData[PARAM_TIME_SPENT] = lastStartTime.toFloat() + (timeSpentInMs / 1000F)

	adaptiveRecommendationViewedId?.let { recommendationViewedId ->
		eventData[PARAM_ADAPTIVE_RECOMMENDATION_VIEWED_ID] = recommendationViewedId
	}

	return AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.EXERCISE,
		contentId = exerciseId,
		eventType = TYPE_EXERCISE_ENDED,
		eventData = eventData,
		appId = appId
	)
}

/**
 * Emits the itemViewed event and registers it as the enter event that
 * createExerciseItemAnsweredAppEvent later measures the answering time against.
 */
fun AppEventsService.createExerciseItemViewedAppEvent(
	exerciseItemId: String?,
	exerciseId: String?,
	exerciseSessionId: String?,
	parentCategory: Category?,
	sponsorInfoId: String?
): AppEvent? {
	// The exercise id is optional here; only the item id and the session id are required.
	if (exerciseItemId == null || exerciseItemId.trim().isEmpty() || exerciseSessionId == null || exerciseSessionId.trim().isEmpty()) {
		return null
	}
	val eventData = mutableMapOf<String, Any>(
		PARAM_EXERCISE_SESSION_ID to exerciseSessionId
	)
	exerciseId?.let {
		eventData[PARAM_EXERCISE_ID] = it
	}

	// A sponsor info id only nulls appId here; no ParentId or ParentType is written for item
	// events.
	val appId: String? =
		if (sponsorInfoId != null && sponsorInfoId.isNotBlank()) {// Force appId
			null
		} else {
			getLibraryBookIdForCurrentContent(parentCategory)
		}

	val appEvent = AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.EXERCISE_ITEM,
		contentId = exerciseItemId,
		eventType = TYPE_EXERCISE_ITEM_VIEWED,
		eventData = eventData,
		appId = appId
	)

	// Must run before the answer event for the same item, or the answer builder produces no event.
	addEnterAppEventToMap(appEvent)

	return appEvent
}

/**
 * Builds the answer event: a one-element Answers list holding the chosen answer ids, correctness
 * and question id, plus the seconds since the item was viewed.
 */
fun AppEventsService.createExerciseItemAnsweredAppEvent(
	exerciseItemId: String?,
	exerciseId: String?,
	exerciseSessionId: String?,
	parentCategory: Category?,
	answersIds: List<String?>,
	isCorrect: Boolean,
	sponsorInfoId: String?
): AppEvent? {
	if (exerciseItemId == null || exerciseItemId.trim().isEmpty() || exerciseSessionId == null || exerciseSessionId.trim().isEmpty()) {
		return null
	}
	val eventData = mutableMapOf<String, Any>(
		PARAM_EXERCISE_SESSION_ID to exerciseSessionId
	)
	exerciseId?.let {
		eventData[PARAM_EXERCISE_ID] = it
	}
	val answer = mapOf(
		"answersIds" to answersIds,
		"isCorrect" to isCorrect,
		"questionId" to exerciseItemId
	)
	eventData[PARAM_EXERCISE_ITEM_ANSWERS] = listOf(answer)

	// One timestamp serves both the elapsed-time computation and the event date, so the two agree
	// exactly.
	val currentAppEventDate = Date()

	// A null result aborts the whole answer event, and the enter registration is then left in
	// place.
	val secondsPassed = getElapsedTimeBetweenEnterAndExitEvents(
		exitEventDate = currentAppEventDate,
		enterEventType = TYPE_EXERCISE_ITEM_VIEWED,
		contentId = exerciseItemId,
		sessionId = exerciseSessionId,
		sessionIdParamName = PARAM_EXERCISE_SESSION_ID
	) ?: return null

	// Negative durations are clamped: -2.5 becomes 0.
	eventData[PARAM_TIME_SPENT_ANSWERING] = max(0F, secondsPassed)

	val appId: String? =
		if (sponsorInfoId != null && sponsorInfoId.isNotBlank()) {// Force appId
			null
		} else {
			getLibraryBookIdForCurrentContent(parentCategory)
		}


	// Runs only after the elapsed time has been read, and only on the path that returns an event.
	removeEnterEventFromMap(TYPE_EXERCISE_ITEM_VIEWED, exerciseItemId)

	return AppEvent(
		eventDate = currentAppEventDate,
		associatedModel = AppEventAssociatedModel.EXERCISE_ITEM,
		contentId = exerciseItemId,
		eventType = TYPE_QUESTION_ANSWERED,
		eventData = eventData,
		appId = appId
	)
}

/**
 * Takes the first left event the manager returns for this exercise. The result is null when there
 * are none, or when the session id is missing or is not a String.
 */
fun AppEventsService.getLastExerciseLeftEventSessionId(exerciseId: String?): String? {
	val lastExerciseLeftEvents = dbAppEventManager.getAppEventsByTypeAndContentId(
		TYPE_EXERCISE_LEFT, exerciseId
	)
	return if (lastExerciseLeftEvents.isEmpty()) {
		null
	} else {
		lastExerciseLeftEvents.first().eventData?.get(PARAM_EXERCISE_SESSION_ID) as? String
	}
}

/**
 * Returns the accumulated seconds stored on this session's left event, or 0 when there is none or
 * when the TimeSpent value is not a Number.
 */
private fun AppEventsService.getLastExerciseTimeSpent(contentId: String?, sessionId: String?): Number {
	val lastAppEvent = getMatchingAppEventForSession(TYPE_EXERCISE_LEFT, contentId, PARAM_EXERCISE_SESSION_ID, sessionId) ?: return 0
	return lastAppEvent.eventData?.get(PARAM_TIME_SPENT) as? Number ?: 0
}

/**
 * Returns the first exerciseEnded event the manager returns for this exercise, or null.
 */
fun AppEventsService.getLastExerciseFinishedAppEvent(exerciseId: String?): AppEvent? {
	return dbAppEventManager.getAppEventsByTypeAndContentId(TYPE_EXERCISE_ENDED, exerciseId).firstOrNull()
}

/**
 * Builds an event whose type is supplied by the caller, such as the TYPE_EXERCISE_AS_PARENT_
 * values. Only level-of-education data is attached.
 */
fun AppEventsService.getExerciseAsParentOptionClickedAppEvent(
	exerciseId: String?,
	parentCategory: Category?,
	eventType: String,
	): AppEvent? {

	if (exerciseId == null || exerciseId.trim().isEmpty()) {
		return null
	}

	val appId = getLibraryBookIdForCurrentContent(parentCategory)

	val eventData = mutableMapOf<String, Any>()

	addLevelOfEducationData(eventData)

	return AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.EXERCISE,
		contentId = exerciseId,
		eventType = eventType,
		eventData = eventData,
		appId = appId
	)
}

/**
 * Requires a post id, a parent category and a discipline; a missing discipline therefore
 * suppresses the event entirely. The exercise item and session ids are added only when non-blank.
 */
fun AppEventsService.createPostViewStartAppEvent(
	post: Post?,
	parentCategory: Category?,
	parentDiscipline: Category?,
	sessionId: String,
	exerciseSessionId: String?,
	exerciseItemId: String?,
	adaptiveRecommendationViewedId: String?,
	customerSponsorId: String?,
	lockContentState: String?
): AppEvent? {
	val postId = post?.id
	if (TextUtils.isEmpty(postId) || parentDiscipline == null || parentCategory == null) {
		return null
	}
	val eventData = mutableMapOf<String, Any>(
		PARAM_VISIT_SESSION_ID to sessionId
	)
	if (exerciseItemId != null && !exerciseItemId.isBlank()) {
		eventData[PARAM_EXERCISE_ITEM_ID] = exerciseItemId
	}
	if (exerciseSessionId != null && !exerciseSessionId.isBlank()) {
		eventData[PARAM_EXERCISE_SESSION_ID] = exerciseSessionId
	}
	eventData[PARAM_PARENT_ID] = parentCategory.id() ?: ""
	eventData[PARAM_PARENT_TYPE] = getParentTypeForContent(parentCategory)
	if (!TextUtils.isEmpty(parentDiscipline.id())) {
		eventData[PARAM_DISCIPLINE] = parentDiscipline.id() ?: ""
	}
	if (customerSponsorId != null) {
		eventData[PARAM_SPONSOR_ID] = customerSponsorId
	}

	post?.contentType?.apiValue()?.let {
		eventData[PARAM_CONTENT_TYPE] = it
	}

	if (lockContentState != null) {
		eventData[PARAM_LOCKED_CONTENT_STATE] = lockContentState
	}

	adaptiveRecommendationViewedId?.let {
		eventData[PARAM_ADAPTIVE_RECOMMENDATION_VIEWED_ID] = it
	}

	addWorkingSessionIdData(eventData)
	addLevelOfEducationData(eventData)

	// Post events take appId directly from the parent category, without the library-book fallback.
	val appId = parentCategory.appId

	val postAppEvent = AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.COURSE,
		contentId = postId,
		eventType = TYPE_POST_VIEW_ENTER,
		eventData = eventData,
		appId = appId
	)

	// Registers the enter event that createPostViewExitAppEvent measures reading time against.
	addEnterAppEventToMap(postAppEvent)

	return postAppEvent
}

/**
 * Returns null without a post id or a parent category, or when no elapsed time is produced for the
 * matching visit session.
 */
fun AppEventsService.createPostViewExitAppEvent(
	postId: String?,
	parentCategory: Category?,
	disciplineCategory: Category?,
	sessionId: String,
	adaptiveRecommendationViewedId: String?,
	customerSponsorId: String?
): AppEvent? {
	if (TextUtils.isEmpty(postId) || parentCategory == null) {
		return null
	}

	val eventData = mutableMapOf<String, Any>(
		PARAM_VISIT_SESSION_ID to sessionId
	)

	if (customerSponsorId != null) {
		eventData[PARAM_SPONSOR_ID] = customerSponsorId
	}

	// The enter event is matched by post id and by VisitSessionId, so the exit must carry the same
	// session id as the start.
	val secondsPassed = getElapsedTimeBetweenEnterAndExitEvents(
		exitEventDate = Date(),
		enterEventType = TYPE_POST_VIEW_ENTER,
		contentId = postId,
		sessionId = sessionId,
		sessionIdParamName = PARAM_VISIT_SESSION_ID
	) ?: return null

	eventData[PARAM_POST_TIME_SPENT_READING] = secondsPassed.toFloat()

	adaptiveRecommendationViewedId?.let {
		eventData[PARAM_ADAPTIVE_RECOMMENDATION_VIEWED_ID] = it
	}

	// Runs only on the success path, after the elapsed time has been read.
	removeEnterEventFromMap(TYPE_POST_VIEW_ENTER, postId)

	val appId = parentCategory.appId

	return AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.COURSE,
		contentId = postId,
		eventType = TYPE_POST_VIEW_EXIT,
		eventData = eventData,
		appId = appId
	)
}

/**
 * Only the post id is required; the parent and discipline keys are added when present.
 */
fun AppEventsService.createPodcastStartAppEvent(
	postId: String?,
	parentCategory: Category?,
	parentDiscipline: Category?,
	sessionId: String,
	adaptiveRecommendationViewedId: String?
): AppEvent? {
	if (TextUtils.isEmpty(postId)) {
		return null
	}
	val eventData = mutableMapOf<String, Any>(
		PARAM_VISIT_SESSION_ID to sessionId
	)
	if (parentCategory != null) {
		eventData[PARAM_PARENT_ID] = parentCategory.id() ?: ""
		eventData[PARAM_PARENT_TYPE] = getParentTypeForContent(parentCategory)
	}
	if (!TextUtils.isEmpty(parentDiscipline?.id())) {
		eventData[PARAM_DISCIPLINE] = parentDiscipline?.id() ?: ""
	}
	adaptiveRecommendationViewedId?.let {
		eventData[PARAM_ADAPTIVE_RECOMMENDATION_VIEWED_ID] = it
	}

	addLevelOfEducationData(eventData)

	val appId = parentCategory?.appId

	val appEvent = AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.COURSE,
		contentId = postId,
		eventType = TYPE_PODCAST_STARTED,
		eventData = eventData,
		appId = appId
	)

	// Registers the enter event that createPodcastStoppedAppEvent measures listening time against.
	addEnterAppEventToMap(appEvent)

	return appEvent
}

/**
 * Mirrors the post exit, matching podcastStarted by post id and VisitSessionId and storing the
 * elapsed seconds as TimeSpentListening.
 */
fun AppEventsService.createPodcastStoppedAppEvent(
	postId: String?,
	parentCategory: Category?,
	sessionId: String,
	adaptiveRecommendationViewedId: String?
): AppEvent? {
	if (TextUtils.isEmpty(postId)) {
		return null
	}
	val eventData = mutableMapOf<String, Any>(
		PARAM_VISIT_SESSION_ID to sessionId
	)

	val secondsPassed = getElapsedTimeBetweenEnterAndExitEvents(
		exitEventDate = Date(),
		enterEventType = TYPE_PODCAST_STARTED,
		contentId = postId,
		sessionId = sessionId,
		sessionIdParamName = PARAM_VISIT_SESSION_ID
	) ?: return null

	eventData[PARAM_PODCAST_TIME_SPENT] = secondsPassed.toFloat()
	adaptiveRecommendationViewedId?.let {
		eventData[PARAM_ADAPTIVE_RECOMMENDATION_VIEWED_ID] = it
	}

	removeEnterEventFromMap(TYPE_PODCAST_STARTED, postId)

	val appId = parentCategory?.appId

	return AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.COURSE,
		contentId = postId,
		eventType = TYPE_PODCAST_STOPPED,
		eventData = eventData,
		appId = appId
	)
}

/**
 * Single event with no enter/exit pairing: visit session, working session and optional
 * recommendation id.
 */
fun AppEventsService.createPDFDownloadAppEvent(
	postId: String?,
	parentCategory: Category?,
	sessionId: String,
	adaptiveRecommendationViewedId: String?
): AppEvent? {
	if (TextUtils.isEmpty(postId)) {
		return null
	}
	val eventData = mutableMapOf<String, Any>(
		PARAM_VISIT_SESSION_ID to sessionId
	)
	addWorkingSessionIdData(eventData)
	adaptiveRecommendationViewedId?.let {
		eventData[PARAM_ADAPTIVE_RECOMMENDATION_VIEWED_ID] = it
	}
	val appId = parentCategory?.appId
	return AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.COURSE,
		contentId = postId,
		eventType = TYPE_PDF_DOWNLOADED,
		eventData = eventData,
		appId = appId
	)
}

/**
 * Resolves the essential category, takes its first post child, finds a stored postEnded event for
 * that post and returns it with its reading seconds. Returns null if any step finds nothing or the
 * time is not a Number.
 */
fun AppEventsService.getEssentialSubjectPostAppEventTimeSpent(essentialCategoryId: String?): Pair<AppEvent, Float>? {
	val essentialCategory = contentDatasource.getCategoryById(essentialCategoryId ?: return null) ?: return null
	val postChild = contentDatasource.getCategoryPostChildren(essentialCategory).firstOrNull() ?: return null
	val correspondingAppEvent = dbAppEventManager.getAppEventsByTypeAndContentId(
		TYPE_POST_VIEW_EXIT, postChild.id()
	)
		.firstOrNull() ?: return null
	val timeSpent = correspondingAppEvent.eventData?.get(PARAM_POST_TIME_SPENT_READING) as? Number ?: return null
	return Pair(correspondingAppEvent, timeSpent.toFloat())
}

/**
 * Discipline sections are delegated to the section builder. Otherwise the category needs a
 * non-empty id and the DISCIPLINE content type, or the result is null.
 */
fun AppEventsService.createDisciplineClickedAppEvent(disciplineCategory: Category?): AppEvent? {
	if (ContentType.DISCIPLINE_SECTION == disciplineCategory?.contentType) {
		return createDisciplineSectionClickedAppEvent(disciplineCategory)
	}

	if (TextUtils.isEmpty(disciplineCategory?.id()) || ContentType.DISCIPLINE != disciplineCategory?.contentType) {
		return null
	}
	val eventData = mutableMapOf<String, Any>()

	addLevelOfEducationData(eventData)

	addWorkingSessionIdData(eventData)

	// Cannot be null here, because the check above returns for a null category.
	disciplineCategory!!.customerSponsorId?.let {
		eventData[PARAM_SPONSOR_ID] = it
	}

	val appId = getLibraryBookIdForCurrentContent(disciplineCategory)

	return AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.VIEW,
		contentId = disciplineCategory.id(),
		eventType = TYPE_DISCIPLINE_CLICKED,
		eventData = eventData,
		appId = appId
	)
}

/**
 * Requires a non-null category with a non-empty id; content type is not checked.
 */
fun AppEventsService.createDisciplineSectionClickedAppEvent(disciplineSectionCategory: Category?): AppEvent? {

	if (TextUtils.isEmpty(disciplineSectionCategory?.id()) || disciplineSectionCategory == null) {
		return null
	}

	val eventData = mutableMapOf<String, Any>()

	addLevelOfEducationData(eventData)

	addWorkingSessionIdData(eventData)

	disciplineSectionCategory.customerSponsorId?.let {
		eventData[PARAM_SPONSOR_ID] = it
	}

	val appId = getLibraryBookIdForCurrentContent(disciplineSectionCategory)

	return AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.VIEW,
		contentId = disciplineSectionCategory.id(),
		eventType = TYPE_DISCIPLINE_SECTION_CLICKED,
		eventData = eventData,
		appId = appId
	)
}

/**
 * Emitted only for categories that have both an id and a customer sponsor id.
 */
fun AppEventsService.createCategoryClickedAppEvent(category: Category?): AppEvent? {

	val customerSponsorId = category?.customerSponsorId
	if (TextUtils.isEmpty(category?.id) || TextUtils.isEmpty(customerSponsorId)) {
		return null
	}
	val eventData = mutableMapOf<String, Any>()

	addLevelOfEducationData(eventData)

	category?.contentType?.apiValue()?.let {
		eventData[PARAM_CONTENT_TYPE] = it
	}

	customerSponsorId?.let {
		eventData[PARAM_SPONSOR_ID] = it
	}

	val appId = getLibraryBookIdForCurrentContent(category)

	return AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.VIEW,
		contentId = category!!.id(),
		eventType = TYPE_CATEGORY_CLICKED,
		eventData = eventData,
		appId = appId
	)
}

/**
 * Builds the eventData for the locked-content popup. EXERCISE_RETRY is reported as quizRetry and
 * other types as their API value. Parent id and type are added only for the listed content types,
 * and the parent type here is the raw API value of the parent's content type.
 */
fun AppEventsService.createPopupLockedViewContentData(
	contentType: ContentType?,
	parentCategory: Category?
): MutableMap<String, Any> {

	val contentViewEnterData = mutableMapOf<String, Any>()

	contentType?.apiValue()?.let {
		when (contentType) {
			ContentType.EXERCISE_RETRY -> contentViewEnterData[PARAM_CONTENT_TYPE] = "quizRetry"
			else -> contentViewEnterData[PARAM_CONTENT_TYPE] = it
		}
	}
	when (contentType) {
		ContentType.EXERCISE_RETRY,
		ContentType.EXERCISE,
		ContentType.POST,
		ContentType.PRACTICE,
		ContentType.CONTENT_PDF,
		ContentType.ANNALS,
		ContentType.ESSENTIAL,
		ContentType.ADAPTIVE -> {
			parentCategory?.id?.let { contentViewEnterData[PARAM_PARENT_ID] = it }
			parentCategory?.contentType?.apiValue()?.let { contentViewEnterData[PARAM_PARENT_TYPE] = it }
		}
		else -> {
		}
	}

	// CHALLENGE returns before the discipline lookup, so its map never contains Discipline.
	when (contentType) {
		ContentType.CHALLENGE -> return contentViewEnterData
		else -> {
		}
	}

	if (parentCategory != null) {
		// The discipline is resolved through the content datasource from the parent category;
		// nothing is added when it has no parent discipline or id.
		contentDatasource.getParentDiscipline(parentCategory)?.id?.let { contentViewEnterData[PARAM_DISCIPLINE] = it }

	}



	return contentViewEnterData
}

/**
 * Content-less event: contentId comes from getSafeContentId(null) and no appId is passed.
 */
fun AppEventsService.createGamingOpenedAppEvent(): AppEvent {


	val eventData = mutableMapOf<String, Any>()
	addLevelOfEducationData(eventData)

	val safeContentId = getSafeContentId(null)

	return AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.GAMING,
		contentId = safeContentId,
		eventType = TYPE_GAMING_ROOM_OPENED,
		eventData = eventData
	)
}

/**
 * Same shape as the gaming event, with the SEARCH model.
 */
fun AppEventsService.createSearchBarClickedAppEvent(): AppEvent {


	val eventData = mutableMapOf<String, Any>()
	addLevelOfEducationData(eventData)

	val safeContentId = getSafeContentId(null)

	return AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.SEARCH,
		contentId = safeContentId,
		eventType = TYPE_SEARCH_BAR_CLICKED,
		eventData = eventData
	)
}

/**
 * Records the query text, the active facet values and whether the search came from history.
 */
fun AppEventsService.createSearchedAppEvent(query: String, facets: List<FacetFilter>, fromHistory: Boolean): AppEvent {


	val eventData = mutableMapOf<String, Any>()
	eventData[PARAM_QUERY_TEXT] = query

	val facetsParams = mutableMapOf<String, Any>()
	// Facets with no selected values are skipped, so Facets may be an empty map but is always
	// present.
	for (facet in facets) {
		if (facet.filteredValues.isEmpty()) {
			continue
		}
		// Dots in field names become underscores, so a field named a.b is stored under a_b.
		val paramName = facet.fieldNameFilter.fieldName.replace(".", "_")
		facetsParams[paramName] = facet.filteredValues
	}


	eventData[PARAM_FACETS] = facetsParams

	eventData[PARAM_FROM_HISTORY] = fromHistory

	addLevelOfEducationData(eventData)

	val safeContentId = getSafeContentId(null)


	return AppEvent(
		eventDate = Date(),
		associatedModel = AppEventAssociatedModel.SEARCH,
		contentId = safeContentId,
		eventType = TYPE_SEARCHED,
		eventData = eventData


	)
}
