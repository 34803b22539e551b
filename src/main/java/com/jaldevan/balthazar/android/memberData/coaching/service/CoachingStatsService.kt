/*
 * Times the member's study with a wall clock that runs only while tracking is on, the app is in
 * the foreground and a content page is active. Each pause adds the elapsed milliseconds to a
 * pending map keyed by library book id. saveOngoingDayStats turns whole minutes of that map into
 * today's row per book, built with streak, weekly total, readiness and grade, and stored through
 * DBCoachingStatsManager. Rows waiting to be posted go to the server through NetworkManager and
 * are cleared on success. The companion holds the singleton and the date helpers for grouping and
 * goals by day, week and month.
 */
package com.jaldevan.balthazar.android.memberData.coaching.service

import android.content.Context
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.storage.files.FileCoachingObjectivesManager
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.database.DBCoachingStatsManager
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingGlobalStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.synchronization.CoachingObjectiveSynchronizationStep
import com.jaldevan.balthazar.android.memberData.coaching.synchronization.CoachingStatsSynchronizationStep
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import org.joda.time.DateTime
import timber.log.Timber
import java.util.Calendar
import java.util.Date

/**
 * Measures the study time and keeps it as one [CoachingDayStats] per day and library book (appId),
 * stored in the member-data database and sent to the server.
 *
 * Time counts while tracking is on, the app is in the foreground and no content page has been
 * left without a new interaction. The running time is folded into today's stats whenever one of
 * these stops, and by [saveOngoingDayStats]. Stored study times are in minutes; the part of a
 * minute not yet stored waits for the next save.
 */
