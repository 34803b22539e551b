/*
 * Schedules the app's local reminder notifications as exact AlarmManager broadcasts to
 * LocalNotificationReceiver, and supplies the title, message and tap intent for each notification
 * identifier. Each identifier is also the PendingIntent request code, so scheduling a type again
 * replaces its pending alarm instead of adding a second one. Fixed reminders are timed as a number
 * of seconds from now. Content reminders for unfinished quizzes, tests and nearly completed
 * disciplines are also stored through DBLocalNotificationsManager as a record holding a list of
 * content ids, and their alarm carries the first id. manageLocalNotifications is the entry point:
 * on an io thread it creates the channel, re-arms the fixed reminders and rebuilds future alarms
 * from the database, and each path that sets an alarm first checks isLocalNotificationEnabled and
 * stops when it returns false.
 */
package com.jaldevan.balthazar.android.core.notifications.local

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build

import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.notifications.local.database.DBLocalNotificationsManager
import com.jaldevan.balthazar.android.notifications.local.model.LocalNotification
import com.jaldevan.testsdefrancaisv2.R

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * The instance side needs a Context for AlarmManager and the database, while the companion helpers
 * take their Context as a parameter and can be called without an instance.
 */
class LocalNotificationsService(private val context: Context) {

    companion object {

        /**
         * Id of the channel registered by createDefaultChannel; on API 26 and above a notification
         * is shown in this channel only if it is posted with this same id.
         */
        const val CHANNEL_DEFAULT = "default_channel"
        const val INCOMING_LEVELUP_UP_POINTS = 50

        /**
         * Request codes for fixed reminders, used as the PendingIntent request code, as the
         * LOCAL_NOTIFICATION_REQUEST_CODE extra and as the keys of the when blocks below. They
         * must stay distinct from each other, from the content type codes and from the 3001 to
         * 3008 training range, or two reminders would share one alarm and one title.
         */
        private const val LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE = 10000
        private const val LOCAL_NOTIFICATION_DAY7_REQUEST_CODE = 10001
        private const val LOCAL_NOTIFICATION_DAY14_REQUEST_CODE = 10002
        private const val LOCAL_NOTIFICATION_DAY30_REQUEST_CODE = 10003
        const val LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE = 10005
        const val LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE = 10014
        private const val LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE = 10006
        private const val LOCAL_NOTIFICATION_JOB_TEST_REQUEST_CODE = 10007
        private const val LOCAL_NOTIFICATION_PODCAST_REQUEST_CODE = 10008
        private const val LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2 = 10009
        private const val LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4 = 10010
        private const val LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD = 10011
        private const val LOCAL_NOTIFICATION_SHARE = 10012
        private const val LOCAL_NOTIFICATION_INCOMING_LEVELUP = 10013

        /**
         * Type codes for content reminders; each is stored on its record as the typeIdentifier
         * string and parsed back with Integer.valueOf when alarms are rebuilt or cancelled.
         */
        private const val LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED = 5000
        private const val LOCAL_NOTIFICATION_TEST_NOT_FINISHED = 6000
        private const val LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED = 7000
        private const val LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED = 8000

        /**
         * Extra key under which createNotificationIntent puts the identifier on the broadcast
         * intent.
         */
        const val LOCAL_NOTIFICATION_REQUEST_CODE = "LOCAL_NOTIFICATION_REQUEST_CODE"
        const val LOCAL_NOTIFICATION_REPEAT_TRIGGER_FIRST = "LOCAL_NOTIFICATION_REPEAT_TRIGGER_FIRST"
        const val LOCAL_NOTIFICATION_REPEAT_INTERVAL = "LOCAL_NOTIFICATION_REPEAT_INTERVAL"

        //LocalNotification
        const val EXTRA_LOCAL_NOTIFICATION_TITLE = "EXTRA_LOCAL_NOTIFICATION_TITLE"
        /**
         * Extra keys set by the four-argument createLocalNotificationForTime and by
         * deleteLocalNotificationAlarm; either value may be null.
         */
        const val EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL = "EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL"
        const val EXTRA_CONTENT_ID = "EXTRA_CONTENT_ID"

        /**
         * Inclusive range of training reminder codes. notificationTitle and notificationDesc match
         * the whole range, but notificationDeeplink maps only the first code.
         */
        private const val LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE = 3001
        private const val LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE_RANGE_END = 3008

        /**
         * Builds each deeplink from the scheme, host and a per-type path resource. A null result
         * makes notificationIntent fall back to the app's launch intent. Example: 3002, inside the
         * training range, reaches else and yields null, while 3001 gets the course and quiz link.
         */
        private fun notificationDeeplink(context: Context, identifier: Int): String? {
            return when (identifier) {
                LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE -> courseAndQuizDeeplink(context)
                LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE -> "${context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme)}://${context.getString(R.string.app_deeplink_host)}${context.getString(R.string.app_deeplink_sponsorinfos_path)}"
                LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE -> "${context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme)}://${context.getString(R.string.app_deeplink_host)}${context.getString(R.string.app_deeplink_events_path)}"
                LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE -> null
                LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE -> null
                LOCAL_NOTIFICATION_DAY7_REQUEST_CODE -> courseAndQuizDeeplink(context)
                LOCAL_NOTIFICATION_DAY14_REQUEST_CODE -> courseAndQuizDeeplink(context)
                LOCAL_NOTIFICATION_DAY30_REQUEST_CODE -> courseAndQuizDeeplink(context)
                LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED -> null
                LOCAL_NOTIFICATION_TEST_NOT_FINISHED -> null
                LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED -> null
                LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED -> ""
                LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2 -> "${context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme)}://${context.getString(R.string.app_deeplink_host)}${context.getString(R.string.app_deeplink_sponsorinfos_path)}"
                LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4 -> "${context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme)}://${context.getString(R.string.app_deeplink_host)}${context.getString(R.string.app_deeplink_profile_path)}"
                LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD -> "${context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme)}://${context.getString(R.string.app_deeplink_host)}${context.getString(R.string.app_deeplink_profile_path)}"
                LOCAL_NOTIFICATION_SHARE -> "${context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme)}://${context.getString(R.string.app_deeplink_host)}${context.getString(R.string.app_deeplink_appShare_path)}"
                LOCAL_NOTIFICATION_INCOMING_LEVELUP -> courseAndQuizDeeplink(context)
                else -> null
            }
        }

        /**
         * Shared by the 3001 training reminder and by the day 7, day 14, day 30 and incoming
         * level-up reminders.
         */
        private fun courseAndQuizDeeplink(context: Context): String {
            return "${context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme)}://${
                context.getString(
                    R.string.app_deeplink_host
                )
            }${context.getString(R.string.app_deeplink_course_and_quiz_path)}"
        }

