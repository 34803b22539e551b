/*
 * Drives a multi-step flow that builds one planned assessment: pick a discipline, tick chapters,
 * choose a date and time, optionally pass a notification step, then save. Each load or click
 * method sets `dataState` to a `PlanningUIDataState`. A `StepValidated(n)` value tells the screen
 * that step n is done, so it can call the next load method. Selections are kept in mutable fields
 * between steps, so the steps must run in order. `doCreateEvaluation` reads all of them and stores
 * the assessment, `loadSuccessDataState` reads it back, and content lookups run inside
 * `inBackground` within `viewModelScope`.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.buildAddAssessmentEvent
import com.jaldevan.balthazar.android.appEvents.service.createAddAssessmentClickedEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.service.IPlanningService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListItem
import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningEvalUIState
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime

/**
 * `pushNotificationService` may be null; in that case notifications count as not enabled and the
 * flow keeps its notification step.
 */
@OptIn(ExperimentalMaterial3Api::class)
class PlanningSelectionViewModel(private val planningService: IPlanningService,
                                 internal val libraryBookContentService : ILibraryBookContentDatasource,
                                 internal val libraryService: LibraryService,
                                 private val pushNotificationService: PushNotificationService?,
                                 private val nomadPlusService: INomadPlusManager,
                                 private val appEventsService: AppEventsService,
                                 private val appConfigurationService: IAppConfigurationService) : BaseViewModel(), IViewModelWithRemoteDataState {

    /**
     * Set by step 1 and read by step 2, by the event params and by `doCreateEvaluation`; it stays
     * null until a leaf discipline is chosen.
     */
    internal var disciplineSelectedCategory : Category? = null
    /**
     * Null means step 2 was never validated, while an empty list means it was validated with
     * nothing collected. When step 2 is reloaded, this list pre-checks the chapters chosen before.
     */
    internal var chaptersSelectedCategories : List<Category>? = null
    /**
     * Last assessment saved by `doCreateEvaluation`; `loadSuccessDataState` does nothing while
     * this is null.
     */
    private var curAssessment : PlanningAssessment? = null
    /**
     * Null until `loadStepSelectDate` fills in a default; `doCreateEvaluation` exits early while
     * it is null.
     */
    private var localTime: LocalTime? = null
    /**
     * Holds the picked day only after `saveDatePickerState` runs; before that it is today in the
     * device zone.
     */
    private var localDate: LocalDate = LocalDate.now()
    private val _dataState = mutableStateOf<PlanningUIDataState?>(null)
    /**
     * Set to Loading while a save runs, and to null once the save is done or the error dialog is
     * dismissed.
     */
    private var _postNewPlanningAssessmentState = MutableLiveData<RemoteDataState<PlanningAssessment>?>()
    /**
     * Type of the most recent step event sent, used only to skip an immediate repeat of the same
     * type.
     */
    private var lastTrackedAppEventType: String? = null
    /**
     * Read once when the view model is built, so later subscription changes are not seen unless
     * this var is reassigned.
     */
    var isUserSubscribed: Boolean = nomadPlusService.isUserSubscribed()

    /**
     * Example: with notifications already enabled the count is 3; with them disabled, or with no
     * service, it is 4. `onDateStepValidated` compares against 4 to decide whether the
     * notification step follows.
     */
    private fun getStepsCount(): Int {
        // The notification step is only shown when notifications are not enabled yet
        return if (pushNotificationService?.isNotificationSettingEnabled() == true) STEPS_COUNT_NOTIF_NOT_ACTIVATED else STEPS_COUNT_NOTIF_ACTIVATED
    }

    val dataState : MutableState<PlanningUIDataState?>
        get() = _dataState

    val postNewPlanningEvaluationState: MutableLiveData<RemoteDataState<PlanningAssessment>?>
        get() = _postNewPlanningAssessmentState

    //Select Date
    private val todayDateTime = LocalDate.now().toDateTimeAtStartOfDay(DateTimeZone.UTC)

    // Only dates from the start of today on can be picked
    private val selectableDates: SelectableDates = object : SelectableDates {

        // The picker passes the start of a day in UTC, and `todayDateTime` is the device's current
        // date taken as UTC midnight, so both sides line up on day boundaries. The bound is fixed
        // when the view model is created.
        override fun isSelectableDate(utcTimeMillis: Long): Boolean {
            // Compared in UTC, so today's start-of-day instant is accepted.
            return utcTimeMillis >= todayDateTime.millis
        }
    }

    /**
     * Clears the selections and rebuilds `datePickerState`, because the old picker state keeps its
     * own selected date. The new picker preselects today and keeps the same selectable-date rule.
     */
    fun reset() {
        disciplineSelectedCategory = null
        chaptersSelectedCategories = null
        localTime = null
        localDate = LocalDate.now()
        datePickerState = DatePickerState(
            Locale.getDefault(),
            localDate.toLocalDateTime(LocalTime.now()).toDate().time,
            null,
            DatePickerDefaults.YearRange,
            DisplayMode.Picker,
            selectableDates
        )
    }

    /**
     * Returns the stored assessment count, or -1 when the service returns null. With -1,
     * `isAddEvaluationBlocked` treats the user as below the limit.
     */
    fun getCurrentNbrOfAssessments(): Int {
        planningService.getPlanningAssessments()
        return planningService.getPlanningAssessments()?.size ?: -1
    }

    //CommonUI
    fun onNomadPlusCardClicked() {
        // Opens the paywall with the default global placement.
        postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(placement = PurchasePlacement.DEFAULT_GLOBAL))
    }

    //AppEvents
    private fun buildAppEventParams(withChapters : Boolean, notificationActivated: Boolean) : Map<String, Any> {
        // Builds the payload for `trackAppEvent`. The discipline key is always present; chapters
        // and the notification flag are added only when requested.
        val params = mutableMapOf<String, Any>()
        val disciplineId : String = disciplineSelectedCategory?.id ?: ""
        params[APP_EVENT_PARAMS_DISCIPLINE] = disciplineId
        if (withChapters) {
            // An unset selection yields an empty list, and chapter ids may be null entries.
            val chaptersId : List<String?> = chaptersSelectedCategories?.map { chapter -> chapter.id } ?: emptyList()
            params[APP_EVENT_PARAMS_CHAPTERS] = chaptersId
        }
        if (notificationActivated) {
            // Reads the setting at call time, so events sent after the user enables notifications
            // in step 3 report true.
            params[APP_EVENT_PARAMS_NOTIFICATION_ACTIVATED] = pushNotificationService?.isNotificationSettingEnabled() == true
        }
        return params
    }

    //Stop the deluge of consecutive events
    private fun trackAppEvent(eventType : String, eventParams: Map<String, Any>) {
        // Only consecutive duplicates are dropped: sending A, A, B, A tracks A, B, A. Each event
        // is tagged with the main content library book id.
        if (lastTrackedAppEventType != eventType) {
            val planningEvent = appEventsService.buildAddAssessmentEvent(eventType, libraryService.getMainContentLibraryBookId(), eventParams)
            appEventsService.trackAppEvent(planningEvent)
            lastTrackedAppEventType = eventType
        }
    }

    /**
     * Sent on every call, without the repeat filter that the step events use.
     */
    fun trackAddAssessment() {
        val planningEvent = appEventsService.createAddAssessmentClickedEvent( libraryService.getMainContentLibraryBookId())
        appEventsService.trackAppEvent(planningEvent)
    }

    //Step 1
    /**
     * Loads the disciplines available for selection
     */
    fun loadStepSelectDiscipline() {
        // Loading is set synchronously, so the screen shows progress before the background lookup
        // finishes.
        _dataState.value = PlanningUIDataState.Loading
        viewModelScope.launch {
            val disciplineItems = inBackground {
                val items = mutableListOf<DisciplineListItem>()
                val mainContentLibraryBookId = libraryService.getMainContentLibraryBookId()
                val courseAndQuizCategory =
                    libraryBookContentService.getFirstCategoryOfContentTypeForLibraryBook(
                        ContentType.COURSE_AND_QUIZ, mainContentLibraryBookId
                    )

                // Discipline children are kept only when marked `studyContent`, while
                // super-disciplines, interdisciplines and discipline sections pass on type alone,
                // since `&&` binds tighter than `||`.
                val children = libraryBookContentService.getCategorySubcategoriesWithIcon(courseAndQuizCategory)
                    .filter { category ->
                        category.category?.contentType == ContentType.DISCIPLINE && category.category?.studyContent == true || category.category?.contentType == ContentType.SUPER_DISCIPLINE || category.category?.contentType == ContentType.INTERDISCIPLINE || category.category?.contentType == ContentType.DISCIPLINE_SECTION
                    }
                    .filter {
                        // A null `displayHome` counts as false, so such categories stay in the
                        // list.
                        !(it.category?.displayHome ?: false)
                    }

                // Builds a flat list in which an interdiscipline appears as a header row followed
                // by its valid discipline children, each with the interdiscipline as parent. Other
                // kinds are added directly, with the course-and-quiz category as parent, when they
                // pass the validity check.
                children.forEach {
                    if (it.category?.contentType == ContentType.INTERDISCIPLINE) {
                        val validDisciplineChildren =
                            libraryBookContentService.getCategorySubcategoriesWithIcon(it.category)
                                .filter { category ->
                                    isDisciplineCategoryValidForSelection(category.category) && category.category?.contentType == ContentType.DISCIPLINE
                                }
                        // An interdiscipline with no valid discipline child is left out entirely,
                        // header included.
                        if (validDisciplineChildren.isNotEmpty()) {
                            items.add(DisciplineListItem(category = it, parentCategory = courseAndQuizCategory))
                            validDisciplineChildren.forEach { disciplineCategory ->
                                if (isDisciplineCategoryValidForSelection(disciplineCategory.category)) {
                                    items.add(
                                        DisciplineListItem(
                                            category = disciplineCategory,
                                            parentCategory = it.category
                                        )
                                    )
                                }
                            }
                        }
                    } else if (isDisciplineCategoryValidForSelection(it.category)) {
                        items.add(DisciplineListItem(category = it, parentCategory = courseAndQuizCategory))
                    }
                }

                items
            }

            // Runs back in the launching coroutine once the list is built; the step count is read
            // at this moment.
            _dataState.value = PlanningUIDataState.DisciplineSelectionDataState(disciplineItems, getStepsCount())
        }
    }

    // A valid discipline have chapters.
    // A valid discipline doesn't have a deeplink.
    // Note : this implementation doesn't include sub_discipline section (only chapters)
    internal fun isDisciplineCategoryValidForSelection(category : Category?) : Boolean {
        // Example: a category whose deeplink has length 5 is rejected before any content load; a
        // null deeplink counts as length 0.
        if (category == null || category.deeplink?.length ?: 0 > 0 || category.isWithoutSubCategories()) return false
        // Loads the full discipline tree so that chapters nested at any depth are found, not only
        // direct children.
        val discipline = libraryBookContentService.loadDiscipline(category.id, category.fromLibraryBookId)
        val chapters = ContentUtils.getCategoryDescendantsOfType(
            discipline, ContentType.CHAPTER
        )
        return !chapters.isEmpty()
    }

    /**
     * A click either finishes step 1 or replaces the list with the next level down; a null
     * category does nothing.
     */
    fun onDisciplineItemClicked(disciplineItem : DisciplineListItem) {
        val disciplineCategory = disciplineItem.category.category
        val shouldDiveInSubLevels = disciplineCategory?.let {
            ContentUtils.containsDisciplineOrSuperDisciplinesOrSectionsOrInterdisciplines(libraryBookContentService, it)
        } ?: false

        // A leaf discipline is stored as the selection and step 1 is reported done.
        if (disciplineCategory != null && !shouldDiveInSubLevels) {
            onDisciplineStepValidated(disciplineCategory)
        }
        else if (disciplineCategory != null) {
            //Go 1 level deeper
            _dataState.value = PlanningUIDataState.Loading
            viewModelScope.launch {
                val disciplineItems = inBackground {
                    // The deeper list keeps only discipline and discipline-section children, with
                    // no validity check, and each row's parent is the clicked category.
                    libraryBookContentService.getCategorySubcategoriesWithIcon(disciplineCategory).filter { category ->
                        category.category?.contentType == ContentType.DISCIPLINE || category.category?.contentType == ContentType.DISCIPLINE_SECTION
                    }.map { child -> DisciplineListItem(category = child, parentCategory = disciplineCategory) }
                }
                _dataState.value = PlanningUIDataState.DisciplineSelectionDataState(disciplineItems, getStepsCount())
            }
        }
    }

    /**
     * The choice is stored before `StepValidated(1)` is signalled, so the next step can read it.
     */
    private fun onDisciplineStepValidated(selectedDiscipline : Category) {
        disciplineSelectedCategory = selectedDiscipline
        viewModelScope.launch {
            _dataState.value = PlanningUIDataState.StepValidated(1)
        }
    }

    /**
     * Goes through `trackAppEvent`, so repeated confirmations in a row send a single event.
     */
    fun trackStepSelectDisciplinesCompleted() {
        trackAppEvent(APP_EVENT_TYPE_DISCIPLINE_VALIDATED, buildAppEventParams(false, false))
    }

    //Step 2
    fun loadStepSelectChapters() {
        _dataState.value = PlanningUIDataState.Loading
        viewModelScope.launch {
            val chaptersByParent = inBackground {
                val map = mutableMapOf<Category, List<PlanningChapterUIState>>()
                // Copied to a local so the background block works on one value; with no discipline
                // selected the map stays empty.
                val disciplineSelected = disciplineSelectedCategory
                if (disciplineSelected != null) {
                    val sectionsChildren = mutableListOf<Category>()
                    val chaptersChildren = mutableListOf<Category>()
                    // Only direct children are sorted here; other content types are ignored.
                    libraryBookContentService.getCategorySubcategories(disciplineSelected).forEach { curChild ->
                        if (curChild.contentType == ContentType.CHAPTER) {
                            chaptersChildren.add(curChild)
                        } else if (curChild.contentType == ContentType.SUB_DISCIPLINE || curChild.contentType == ContentType.DISCIPLINE_SUB_SECTION) {
                            sectionsChildren.add(curChild)
                        }
                    }

                    // Ids of the chapters chosen earlier, so reopening this step keeps the
                    // previous ticks.
                    val disciplineChapters =
                        chaptersSelectedCategories?.mapNotNull { it.id } ?: emptyList()
                    // The discipline's direct chapters are grouped under the discipline itself and
                    // come first, since `mutableMapOf` keeps insertion order.
                    if (chaptersChildren.isNotEmpty()) {
                        map[disciplineSelected] = chaptersChildren.map { child ->
                            PlanningChapterUIState(
                                category = child,
                                checked = disciplineChapters.contains(child.id)
                            )
                        }
                    }
                    // Each sub-discipline or sub-section becomes its own group holding only its
                    // direct chapter children. Sections without chapters are skipped.
                    sectionsChildren.forEach { sectionChild ->
                        val sectionChapters = libraryBookContentService.getCategorySubcategories(sectionChild)
                            .filter { it.contentType == ContentType.CHAPTER }

                        if (sectionChapters.isNotEmpty()) {
                            map[sectionChild] = sectionChapters.map { chapter ->
                                PlanningChapterUIState(
                                    category = chapter,
                                    checked = disciplineChapters.contains(chapter.id)
                                )
                            }
                        }
                    }

                }

                map
            }

            // `hasChaptersSelected` is taken from the stored selection rather than from counting
            // checked rows.
            _dataState.value = PlanningUIDataState.ChaptersSelectionDataState(chaptersByParent, getStepsCount(), hasChaptersSelected = chaptersSelectedCategories?.isNotEmpty() == true)
        }
    }

    /**
     * Ignored unless the current state is the chapters state.
     */
    fun onChapterClicked(chapter : PlanningChapterUIState, isChecked : Boolean) {
        (_dataState.value as? PlanningUIDataState.ChaptersSelectionDataState)?.let { ui ->
            ui.mapChaptersByParent.values.flatten().firstOrNull {
                // Sets the `checked` flag in place on the first row with the same id; if one
                // chapter id appeared under two parents, only the first row changes.
                it.category.id == chapter.category.id
            }?.checked = isChecked
            // Example: unticking the only checked row makes this false.
            val hasChaptersSelected = ui.mapChaptersByParent.values.flatten().any { it.checked }
            _dataState.value = ui.copy(hasChaptersSelected = hasChaptersSelected)
        }
    }

    /**
     * Collects every checked row across all groups, in map order, as the chapter selection.
     */
    fun onChaptersStepValidated() {
        val ui = _dataState.value as? PlanningUIDataState.ChaptersSelectionDataState
        val data = ui?.mapChaptersByParent?.values?.flatten()?.filter {
            it.checked
        }

        // If the current state is not the chapters state, the selection becomes an empty list
        // rather than null.
        chaptersSelectedCategories = data?.map { it.category } ?: emptyList()
        _dataState.value = PlanningUIDataState.StepValidated(2)
    }

    fun trackStepSelectChaptersCompleted() {
        trackAppEvent(APP_EVENT_TYPE_CHAPTERS_VALIDATED, buildAppEventParams(true, false))
    }

    /**
     * The initial selection is today combined with the current clock time, converted through the
     * default zone to epoch millis. It is declared after `localDate` and `selectableDates`, so
     * both are already initialized when this runs.
     */
    var datePickerState = DatePickerState(
        Locale.getDefault(),
        localDate.toLocalDateTime(LocalTime.now()).toDate().time,
        null,
        DatePickerDefaults.YearRange,
        DisplayMode.Picker,
        selectableDates
    )

    /**
     * Fixed at construction. Joda `LocalTime` wraps at midnight, so at 23:40 the default hour is
     * 0.
     */
    val defaultTimePickerHour: Int = LocalTime.now().plusHours(1).hourOfDay

    /**
     * Keeps a time chosen earlier; otherwise it seeds the default hour at minute 0, so a view
     * model created at 14:25 gives 15:00.
     */
    fun loadStepSelectDate() {
        if (localTime == null) {
            localTime = LocalTime(defaultTimePickerHour, 0)
        }
        _dataState.value = PlanningUIDataState.DateSelectionDataState(localTime, getStepsCount())
    }

    /**
     * Stores the time and republishes the date state; the date itself stays in `datePickerState`
     * until validation.
     */
    fun onTimeSelected(hours : Int, minutes : Int) {
        localTime = LocalTime(hours, minutes)
        _dataState.value = PlanningUIDataState.DateSelectionDataState(localTime, getStepsCount())
    }

    /**
     * The date must be copied out of the picker before `doCreateEvaluation` reads `localDate`.
     */
    fun onDateStepValidated() {
        saveDatePickerState()

        // With 4 steps (notifications not enabled) the notification step follows; with 3 steps the
        // assessment is created right away.
        if(getStepsCount() == STEPS_COUNT_NOTIF_ACTIVATED) {
            _dataState.value = PlanningUIDataState.StepValidated(3)
        } else doCreateEvaluation()
    }

    /**
     * Leaves `localDate` unchanged if no date is selected.
     */
    fun saveDatePickerState() {
        datePickerState.selectedDateMillis?.let {
            // Picker millis are UTC midnight of the chosen day, and reading them in UTC keeps that
            // calendar day whatever the device zone.
            localDate = LocalDate(it + 1, DateTimeZone.UTC) // Shift one millisecond past 00:00
        }
    }

    /**
     * Sends the chapter ids along with the discipline.
     */
    fun trackStepSelectDateCompleted() {
        trackAppEvent(APP_EVENT_TYPE_DATE_VALIDATED, buildAppEventParams(true, false))
    }

    //Step 3
    fun loadStepNotification() {
        _dataState.value = PlanningUIDataState.NotificationDataState(stepsCount = getStepsCount())
    }

    /**
     * Null means neither button was used, so nothing is sent. Otherwise the choice event goes
     * first, then the confirmation; their types differ, so the repeat filter sends both.
     */
    fun trackStepSelectNotifCompleted(activationWasClicked: Boolean?) {
        activationWasClicked?.let { activationWasClicked ->
            if (activationWasClicked) trackAppEvent(APP_EVENT_TYPE_NOTIF_ACTIVATED, buildAppEventParams(true, true))
            else trackAppEvent(APP_EVENT_TYPE_NOTIF_DENIED, buildAppEventParams(true, true))
            trackAppEvent(APP_EVENT_TYPE_NOTIF_VALIDATED, buildAppEventParams(true, true))
        }
    }


    //Finish
    fun doCreateEvaluation() {
        // When no time was chosen, it returns before setting Loading.
        viewModelScope.launch {
            if (localTime == null) return@launch
            _postNewPlanningAssessmentState.value = RemoteDataState.Loading

            //Build evaluation
            val curDiscipline = disciplineSelectedCategory
            val disciplineId = curDiscipline?.id
            val libraryBookId = curDiscipline?.fromLibraryBookId
            val chapterIds = chaptersSelectedCategories?.mapNotNull { it.id } ?: emptyList()
            // Combines the saved day and time into one local date-time. `!!` is needed because a
            // mutable property cannot be smart-cast, and the check above has already rejected
            // null.
            val date = LocalDateTime(
                localDate.year, localDate.monthOfYear, localDate.dayOfMonth,
                localTime!!.hourOfDay, localTime!!.minuteOfHour
            )
            // `toDate` reads the local date-time in the default time zone.
            val dateObject = date.toDate()
            // Saves only when there is a discipline, its library book id and at least one chapter.
            if (disciplineId != null && libraryBookId != null && chapterIds.isNotEmpty() && dateObject != null) {
                val assessment = PlanningAssessment(
                    UUID.randomUUID().toString(),
                    disciplineId,
                    libraryBookId,
                    chapterIds,
                    dateObject
                )
                // Kept so that `loadSuccessDataState` can rebuild the summary.
                curAssessment = assessment

                // Stored with a fresh random UUID as its id.
                planningService.addPlanningAssessments(assessment)
                // Clears the post state on the existing LiveData so observers leave Loading.
                _postNewPlanningAssessmentState.value = null
                _dataState.value = PlanningUIDataState.StepValidated(4)
            }
        }
    }
    override fun onPostDataErrorDialogDismissed() {
        _postNewPlanningAssessmentState.value = null
    }

    /**
     * Tracks completion with chapters and the notification flag, then rebuilds the summary from
     * the stored ids.
     */
    fun loadSuccessDataState() {
        trackAppEvent(APP_EVENT_TYPE_ASSESSMENT_COMPLETED, buildAppEventParams(true, true))

        // Does nothing if no assessment was saved in this view model.
        curAssessment?.let { assessment ->
            val disciplineCategory = libraryBookContentService.getCategoryWithIcon(assessment.disciplineId)
            // Chapter ids that no longer resolve to a category are dropped.
            val chaptersCategory = assessment.chaptersIds.mapNotNull {
                libraryBookContentService.getCategoryById(it)
            }

            // Looks up the course-and-quiz root of the assessment's own library book to choose the
            // display type, falling back to DEFAULT.
            val courseAndQuizCategory = libraryBookContentService.getFirstCategoryOfContentTypeForLibraryBook(
                    ContentType.COURSE_AND_QUIZ,
                    assessment.libraryBookId
                )
            // Progress starts at 0, and missing chapter titles show as empty strings.
            val copyPlanningEvaluation = PlanningEvalUIState(
                assessment.uuid, disciplineCategory, chaptersCategory.map { it.title ?: "" },
                assessment.assessmentDate, 0f, courseAndQuizCategory?.displayType ?: CategoryDisplayType.DEFAULT
            )

            _dataState.value = PlanningUIDataState.SuccessDataState(copyPlanningEvaluation)
        }
    }

    /**
     * Passes the back press to the screen through the same state holder.
     */
    fun onBackPressedFromActivity() {
        _dataState.value = PlanningUIDataState.OnBackPressedFromActivity
    }


    /**
     * Example: a missing config limit gives 1, so with one stored assessment and no subscription
     * the result is true; a subscriber is never blocked.
     */
    fun isAddEvaluationBlocked() : Boolean {
        val maxAssessments = appConfigurationService.getAppConfiguration()?.maxUnsubscribedAssessments ?: 1
        val curNbrOfAssessments = getCurrentNbrOfAssessments()
        val isSubscribed = isUserSubscribed
        // Equivalent to "not subscribed and count at or over the limit".
        return !(curNbrOfAssessments < maxAssessments || isSubscribed)
    }

    companion object {
        /**
         * The count is passed to each data state, and `onDateStepValidated` compares against it to
         * decide whether the notification step is shown.
         */
        internal const val STEPS_COUNT_NOTIF_ACTIVATED = 4
        private const val STEPS_COUNT_NOTIF_NOT_ACTIVATED = 3

        private const val APP_EVENT_PARAMS_DISCIPLINE = "Discipline"
        private const val APP_EVENT_PARAMS_CHAPTERS = "ChapterIds"
        private const val APP_EVENT_PARAMS_NOTIFICATION_ACTIVATED = "NotificationActivated"

        /**
         * Each step has its own event type, so the repeat filter drops only back-to-back repeats
         * of the same step.
         */
        private const val APP_EVENT_TYPE_DISCIPLINE_VALIDATED = "stepDisciplineConfirmed"
        private const val APP_EVENT_TYPE_CHAPTERS_VALIDATED = "stepChaptersConfirmed"
        private const val APP_EVENT_TYPE_DATE_VALIDATED = "stepDateConfirmed"
        private const val APP_EVENT_TYPE_NOTIF_ACTIVATED = "stepNotificationActivationClicked"
        private const val APP_EVENT_TYPE_NOTIF_DENIED = "stepNotificationLaterClicked"
        private const val APP_EVENT_TYPE_NOTIF_VALIDATED = "stepNotificationConfirmed"
        private const val APP_EVENT_TYPE_ASSESSMENT_COMPLETED = "addCompleted"
    }
}