class CoachingStatsService private constructor(
    private val appContext: Context,
    private val networkManager: NetworkManager,
    private val exerciseProgressionService: ExerciseProgressionsService,
    private val userSessionManager: UserSessionManager,
    private val libraryService: LibraryService,
    private val fileContentStorage: FileContentStorage,
    private val isDebugCoachingOptionsMultiplierEnabled: () -> Boolean
) : ICoachingStatsService, IUserDataSynchronizationStepsProvider {

    /**
     * Each access calls DBCoachingStatsManager.getInstance with the app context and session
     * manager; no manager is kept in a field.
     */
    private val storageManager: DBCoachingStatsManager
        get() = DBCoachingStatsManager.getInstance(appContext, userSessionManager)

    /**
     * The four flags and runningSinceMillis are only changed inside the synchronized methods;
     * runningSinceMillis is non-null exactly while the clock runs.
     */
    private var isTracking = false
    /**
     * Starts true, so the clock can run as soon as tracking starts, before any foreground
     * callback.
     */
    private var isInForeground = true
    private var isOnContentPage = true
    private var trackedLibraryBookId: String? = null
    private var runningSinceMillis: Long? = null

    /**
     * Study time measured but not stored yet, in milliseconds, per appId.
     */
    private val pendingMillisByAppId = mutableMapOf<String, Long>()

    override val currentUserObjective: CoachingObjective?
        get() {
            // The profile value may hold either the objective's id or its value, so both are
            // compared.
            val objectiveId = UserProfileUtils.getValueIdForField(userSessionManager.loggedUser, OBJECTIVE_PROFILE_FIELD) as? String
            return getAvailableCoachingObjectives().firstOrNull { it.id == objectiveId || it.value == objectiveId }
        }

    //region Tracking

    @Synchronized
    override fun startTracking() {
        // A null main content id is tracked under the "" key, as time outside any book.
        startTrackingForLibraryBook(libraryService.getMainContentLibraryBookId())
    }

    @Synchronized
    override fun startTrackingForLibraryBook(libraryBookId: String?) {
        // Pausing first credits the time so far to the book tracked until now; only then does the
        // clock restart for the new book.
        pauseClock()
        trackedLibraryBookId = libraryBookId
        isTracking = true
        resumeClock()
    }

    @Synchronized
    override fun stopTracking(saveOngoingStats: Boolean) {
        // The running time goes into the pending map before tracking ends, so stopping without
        // saving still keeps it for a later save.
        pauseClock()
        isTracking = false
        if (saveOngoingStats) {
            saveOngoingDayStats(sendToServer = false, forceSave = false, isTotal = false)
        }
    }

    @Synchronized
    override fun onAppForeground() {
        // The clock restarts only if tracking is on and a content page is active.
        isInForeground = true
        resumeClock()
    }

    /**
     * Leaving the app stores the running time and sends what is waiting to the server.
     */
    @Synchronized
    override fun onAppBackground() {
        // Pausing before saving puts the last stretch into the pending time that the save stores.
        pauseClock()
        isInForeground = false
        saveOngoingDayStats(sendToServer = true, forceSave = false, isTotal = false)
    }

    @Synchronized
    override fun onContentPageInteractedWith() {
        // A new interaction restarts a clock that onContentPageLeft paused.
        isOnContentPage = true
        resumeClock()
    }

    @Synchronized
    override fun onContentPageLeft() {
        // The time up to leaving the page is kept; none counts until the next interaction.
        pauseClock()
        isOnContentPage = false
    }

    private fun resumeClock() {
        // The null check keeps an already running clock from being restarted, which would drop the
        // time it has counted.
        if (isTracking && isInForeground && isOnContentPage && runningSinceMillis == null) {
            runningSinceMillis = System.currentTimeMillis()
        }
    }

    /**
     * Adds the time since the clock started to the pending time of the tracked book. With the debug
     * multiplier on, one second counts as one minute.
     */
    private fun pauseClock() {
        // Returns at once when the clock is not running, so a second pause in a row adds nothing.
        val since = runningSinceMillis ?: return
        runningSinceMillis = null
        var elapsed = System.currentTimeMillis() - since
        // A zero or negative span, for example after the device clock moved back, adds nothing.
        if (elapsed <= 0) return
        if (isDebugCoachingOptionsMultiplierEnabled()) {
            // 90 real seconds are 90,000 ms; times 60 that makes 5,400,000 ms, which the save
            // turns into 90 minutes.
            elapsed *= DEBUG_TIME_MULTIPLIER
        }
        // A null tracked id is kept under the "" key.
        val appId = trackedLibraryBookId.orEmpty()
        pendingMillisByAppId[appId] = (pendingMillisByAppId[appId] ?: 0L) + elapsed
    }

    //endregion

    //region Storage and synchronization

    /**
     * Folds the pending time into today's stats of each book. forceSave stores today's stats of the
     * tracked book even without new time (to refresh objective and readiness). isTotal marks the
     * stored rows as totals.
     */
    @Synchronized
    override fun saveOngoingDayStats(sendToServer: Boolean, forceSave: Boolean, isTotal: Boolean) {
        // Records whether the clock was running, so that it can be restarted after the pending
        // time is flushed.
        val wasRunning = runningSinceMillis != null
        pauseClock()
        // The keys are copied because the loop writes into the map, and with forceSave it may add
        // the tracked id as a new key.
        val appIds = pendingMillisByAppId.keys.toMutableSet()
        if (forceSave) {
            appIds.add(trackedLibraryBookId.orEmpty())
        }
        // Every row saved in this call is dated today at midnight.
        val today = CalendarUtils.resetToMidnight(Date())
        // Read once before the loop; each appId changes only its own row, so the snapshot stays
        // valid for the others.
        val storedStats = storageManager.getAllCoachingStats()
        for (appId in appIds) {
            val pendingMillis = pendingMillisByAppId[appId] ?: 0L
            // Only whole minutes are stored: 150,000 ms gives 2 minutes, and the remaining 30,000
            // ms stay pending for the next save.
            val pendingMinutes = pendingMillis / MILLIS_PER_MINUTE
            // Without forceSave, an app with under a minute pending is skipped; with forceSave,
            // every app in the set gets a new row, even with 0 minutes.
            if (pendingMinutes == 0L && !forceSave) continue
            pendingMillisByAppId[appId] = pendingMillis - pendingMinutes * MILLIS_PER_MINUTE

            // Today's stored row of this app and kind, if there is one; its minutes are added to
            // the new ones, so the row keeps a running total for the day.
            val todayStats = storedStats.firstOrNull {
                it.appId.orEmpty() == appId && it.isTotal == isTotal && CalendarUtils.isSameDay(it.dayAsDateTime, DateTime(today))
            }
            val dayStats = buildDayStats(today, appId, (todayStats?.studyTime ?: 0L) + pendingMinutes, storedStats, isTotal)
            // The row is stored only when the manager reports a change.
            if (storageManager.hasCoachingStatsChanged(dayStats)) {
                storageManager.addCoachingStat(dayStats)
            }
        }
        if (wasRunning) {
            // The clock restarts from now, so the time just stored is not counted twice.
            resumeClock()
        }
        if (sendToServer) {
            // Sends after storing, so the rows written by this call go too.
            sendPendingStats(null)
        }
    }

    private fun buildDayStats(day: Date, appId: String, studyTimeMinutes: Long, storedStats: List<CoachingDayStats>, isTotal: Boolean): CoachingDayStats {
        // Reads the objective each time, so each row keeps the goal that was current when it was
        // saved.
        val objective = currentUserObjective
        // Earlier non-total rows of the same book; today's row is left out because
        // studyTimeMinutes already holds today's full time.
        val statsOfBook = storedStats.filter { !it.isTotal && it.appId.orEmpty() == appId && !CalendarUtils.isSameDay(it.dayAsDateTime, DateTime(day)) }
        // The "" key means no book, so readiness and grade are asked for with a null book id.
        val libraryBookId = appId.ifEmpty { null }
        return CoachingDayStats().apply {
            this.day = day
            this.studyTime = studyTimeMinutes
            this.minutesPerWeek = objective?.minutesPerWeek ?: 0
            this.objective = objective?.value.orEmpty()
            // The streak counts the study days in the stored rows of every book.
            this.userStreak = computeStreak(storedStats, day, studyTimeMinutes > 0)
            this.userPercentReady = getGlobalPercentReady(libraryBookId, false)
            this.appId = appId
            // With 100 earlier minutes and 20 today, the total is 120.
            this.totalStudyTime = statsOfBook.sumOf { it.studyTime } + studyTimeMinutes
            this.averageGrade = getAverageGrade(libraryBookId)
            this.isTotal = isTotal
            this.memberId = userSessionManager.loggedUser?.id
            // The weekly total adds only the earlier days in the same week as day, then today's
            // minutes.
            this.totalThisWeekInMinutes = statsOfBook.filter { CalendarUtils.areInSameWeek(it.day, day) }.sumOf { it.studyTime } + studyTimeMinutes
        }
    }

    /**
     * Number of consecutive days with study time, ending today (counted only if studied today) or
     * yesterday.
     */
    private fun computeStreak(storedStats: List<CoachingDayStats>, today: Date, studiedToday: Boolean): Int {
        // Days are reduced to midnight and kept in a set, so several rows on one day count once.
        val studiedDays = storedStats.filter { it.studyTime > 0 && it.day != null }
            .map { CalendarUtils.resetToMidnight(it.day) }
            .toMutableSet()
        // today is already at midnight when the save passes it, so it matches the stored days in
        // the set.
        if (studiedToday) studiedDays.add(today)
        val calendar = Calendar.getInstance()
        calendar.time = today
        // Without study today, counting starts from yesterday, so a streak that ended yesterday
        // still counts.
        if (!studiedDays.contains(calendar.time)) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }
        var streak = 0
        // Walks back one day at a time until a day has no study. With study on Monday and Tuesday
        // and none yet on Wednesday, the count starts on Tuesday and gives 2.
        while (studiedDays.contains(calendar.time)) {
            streak++
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }
        return streak
    }

    override fun saveGlobalStats(): CoachingGlobalStats {
        // forceSave rewrites today's row with the current objective and readiness, even when no
        // full minute is pending.
        saveOngoingDayStats(sendToServer = false, forceSave = true, isTotal = false)
        // Read after the save, so the totals include the time just stored.
        return getGlobalStatsAcrossLibraryBooks(null)
    }

    override fun saveAndSendCoachingDayStats(coachingGlobalStats: CoachingGlobalStats, onDone: () -> Unit) {
        // Only the rows already waiting to be posted are sent; onDone runs once the post ends,
        // whether it succeeded or failed.
        sendPendingStats(onDone)
    }

    private fun sendPendingStats(onDone: (() -> Unit)?) {
        val statsToSend = storageManager.coachingStatsToSynchronizeList
        // With nothing to post, or with forced offline stats, nothing is posted and onDone runs at
        // once.
        if (statsToSend.isEmpty() || userSessionManager.isForceOfflineCoachingStatsEnabled) {
            onDone?.invoke()
            return
        }
        // Both the error and the success callback end in onDone, so the caller is always called
        // back once.
        postCoachingStats(statsToSend, { onDone?.invoke() }) { onDone?.invoke() }
    }

    /**
     * Sent stats are flagged as synchronized, so they are not sent again.
     */
    override fun postCoachingStats(statsList: List<CoachingDayStats>, onError: () -> Unit, onSuccess: () -> Unit) {
        networkManager.postCoachingStats(statsList, object : NetworkCallback<Void> {
            override fun onSuccess(response: Void?) {
                // Only the posted rows are cleared; rows added while the post ran stay queued.
                statsList.forEach { storageManager.removeCoachingStatsToSynchronize(it) }
                onSuccess()
            }

            override fun onError(error: Error) {
                Timber.e("Could not post coaching stats")
                // Nothing is cleared on error, so the same rows are posted again next time.
                onError()
            }
        })
    }

    @Synchronized
    override fun clear() {
        // Drops the running clock and the pending time without saving them; the tracking flags
        // keep their values.
        runningSinceMillis = null
        pendingMillisByAppId.clear()
        storageManager.deleteStoredData()
    }

    /**
     * A full member-data synchronization fetches the objectives, then posts the pending day stats
     * and fetches them back. A post-only synchronization just posts the pending day stats.
     */
    override fun addUserDataSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, listener: SynchronizationStepListener?, getDataAfterPost: Boolean) {
        // A null list adds no steps.
        if (synchroStepList == null) return
        if (getDataAfterPost) {
            // The objectives step is added only for a full synchronization and only when the
            // objectives file manager can be obtained.
            FileCoachingObjectivesManager.getInstance(fileContentStorage)?.let {
                synchroStepList.add(CoachingObjectiveSynchronizationStep(listener, networkManager, it))
            }
        }
        // The stats step is always added; getDataAfterPost tells it whether to fetch the stats
        // after posting.
        synchroStepList.add(CoachingStatsSynchronizationStep(listener, networkManager, storageManager, this, userSessionManager, getDataAfterPost))
    }

    //endregion

    //region Reading

    override fun getGlobalStatsAcrossLibraryBooks(libraryBookId: String?): CoachingGlobalStats {
        // The day sums exclude total rows, so these totals count each minute once.
        val stats = getAllDayStatsAcrossLibraryBooks(libraryBookId)
        val today = Date()
        return CoachingGlobalStats(
            totalInMinutes = stats.sumOf { it.studyTime },
            totalForThisWeekInMinutes = stats.filter { CalendarUtils.areInSameWeek(it.day, today) }.sumOf { it.studyTime },
            goalWeekInMinutes = currentUserObjective?.minutesPerWeek ?: 0,
            totalForTodayInMinutes = stats.filter { CalendarUtils.isToday(it.day) }.sumOf { it.studyTime }
        )
    }

    /**
     * The stored day stats (not the totals) of one book, or of every book when libraryBookId is
     * null, one entry per day, oldest first.
     */
    override fun getAllDayStatsAcrossLibraryBooks(libraryBookId: String?): List<CoachingDayStats> {
        // Total rows and rows without a day are left out; with a book id, only rows whose appId
        // matches it are kept.
        val stats = storageManager.getAllCoachingStats()
            .filter { !it.isTotal && it.day != null }
            .filter { libraryBookId == null || it.appId.orEmpty() == libraryBookId }
        // Groups by midnight day and sorts the dates, so the result has one entry per day, oldest
        // first.
        return stats.groupBy { CalendarUtils.resetToMidnight(it.day) }
            .toSortedMap()
            .map { (day, dayStats) ->
                CoachingDayStats().apply {
                    this.day = day
                    this.studyTime = dayStats.sumOf { it.studyTime }
                    // Takes the largest goal and the objective of the last row of the day in
                    // storage order; each entry's appId is the book asked for, or null for all
                    // books.
                    this.minutesPerWeek = dayStats.maxOf { it.minutesPerWeek }
                    this.objective = dayStats.last().objective
                    this.appId = libraryBookId
                }
            }
    }

    override fun getTotalStudyTimeMillis(libraryBookId: String?): Long {
        // Stored minutes are turned into milliseconds: 45 minutes give 2,700,000.
        return getAllDayStatsAcrossLibraryBooks(libraryBookId).sumOf { it.studyTime } * MILLIS_PER_MINUTE
    }

    override fun getTotalStudyTimeMillisForMainContent(): Long {
        // A null main content id becomes "", which keeps only the time outside any book rather
        // than every book's.
        return getTotalStudyTimeMillis(libraryService.getMainContentLibraryBookId().orEmpty())
    }

    /**
     * Minutes per appId; "" holds the time spent outside any library book.
     */
    override fun getTotalStudyTimeByLibraryBook(): Map<String, Long> {
        // Reads the stored rows directly, so the time still pending is not included.
        return storageManager.getAllCoachingStats()
            .filter { !it.isTotal }
            .groupBy { it.appId.orEmpty() }
            .mapValues { (_, stats) -> stats.sumOf { it.studyTime } }
    }

    /**
     * Share of the quiz items answered right, over every discipline of the book, from 0 to 100.
     */
    override fun getGlobalPercentReady(libraryBookId: String?, forceRefresh: Boolean): Float {
        val results = exerciseProgressionService.getGlobalQuizResultsByDiscipline(libraryBookId, forceRefresh, null).values
        val totalCount = results.sumOf { it.exercisesItemsTotalCount }
        // Without quiz items the result is 0, which also avoids dividing by zero.
        if (totalCount == 0) return 0f
        // 30 right answers out of 40 items give 75.
        return results.sumOf { it.exercisesItemsCorrectCount } * 100f / totalCount
    }

    /**
     * Per discipline, the results of the finished exercises only, with their average score.
     */
    override fun getAverageGradeByDiscipline(libraryBookId: String?, forceRefresh: Boolean): Map<String, CategoryMemberProgression> {
        val results = exerciseProgressionService.getGlobalQuizResultsByDiscipline(libraryBookId, forceRefresh, null)
        return exerciseProgressionService.filterFinishedExercisesResultsByDiscipline(results)
    }

    private fun getAverageGrade(libraryBookId: String?): Float {
        // Plain mean of the per-discipline averages, with no weighting by the number of exercises;
        // 0 when no discipline has finished exercises.
        val grades = getAverageGradeByDiscipline(libraryBookId, false).values.map { it.averageScoreExerciseFinished }
        return if (grades.isEmpty()) 0f else grades.average().toFloat()
    }

    override fun getAvailableCoachingObjectives(): List<CoachingObjective> {
        return try {
            // A read failure is logged and gives an empty list, so currentUserObjective is then
            // null and no goal applies.
            fileContentStorage.readCoachingObjective()
        } catch (e: Exception) {
            Timber.e(e, "Could not read coaching objectives")
            emptyList()
        }
    }

    /**
     * Keys are the midnight of each day, as a DateTime.
     */
    override fun groupByDay(stats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> = groupByPeriod(stats, EnumStatPeriodicity.DAY)

    /**
     * Keys are the Monday of each week that holds stats.
     */
    override fun groupByWeek(stats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> = groupByPeriod(stats, EnumStatPeriodicity.WEEK)

    /**
     * Keys are the first day of each month.
     */
    override fun groupByMonth(stats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> = groupByPeriod(stats, EnumStatPeriodicity.MONTH)

    //endregion

    companion object {
        private const val OBJECTIVE_PROFILE_FIELD = "objective"
        private const val MILLIS_PER_MINUTE = 60_000L
        private const val DEBUG_TIME_MULTIPLIER = 60L
        private const val DAYS_PER_WEEK = 7f

        // @Volatile makes an instance set by one thread visible to the others before they lock.
        @Volatile
        private var instance: CoachingStatsService? = null

        @JvmStatic
        fun getInstance(
            appContext: Context,
            networkManager: NetworkManager,
            exerciseProgressionService: ExerciseProgressionsService,
            userSessionManager: UserSessionManager,
            libraryService: LibraryService,
            fileContentStorage: FileContentStorage,
            isDebugCoachingOptionsMultiplierEnabled: () -> Boolean
        ): CoachingStatsService {
            // Double-checked creation: the first caller's arguments build the single instance, and
            // later calls get it back and ignore their arguments.
            return instance ?: synchronized(this) {
                instance ?: CoachingStatsService(
                    appContext.applicationContext,
                    networkManager,
                    exerciseProgressionService,
                    userSessionManager,
                    libraryService,
                    fileContentStorage,
                    isDebugCoachingOptionsMultiplierEnabled
                ).also { instance = it }
            }
        }

        // Truncates: 119,999 ms give 1 minute.
        fun toMinutes(millis: Long): Long = millis / MILLIS_PER_MINUTE

        /**
         * First day of the period holding the date, at midnight.
         */
        fun getPeriodStart(periodicity: EnumStatPeriodicity, date: Date?): Date {
            // A null date stands for today.
            val day = CalendarUtils.resetToMidnight(date ?: Date())
            return when (periodicity) {
                EnumStatPeriodicity.DAY -> day
                EnumStatPeriodicity.WEEK -> CalendarUtils.getMondayForWeek(day)
                EnumStatPeriodicity.MONTH -> CalendarUtils.getFirstDayOfMonth(day)
            }
        }

        internal fun groupByPeriod(stats: List<CoachingDayStats>, periodicity: EnumStatPeriodicity): Map<DateTime, List<CoachingDayStats>> {
            // Stats without a day are dropped, as they have no period.
            return stats.filter { it.day != null }.groupBy { DateTime(getPeriodStart(periodicity, it.day)) }
        }

        /**
         * Every day from the first period holding a stat up to today, the days without stats
         * given a zero study time, oldest first. Empty without stats.
         */
        fun getFilledDayStats(stats: List<CoachingDayStats>, periodicity: EnumStatPeriodicity): List<CoachingDayStats> {
            val statsByDay = stats.filter { it.day != null }.groupBy { CalendarUtils.resetToMidnight(it.day) }
            // No dated stats give an empty list.
            val firstDay = statsByDay.keys.minOrNull() ?: return emptyList()
            val calendar = Calendar.getInstance()
            // Filling starts at the start of the first period, so with WEEK a first stat on a
            // Wednesday adds empty Monday and Tuesday entries before it.
            calendar.time = getPeriodStart(periodicity, firstDay)
            val lastDay = CalendarUtils.resetToMidnight(Date())
            val filled = mutableListOf<CoachingDayStats>()
            // Ends with today included; a day with several stats adds all of them, so such a day
            // takes more than one entry.
            while (!calendar.time.after(lastDay)) {
                val day = calendar.time
                // A missing day gets a new stat with only its date set and a study time of 0.
                filled.addAll(statsByDay[day] ?: listOf(CoachingDayStats().apply { this.day = day }))
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            return filled
        }

        /**
         * The first day of each period from startDate's period up to endDate.
         */
        fun getRangeDates(periodicity: EnumStatPeriodicity, startDate: Date, endDate: Date): List<Date> {
            val calendar = Calendar.getInstance()
            calendar.time = getPeriodStart(periodicity, startDate)
            val dates = mutableListOf<Date>()
            // The start of endDate's period is included when it is not after endDate.
            while (!calendar.time.after(endDate)) {
                dates.add(calendar.time)
                when (periodicity) {
                    EnumStatPeriodicity.DAY -> calendar.add(Calendar.DAY_OF_MONTH, 1)
                    // Steps by a whole period, so every date stays a period start.
                    EnumStatPeriodicity.WEEK -> calendar.add(Calendar.WEEK_OF_YEAR, 1)
                    EnumStatPeriodicity.MONTH -> calendar.add(Calendar.MONTH, 1)
                }
            }
            return dates
        }

        /**
         * Study time of the stats, in minutes.
         */
        fun sumStudyTime(stats: List<CoachingDayStats>): Float = stats.sumOf { it.studyTime }.toFloat()

        /**
         * The weekly goal prorated to the days the stats cover: minutesPerWeek for 7 days. Without
         * a goal, the goal stored with the stats is used.
         */
        fun computeGoalForPeriod(stats: List<CoachingDayStats>, minutesPerWeek: Int?): Int {
            // A given goal wins over the goals stored with the stats; with neither, the goal is 0.
            val weeklyGoal = minutesPerWeek ?: stats.maxOfOrNull { it.minutesPerWeek } ?: 0
            // Counts the distinct days, so several rows on one day count once.
            val days = stats.mapNotNull { it.day }.map { CalendarUtils.resetToMidnight(it) }.distinct().size
            // 150 minutes a week over 3 days give 150 × 3 / 7 ≈ 64.3, rounded to 64.
            return Math.round(weeklyGoal * days / DAYS_PER_WEEK)
        }
    }
}