        /**
         * Returns the localized title for an identifier, or null for an unknown one. The welcome
         * title is formatted with the app label read from the package manager, and every code from
         * 3001 through 3008 gets the same training title.
         */
        fun notificationTitle(context: Context, identifier: Int): String? {
            return when (identifier) {
                LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE -> context.getString(R.string.localNotification_welcomeNotif_title, context.packageManager.getApplicationLabel(context.applicationInfo))
                LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE -> context.getString(R.string.localNotification_profiling_not_finished_title)
                LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE -> context.getString(R.string.localNotification_partner_title)
                LOCAL_NOTIFICATION_DAY7_REQUEST_CODE -> context.getString(R.string.localNotification_day7_title)
                LOCAL_NOTIFICATION_DAY14_REQUEST_CODE -> context.getString(R.string.localNotification_day14_title)
                LOCAL_NOTIFICATION_DAY30_REQUEST_CODE -> context.getString(R.string.localNotification_day30_title)
                in LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE..LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE_RANGE_END -> context.getString(R.string.localNotification_training_planning_reminder_title)
                LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED -> context.getString(R.string.localNotification_quizNotFinished_title)
                LOCAL_NOTIFICATION_TEST_NOT_FINISHED -> context.getString(R.string.localNotification_testNotFinished_title)
                LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED -> context.getString(R.string.localNotification_disciplineQuizzesAlmostCompleted_title)
                LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED -> context.getString(R.string.localNotification_disciplineCoursesAlmostCompleted_title)
                LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2 -> context.getString(R.string.localNotification_profiling_without_schoolContactAcceptance_day2_title)
                LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4 -> context.getString(R.string.localNotification_profiling_without_schoolContactAcceptance_day4_title)
                LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD -> context.getString(R.string.localNotification_view_sponsor_without_schoolContactAcceptance_title)
                LOCAL_NOTIFICATION_SHARE -> context.getString(R.string.localNotification_share_title)
                LOCAL_NOTIFICATION_INCOMING_LEVELUP -> context.getString(R.string.localNotification_incomingLevelUp_title)
                LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE -> context.getString(R.string.localNotification_events_title)
                else -> null
            }
        }

        /**
         * Only codes in the training range get a message; every other identifier returns null.
         */
        fun notificationDesc(
            context: Context,
            identifier: Int,
            parameterForLabel: String?
        ): String? {
            return when (identifier) {
                in LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE..LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE_RANGE_END -> context.getString(R.string.localNotification_training_planning_reminder_message)
                else -> null
            }
        }

        /**
         * Builds the tap intent: a URL intent when there is a usable deeplink, otherwise the
         * package's launch intent, which is itself null when the package manager has no launcher
         * entry.
         */
        fun notificationIntent(
            context: Context,
            identifier: Int,
            objectId: String?
        ): Intent? {
            val deeplink = notificationDeeplink(context, identifier)
            return when {
                // A null deeplink, or one that TextUtils.isEmpty accepts, takes the launch-intent
                // fallback instead of a URL intent.
                deeplink == null || TextUtils.isEmpty(deeplink) -> context.packageManager?.getLaunchIntentForPackage(context.packageName)
                else  -> IntentUtils.createUrlIntent(deeplink)
            }
        }

        fun notificationIntent(context: Context, identifier: Int): Intent? {
            val deeplink = notificationDeeplink(context, identifier)
            return when {
                deeplink == null || TextUtils.isEmpty(deeplink) -> context.packageManager?.getLaunchIntentForPackage(context.packageName)
                else  -> IntentUtils.createUrlIntent(deeplink)
            }
        }

        /**
         * Registers the high-importance default channel on API 26 and above; older versions have
         * no channels and skip this. Creating a channel whose id already exists keeps the user's
         * importance, light and vibration choices, so a call on every run only refreshes the name
         * and description.
         */
        private fun createDefaultChannel(context: Context) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val name = context.getString(R.string.notificationSettings_channel_default_name)
                val description = context.getString(R.string.notificationSettings_channel_default_description)
                val importance = NotificationManager.IMPORTANCE_HIGH

                val channel = NotificationChannel(CHANNEL_DEFAULT, name, importance)
                channel.description = description

                channel.enableLights(true)
                channel.setShowBadge(true)
                channel.lightColor = Color.RED
                channel.enableVibration(true)

                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
    /**
     * Seconds in a day, 86400. The intervals below are in seconds because createLocalNotification
     * adds them with Calendar.SECOND; the day 7 interval, for example, is 604800.
     */
    private val ONE_DAY_TIME_INTERVAL = 60 * 60 * 24

    private val LOCAL_NOTIFICATION_WELCOME_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL // 1 jour
    private val LOCAL_NOTIFICATION_DAY4_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 4 // 4 jours
    private val LOCAL_NOTIFICATION_DAY7_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 7 // 7 jours
    private val LOCAL_NOTIFICATION_DAY14_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 14 // 2 semaine
    private val LOCAL_NOTIFICATION_DAY30_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 30 // 1 mois
    private val LOCAL_NOTIFICATION_PARTNER_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 10 // 10 jours
    private val LOCAL_NOTIFICATION_PARTNER_AGENDA_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 15 // 15 jours
    /**
     * Thirteen minutes expressed as 780 seconds, the same unit as the other intervals.
     */
    private val LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_TIME_INTERVAL = TimeUnit.MINUTES.toSeconds(13).toInt() // 13min

    /**
     * Looked up once, when the service is constructed.
     */
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    /**
     * Built on first use; getInstance receives the application context rather than the
     * constructor's context.
     */
    private val dbLocalNotificationsManager by lazy { DBLocalNotificationsManager.getInstance(context.applicationContext) }

    private fun isLocalNotificationEnabled(identifier: Int): Boolean {

        return false
    }

    //region NOTIFICATIONS ALARMS
    private fun scheduleLocalNotification(identifier: Int, timeInterval: Int) {

        if (!isLocalNotificationEnabled(identifier)) {
            return
        }
        deleteLocalNotificationAlarm(identifier)
        createLocalNotification(identifier, timeInterval)
    }

    /**
     * Arms a one-shot exact alarm timeInterval seconds from now. The intent's action, class and
     * category are the same for every identifier, so a repeated call with the same identifier
     * reuses the PendingIntent and replaces its pending alarm rather than adding another. Example:
     * identifier 10001 with 604800 fires seven days after the latest call.
     */
    private fun createLocalNotification(identifier: Int, timeInterval: Int) {

        if (!isLocalNotificationEnabled(identifier)) {
            return
        }
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and above;
        // FLAG_UPDATE_CURRENT refreshes the extras when an existing PendingIntent is reused.
        val notificationBroadcastPendingIntent = PendingIntent.getBroadcast(context, identifier, createNotificationIntent(identifier) , PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val calendar = Calendar.getInstance()
        calendar.add(Calendar.SECOND, timeInterval)
        // RTC_WAKEUP uses wall-clock time and wakes the device, so changing the system clock also
        // moves when the alarm fires.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, notificationBroadcastPendingIntent)
    }

    /**
     * Like createLocalNotification but at an absolute epoch-millisecond time; a time that has
     * already passed makes the alarm fire right away.
     */
    private fun createLocalNotificationForTime(identifier: Int, triggerAt: Long) {

        if (!isLocalNotificationEnabled(identifier)) {
            return
        }
        val notificationBroadcastPendingIntent = PendingIntent.getBroadcast(context, identifier, createNotificationIntent(identifier), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, notificationBroadcastPendingIntent)
    }

    fun createLocalRepeatingNotification(
        identifier: Int,
        firstTimeTrigger: Long,
        repeatInterval: Long
    ) {
    }

    /**
     * Explicit broadcast to LocalNotificationReceiver. Because the action, class and category
     * never vary, PendingIntents differ only by request code; Android ignores extras when it
     * matches PendingIntents and alarms.
     */
    private fun createNotificationIntent(identifier: Int): Intent {

        return Intent("${context.packageName}.DISPLAY_NOTIFICATION").also {
            it.setClass(context, LocalNotificationReceiver::class.java)
            it.addCategory(Intent.CATEGORY_DEFAULT)
            it.putExtra(LOCAL_NOTIFICATION_REQUEST_CODE, identifier)
        }
    }

    private fun deleteLocalNotificationAlarm(identifier: Int) {
    }
    //endregion

    fun scheduleLocalNotificationForSharing() {
        // Fires immediately, and only when the counter is exactly 3; a value of 2 or 4 schedules
        // nothing.
        if (SharedPreferencesUtils.getInstance(context).getAppOpenedSinceFirstQuizFinishedCount() == 3) {
            createLocalNotificationForTime(LOCAL_NOTIFICATION_SHARE, System.currentTimeMillis())
        }
    }
    //region WELCOME
    private fun scheduleLocalNotificationForWelcome() {

        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE)
        // Welcome reminder one day, 86400 seconds, after this call.
        createLocalNotification(LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE, LOCAL_NOTIFICATION_WELCOME_TIME_INTERVAL)
    }
    //endregion

    //region NO_SCHOOL_CONTACT ACCEPTANCE
    fun deleteLocalNotificationsWithoutContactAcceptance() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2)
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4)
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD)
    }

    fun scheduleLocalNotificationProifilingWithoutContactAcceptance() {
    }

    fun scheduleLocalNotificationSponsorViewedWithoutContactAcceptance() {
    }
    //endregion

    //region INACTIVITY
    private fun scheduleLocalNotificationsForInactivity() {

        // Runs on every managed run, and each run moves the day 7 and day 14 alarms to seven and
        // fourteen days from that run, so they fire only after that long without another run.
        scheduleLocalNotificationForDay7()
        scheduleLocalNotificationForDay14()
    }

    private fun scheduleLocalNotificationForDay7() {

        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_DAY7_REQUEST_CODE)
        createLocalNotification(LOCAL_NOTIFICATION_DAY7_REQUEST_CODE, LOCAL_NOTIFICATION_DAY7_TIME_INTERVAL)
    }

    private fun scheduleLocalNotificationForDay14() {

        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_DAY14_REQUEST_CODE)
        createLocalNotification(LOCAL_NOTIFICATION_DAY14_REQUEST_CODE, LOCAL_NOTIFICATION_DAY14_TIME_INTERVAL)
    }

    private fun scheduleLocalNotificationForDay30AfterFirstInstalling() {
        // Skipped whenever FlavorUtils.isAppTestsConcours() returns true; otherwise the alarm is
        // set thirty days, 2592000 seconds, from now.
        if (!FlavorUtils.isAppTestsConcours()) {
            deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_DAY30_REQUEST_CODE)
            createLocalNotification(LOCAL_NOTIFICATION_DAY30_REQUEST_CODE, LOCAL_NOTIFICATION_DAY30_TIME_INTERVAL)
        }
    }

    private fun deleteLocalNotificationForDay30AfterFirstInstalling() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_DAY30_REQUEST_CODE)
    }

    fun scheduleLocalNotificationsForTraining() {
        // Covers the inclusive training range 3001 through 3008, eight codes.
        for (i in LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE..LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE_RANGE_END) {
            deleteLocalNotificationAlarm(i)
        }
    }
    //endregion

    //region PARTNER
    private fun scheduleLocalNotificationForPartner() {
        // The partner reminder fires at 10 days and the agenda reminder at 15 days; both are
        // skipped when FlavorUtils.isAppTestsConcours() returns true.
        if (!FlavorUtils.isAppTestsConcours()) {
            deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE)
            createLocalNotification(LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE, LOCAL_NOTIFICATION_PARTNER_TIME_INTERVAL)

            deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE)
            createLocalNotification(LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE, LOCAL_NOTIFICATION_PARTNER_AGENDA_TIME_INTERVAL)
        }
    }
//endregion

    //region UNCOMPLETED FIRST PROFILING
    fun scheduleLocalNotificationForProfilingNotFinished() {

        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE)
        // Set 780 seconds after the call. Calling again before it fires restarts the countdown,
        // because the same request code replaces the alarm.
        createLocalNotification(LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE, LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_TIME_INTERVAL)
    }

    fun deleteLocalNotificationForProfilingNotFinished() {

        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE)
    }
    //endregion

    //region QUIZ ALMOST FINISHED
    fun scheduleLastQuizInFieldNotification(quizId: String, disciplineName: String?) {

        // Due one hour after the call. disciplineName becomes the description label parameter and
        // takes part in the record lookup.
        scheduleLocalNotification(LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED, quizId, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1), disciplineName)
    }

    fun removeLastQuizInDisiciplineNotFinishedNotification(disciplineName: String?) {
        // Passes a null content id, so removeLocalNotification deletes the whole matching record
        // and cancels its alarm instead of re-arming for the next id.
        removeLocalNotification(LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED, null, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1), disciplineName)
    }
    //endregion

    //region COURSE ALMOST FINISHED
    fun scheduleLastCourseInFieldNotification(courseId: String, disciplineName: String?) {
        // Course reminders are skipped entirely when FlavorUtils.isAppTestsConcours() returns
        // true; the matching removal has no such check.
        if (!FlavorUtils.isAppTestsConcours()) {
            scheduleLocalNotification(LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED, courseId, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1), disciplineName)
        }
    }

    fun removeLastCourseInDisciplineNotFinishedNotification(disciplineName: String?) {
        removeLocalNotification(LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED, null, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1), disciplineName)
    }
    //endregion

    //region QUIZ UNCOMPLETED
    fun scheduleQuizNotFinishedNotification(quizId: String) {

        scheduleLocalNotification(LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED, quizId, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1), null)
    }

    fun removeQuizNotFinishedNotification(quizId: String?) {
        // triggerAt is recomputed from the current time here, not taken from the time used when
        // the reminder was scheduled.
        removeLocalNotification(LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED, quizId, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1), null)
    }
    //endregion

    //region TEST UNCOMPLETED
    fun scheduleTestNotFinishedNotification(testId: String) {

        scheduleLocalNotification(LOCAL_NOTIFICATION_TEST_NOT_FINISHED, testId, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1), null)
    }

    fun removeTestNotFinishedNotification(testId: String?) {
        removeLocalNotification(LOCAL_NOTIFICATION_TEST_NOT_FINISHED, testId, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1), null)
    }
    //endregion

    //region COMMON
    private fun scheduleLocalNotification(typeIdentifier: Int, contentId: String, triggerAt: Long, descriptionLabelParam: String?) {

        if (!isLocalNotificationEnabled(typeIdentifier)) {
            return
        }

        val uniquePerHour = LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED == typeIdentifier || LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED == typeIdentifier

        var localNotificationWithTypeIdentifierAndTriggerAt = dbLocalNotificationsManager.getLocalNotification(typeIdentifier, triggerAt, uniquePerHour, descriptionLabelParam)
        if (localNotificationWithTypeIdentifierAndTriggerAt != null && localNotificationWithTypeIdentifierAndTriggerAt.objectIds?.isEmpty() != true) {
            if (!localNotificationWithTypeIdentifierAndTriggerAt.objectIds!!.contains(contentId)) {
                localNotificationWithTypeIdentifierAndTriggerAt.objectIds = ArrayList<String>(localNotificationWithTypeIdentifierAndTriggerAt.objectIds!!).apply {
                    this.add(contentId)
                }
                dbLocalNotificationsManager.storeLocalNotiication(localNotificationWithTypeIdentifierAndTriggerAt)
            }
            // Alarm and database was already updated so no need to do anything else
        } else {

            // The type code is stored as a string; restore and cancel parse it back with
            // Integer.valueOf.
            val localNotification = LocalNotification(typeIdentifier.toString(), triggerAt)
            localNotification.descriptionLabelParameter = descriptionLabelParam
            localNotification.objectIds = ArrayList<String>()
            localNotification.objectIds?.add(contentId)
            localNotification.isUniquePerHour = uniquePerHour

            // Store notification and to db and schedule alarm
            dbLocalNotificationsManager.storeLocalNotiication(localNotification)
            // The record is saved before the alarm is set; the alarm carries contentId and the
            // label as extras.
            createLocalNotificationForTime(typeIdentifier, contentId, triggerAt, descriptionLabelParam)
        }
    }

    /**
     * Removes one content id from the matching record. If ids remain and a non-null id was given,
     * the alarm is re-armed at the same time with the new first id and the record is saved;
     * otherwise the record is deleted and its alarm cancelled. Example: [q1, q2] minus q1 re-arms
     * with q2, while [q1] minus q1, or any call with a null id, deletes the record.
     */
    private fun removeLocalNotification(typeIdentifier: Int, contentId: String?, triggerAt: Long, descriptionLabelParam: String?) {

        if (!isLocalNotificationEnabled(typeIdentifier)) {
            return
        }

        val uniquePerHour = LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED == typeIdentifier || LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED == typeIdentifier

        val localNotificationWithTypeIdentifierAndTriggerAt = dbLocalNotificationsManager.getLocalNotification(typeIdentifier, triggerAt, uniquePerHour, descriptionLabelParam)
        if (localNotificationWithTypeIdentifierAndTriggerAt?.objectIds != null) {

            // Changes the record's list in place; the change reaches the database only through
            // storeLocalNotiication in the branch below.
            localNotificationWithTypeIdentifierAndTriggerAt.objectIds?.remove(contentId)

            if (localNotificationWithTypeIdentifierAndTriggerAt.objectIds?.isEmpty() != true && contentId != null) {

                // Schedule new alarm with next content id
                createLocalNotificationForTime(typeIdentifier, localNotificationWithTypeIdentifierAndTriggerAt.objectIds?.get(0)!!, triggerAt, localNotificationWithTypeIdentifierAndTriggerAt.descriptionLabelParameter)

                dbLocalNotificationsManager.storeLocalNotiication(localNotificationWithTypeIdentifierAndTriggerAt)
            } else {

                // Delete notification from db and delete alarm
                dbLocalNotificationsManager.deleteLocalNotification(typeIdentifier, triggerAt, uniquePerHour, descriptionLabelParam)

                // Cancel matches on request code and intent filter, not extras, so it finds the
                // alarm even though the record's list no longer holds the removed id.
                deleteLocalNotificationAlarm(localNotificationWithTypeIdentifierAndTriggerAt)
            }
        }
    }

    /**
     * Rebuilds alarms from stored records. Old records are purged first, then each future record
     * with ids is cancelled and re-armed with its first id. Records of one type share one request
     * code, so if several are still in the future, the one handled last holds the alarm. An
     * exception stops the loop and is only logged.
     */
    private fun restoreLocalNotificationsFromDatabase() {

        if (!isLocalNotificationEnabled(0)) {
            return
        }
        try {

            // Delete old notifications from db
            dbLocalNotificationsManager.deleteOldNotifications()

            // Get all notifications from db and schedule alarm for the nex ones
            val now = System.currentTimeMillis()
            val allLocalNotifications = dbLocalNotificationsManager.getLocalNotificationList()
            for (localNotification in allLocalNotifications) {
                // when is in epoch milliseconds and compared with the time read once before the
                // loop; records at or before that time are skipped.
                if (localNotification.`when` > now && localNotification.objectIds?.isEmpty() != true) {
                    val objectId = localNotification.objectIds!![0]

                    deleteLocalNotificationAlarm(localNotification)

                    createLocalNotificationForTime(Integer.valueOf(localNotification.typeIdentifier), objectId, localNotification.`when`, localNotification.descriptionLabelParameter)
                }
            }
        } catch (e: Exception) {
            Timber.e("Error restoring local notifications from database")
        }
    }

    /**
     * Arms a content reminder: the same broadcast intent as the fixed reminders plus the content
     * id and label extras. The request code is the type code, so at most one alarm per type is
     * pending, and a later call for that type replaces the earlier alarm and its extras.
     */
    private fun createLocalNotificationForTime(typeIdentifier: Int, contentId: String?, triggerAt: Long, descriptionLabelParam: String?) {
        if (!isLocalNotificationEnabled(typeIdentifier)) {
            return
        }

        val intent = createNotificationIntent(typeIdentifier)
        intent.putExtra(EXTRA_CONTENT_ID, contentId)
        intent.putExtra(EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL, descriptionLabelParam)

        val notificationBroadcastPendingIntent = PendingIntent.getBroadcast(context, typeIdentifier, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, notificationBroadcastPendingIntent)
    }

    /**
     * Rebuilds the PendingIntent that the scheduling path used so that its alarm can be cancelled;
     * the extras set here do not affect which alarm is matched.
     */
    private fun deleteLocalNotificationAlarm(localNotification: LocalNotification) {

        val typeIdentifier = Integer.valueOf(localNotification.typeIdentifier)
        val intent = createNotificationIntent(typeIdentifier)
        if (localNotification.objectIds?.isEmpty() == false) {
            intent.putExtra(EXTRA_CONTENT_ID, localNotification.objectIds?.get(0))
        }
        if (localNotification.descriptionLabelParameter != null) {
            intent.putExtra(EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL, localNotification.descriptionLabelParameter)
        }
        val notificationBroadcastPendingIntent = PendingIntent.getBroadcast(context, typeIdentifier, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManager.cancel(notificationBroadcastPendingIntent)
    }
    //endregion

    fun manageLocalNotifications(appStarted: Boolean) {

        // Runs the setup on an io thread and delivers the result on the main thread; an exception
        // thrown inside doManageLocalNotifications reaches onError and is logged. The Disposable
        // is not kept, so the caller cannot cancel the work once it has started.
        Observable.create<Boolean> {
            doManageLocalNotifications(appStarted)
            it.onNext(true)
            it.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object: Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: Boolean) {
            }

            override fun onError(e: Throwable) {
                Timber.e("Error while initializing local notifications")
            }

            override fun onComplete() {
                Timber.i("Finished initializing local notifications")
            }
        })
    }

    /**
     * The channel is created on every call, even when reminders are disabled. The HasLaunchedOnce
     * preference is only read here, so as long as it stays false, each run sets the welcome, day
     * 30 and partner reminders again, counted from that run.
     */
    private fun doManageLocalNotifications(appStarted: Boolean) {

        createDefaultChannel(context)

        if (isLocalNotificationEnabled(0)) {
            scheduleLocalNotificationsForInactivity()
            deleteLocalNotificationForDay30AfterFirstInstalling()
            if (!SharedPreferencesUtils.getSharedPreferences(context).getBoolean("com.jaldevan.balthazar.android.core.application.HasLaunchedOnce", false)) {
                scheduleLocalNotificationForWelcome()
                scheduleLocalNotificationForDay30AfterFirstInstalling()
                scheduleLocalNotificationForPartner()
            }

            scheduleLocalNotificationProifilingWithoutContactAcceptance()

            // Runs after the fixed reminders; database records use the content type codes, which
            // differ from the fixed request codes, so these alarms do not replace those.
            restoreLocalNotificationsFromDatabase()
            scheduleLocalNotificationForSharing()

            if (appStarted) {
                scheduleLocalNotificationsForTraining()
            }
        }
    }
}
