/*
 * Collects app events, stamps them with member, app and version data plus data from registered
 * module modifiers, and stores them through the database manager. It also decides when pending
 * events are posted. A post happens at once in debug sync mode, or when an event's associated
 * model and type match a trigger from setAppEventsTriggers. Otherwise a post happens once the
 * number of pending events reaches a threshold taken from the app configuration. lastSentEvents
 * holds the IDs of events in flight so overlapping posts skip them, and events are marked
 * synchronized only after a successful post. Helpers add session and education data to event maps
 * and measure the time between enter and exit events.
 */
package com.jaldevan.balthazar.android.appEvents.service

import android.content.Context
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.database.DBAppEventsManager
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.synchronization.AppEventsToSynchronizeStep
import com.jaldevan.balthazar.android.appEvents.synchronization.AppsEventsSynchronizationStep
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.appEvents.createAppStartSessionEvent
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.Locale
import kotlin.math.max
import timber.log.Timber

private const val PARAM_WORKING_SESSION_ID = "WorkingSessionId"

private const val PARAM_LEVEL_OF_EDUCATION = "LevelOfEducation"

private const val ID_NONE = "noContentId"

class AppEventsService private constructor(
        private val appContext: Context,
        val userSessionManager: UserSessionManager,
        val sharedPreferencesUtils: SharedPreferencesUtils,
        val appConfigurationService: IAppConfigurationService,
        val networkManager: NetworkManager,
        val contentDatasource: ILibraryBookContentDatasource,
        private val appEventsEnabled : Boolean,
        val appVersionName: String) : IService,
    IUserDataSynchronizationStepsProvider, IDataProviderWithStorage {

    companion object {
        private const val DEBUG = false
        private const val APP_EVENT_SENT_EVERY_DEFAULT = 100

        @Volatile
        private var sInstance: AppEventsService? = null

        /**
         * The first call creates the instance and every later call returns it, ignoring its
         * arguments. Settings such as appEventsEnabled and appVersionName are therefore fixed by
         * the first caller. Only the application context of the passed context is kept.
         */
        @Synchronized
        fun getInstance(appContext: Context, userSessionManager: UserSessionManager,
                        sharedPreferencesUtils: SharedPreferencesUtils,
                        appConfigurationService: IAppConfigurationService,
                        networkManager: NetworkManager,
                        contentDatasource: ILibraryBookContentDatasource,
                        appEventsEnabled : Boolean, appVersionName: String): AppEventsService {
            return sInstance ?: AppEventsService(appContext.applicationContext,
                userSessionManager, sharedPreferencesUtils,
                appConfigurationService, networkManager, contentDatasource, appEventsEnabled, appVersionName).also{ sInstance = it}
        }
    }

    /**
     * Fetched from DBAppEventsManager on first use rather than at construction.
     */
    internal val dbAppEventManager: DBAppEventsManager by lazy{
        DBAppEventsManager.getInstance(appContext.applicationContext, userSessionManager)
    }
    /**
     * IDs of events handed to postAppEventsList whose callback has not yet returned. Both send
     * paths leave these IDs out, so one event is not posted twice at the same time.
     */
    var lastSentEvents: MutableSet<Long> = HashSet()
    /**
     * Enter events cached under the key "<eventType>_<contentId>". They are checked before the
     * database when elapsed time is measured.
     */
    var lastEnterEventsMap: MutableMap<String, AppEvent> = LinkedHashMap()
    /**
     * Session ID that addWorkingSessionIdData attaches to events; an empty value makes that method
     * search for a stored session start event.
     */
    var workingSessionId : String = ""
    /**
     * Lowercased (model, type) pairs set by setAppEventsTriggers; an event matching one of them
     * causes an immediate post.
     */
    private val associatedModelAndTypesToSyncRealTime = mutableListOf<Pair<String, String>>()
    /**
     * A set, so registering an equal modifier twice still runs it only once per event.
     */
    private val modulesAppEventModifiers =  mutableSetOf<DataModuleAppEventModifier>()
    /**
     * When true, every tracked batch is posted straight away, limited to events that were not
     * already pending before the batch was added.
     */
    private var debugSyncImmediately = false

    override fun deleteStoredData() {
        dbAppEventManager.deleteStoredData()
    }

    fun addDataModuleAppEventModifier(modifier: DataModuleAppEventModifier){
        modulesAppEventModifiers.add(modifier)
    }

    /**
     * Does nothing when app events are disabled. Every event is stamped first, then only events
     * with a non-empty member and appId are kept. The immediate-sync decision is made on the whole
     * list, before filtering.
     */
    fun trackAppEvents(appEventsList: List<AppEvent>) {
        if (appEventsEnabled) {
            for (event in appEventsList) {
                completeAppEventForCommonProperties(event)
                completeAppEventForModule(event)
            }
            val filteredAppEventList = mutableListOf<AppEvent>()

            for (appEvent in appEventsList) {
                val validAppEvent = !TextUtils.isEmpty(appEvent.member) && !TextUtils.isEmpty(appEvent.appId)
                if (validAppEvent) filteredAppEventList.add(appEvent)
            }
            addAppEventsList(filteredAppEventList, shouldSyncImmediately(appEventsList))
        }
    }

    /**
     * The event is stamped even when app events are disabled, because the enabled check comes
     * afterwards. It is stored only if it has a non-empty member and appId.
     */
    fun trackAppEvent(appEvent: AppEvent?) {
        completeAppEventForCommonProperties(appEvent)
        completeAppEventForModule(appEvent)

        if (appEvent != null && appEventsEnabled && !TextUtils.isEmpty(appEvent.member) && !TextUtils.isEmpty(appEvent.appId)) {
            Timber.i("app event = %s", appEvent.toString())
            addAppEventsList(listOf(appEvent), shouldSyncImmediately(listOf(appEvent)))
        }
    }

    /**
     * Replaces the whole trigger list. Each entry is split on dots and its first two parts are
     * kept in lower case. "Content.Open" gives (content, open), "A.B.C" gives (a, b), and
     * "Content" or ".Open" is ignored.
     */
    fun setAppEventsTriggers(appEventTriggers: List<String>) {
        associatedModelAndTypesToSyncRealTime.clear()
        for (appEventTrigger in appEventTriggers) {
            val parts = appEventTrigger.split(".")
            val model = parts.getOrNull(0)
            val type = parts.getOrNull(1)
            if (model?.isNotEmpty() == true && type?.isNotEmpty() == true){
                val formattedModel = model.lowercase(Locale.ENGLISH);
                val formattedType = type.lowercase(Locale.ENGLISH);
                associatedModelAndTypesToSyncRealTime.add(Pair(formattedModel, formattedType))
            }
        }
    }

    /**
     * True when any event's associated model API value and event type, both lowercased, equal a
     * trigger pair. Events missing either part never match, because every stored pair holds two
     * non-empty strings.
     */
    private fun checkContainsAppEventsToSyncImmediately(appEventList: List<AppEvent>?): Boolean {
        if (associatedModelAndTypesToSyncRealTime.isEmpty() || appEventList == null) return false
        return appEventList.any { appEvent ->
            val model = appEvent.associatedModel?.apiValue?.lowercase(Locale.ENGLISH)
            val type = appEvent.eventType?.lowercase(Locale.ENGLISH)
            return@any associatedModelAndTypesToSyncRealTime.contains(Pair(model, type))
        }
    }

    /**
     * Stores the batch, then either posts at once or compares the pending count with a threshold.
     * isImmediate says whether the new events themselves matched a trigger.
     */
    private fun addAppEventsList(appEventList: List<AppEvent>?, isImmediate: Boolean) {
        if (appEventList.isNullOrEmpty()) return
        var shouldSyncImmediately = isImmediate
        //Because we can have some data old unsynced stored in database with the associated Model, create this local DB
        //variable before adding the new events to have a way to consider them again if we have to synced them immediately
        //This applies only if app event triggers are setup and if we try to sync the data right away
        var alreadyEventsStored: Map<Long, AppEvent> = HashMap()

        // When the new events matched no trigger but triggers exist, the events already pending in
        // the database are checked instead, so an earlier unsent triggered event still causes a
        // post. In debug mode the pending set is captured before the insert so the difference can
        // be taken afterwards.
        if ((!isImmediate && associatedModelAndTypesToSyncRealTime.isNotEmpty()) || debugSyncImmediately) {
            alreadyEventsStored = dbAppEventManager.getAppEventsToSynchronize()
            //Check if this appEvent needs to be synced directly after adding it to the database
            shouldSyncImmediately = checkContainsAppEventsToSyncImmediately(alreadyEventsStored.values.filterNotNull()) || debugSyncImmediately
        }

        // Duplicates within the batch are removed by AppEvent.getDistinctAppEvents before the
        // events are stored.
        val uniqueAppEvents = AppEvent.getDistinctAppEvents(appEventList)
        dbAppEventManager.addAppEvents(uniqueAppEvents)

        if (shouldSyncImmediately) {
            // Read again after the insert so the newly stored events are included along with their
            // database IDs.
            val appEventsToSynchronize = dbAppEventManager.getAppEventsToSynchronize()

            //Calculate the difference between existing app events and new app events
            val eventsToSend: MutableMap<Long, AppEvent> = HashMap()
            // Debug mode sends only the rows added by this insert. Otherwise every pending event
            // is sent, older ones included.
            if (debugSyncImmediately) {
                for ((key, value) in appEventsToSynchronize) {
                    if (!alreadyEventsStored.containsKey(key)) eventsToSend[key]  = value
                }
            } else {
                eventsToSend.putAll(appEventsToSynchronize)
            }

            //Exclude the ones which are currently sending
            val appEventsToSend: MutableMap<Long, AppEvent> = LinkedHashMap()
            for (appEventEntry in eventsToSend.entries) {
                if (!lastSentEvents.contains(appEventEntry.key)) {
                    appEventsToSend[appEventEntry.key] = appEventEntry.value
                }
            }
            doSendAppEvents(appEventsToSend)
        } else {
            //Not sync now but check current limit
            try {
                // Threshold path: pending events that are not in flight are counted and posted
                // together once there are at least sendEvery of them.
                val appEventsToSend = dbAppEventManager.getAppEventsToSynchronize().toMutableMap()

                //Exclude the ones which are currently sending
                val appEventsFiltered: MutableMap<Long, AppEvent> = LinkedHashMap()
                for (appEventEntry in appEventsToSend.entries) {
                    if (!lastSentEvents.contains(appEventEntry.key)) {
                        appEventsFiltered[appEventEntry.key] = appEventEntry.value
                    }
                }
                val configuration = appConfigurationService.getAppConfiguration()
                // sendEvery is a tenth of the configured limit, so a limit of 500 gives 50. A
                // limit below 10, or no configuration, gives 0 and falls back to 100.
                var sendEvery = (configuration?.multiAppEventsLimit ?: 0) / 10
                if (sendEvery < 1) {
                    sendEvery = APP_EVENT_SENT_EVERY_DEFAULT
                }
                if (appEventsFiltered.size >= sendEvery) {
                    doSendAppEvents(appEventsFiltered)
                }
            } catch (e: Exception) {
                // Any failure while reading pending events or the configuration is only logged;
                // the events stay stored for a later post.
                Timber.e( "Could not sent app events after limit")
            }
        }
    }

    /**
     * Skipped when offline app events are forced, which leaves the events in the database. IDs are
     * marked in flight before the request and released on success or error. Only success marks
     * them synchronized, so failed events are sent again by a later post.
     */
    private fun doSendAppEvents(appEventToSent: Map<Long, AppEvent>) {
        if (userSessionManager.isForceOfflineAppEventsEnabled) return
        lastSentEvents.addAll(appEventToSent.keys)
        networkManager.postAppEventsList(ArrayList(appEventToSent.values), object : NetworkCallback<Void> {
            override fun onSuccess(response: Void?) {
                dbAppEventManager.onAppEventsSynchronized(ArrayList(appEventToSent.keys))
                lastSentEvents.removeAll(appEventToSent.keys)
            }

            override fun onError(error: Error) {
                lastSentEvents.removeAll(appEventToSent.keys)
            }
        })
    }

    /**
     * Runs the pending-events step on the IO scheduler, only when a user is logged in and events
     * are not forced offline. The step has no listener, and the observable completes as soon as
     * startStep returns. Anything thrown inside is only logged through onError.
     */
    fun syncPendingAppEventsAsync() {
        if (userSessionManager.isLoggedIn && !userSessionManager.isForceOfflineAppEventsEnabled) {
            val observable: Observable<Boolean> = Observable.create { emitter ->
                val step = AppEventsToSynchronizeStep(null, networkManager, dbAppEventManager, userSessionManager)
                step.startStep(null)
                emitter.onNext(true)
                emitter.onComplete()
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(aBoolean: Boolean) {}
                override fun onError(e: Throwable) {
                    Timber.e("Error sending pending app events")
                }

                override fun onComplete() {}
            })
        }
    }

    private fun shouldSyncImmediately(appEvents: List<AppEvent>): Boolean {
        return debugSyncImmediately || checkContainsAppEventsToSyncImmediately(appEvents)
    }

    /**
     * Adds the combined post-then-fetch step only when getDataAfterPost is true; otherwise this
     * feature adds no step.
     */
    override fun addUserDataSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, listener: SynchronizationStepListener?, getDataAfterPost: Boolean) {
        if (synchroStepList != null && getDataAfterPost) {
            synchroStepList.add(AppsEventsSynchronizationStep(listener, networkManager, dbAppEventManager, userSessionManager,  true))
        }
    }

    /**
     * Overwrites any member, appId and appVersion the caller set. They become the logged member,
     * the stored multi-app ID and this service's version name.
     */
    private fun completeAppEventForCommonProperties(appEvent: AppEvent?) {
        appEvent?.member = userSessionManager.getLoggedMemberId()
        appEvent?.appId =  sharedPreferencesUtils.getMultiAppId()
        appEvent?.appVersion = appVersionName
    }

    /**
     * Runs after the common properties are set and follows the set's iteration order, so modifiers
     * can read or override those properties.
     */
    private fun completeAppEventForModule(appEvent: AppEvent?) {
        appEvent?.let { event ->
            for (modifier in modulesAppEventModifiers){
                modifier.addDataToAppEvent(event)
            }
        }
    }

    /**
     * A null or empty ID becomes "noContentId", the same content ID used when looking up session
     * start events.
     */
    fun getSafeContentId(contentId: String?): String? {
        return if (TextUtils.isEmpty(contentId)) {
            "noContentId"
        } else contentId
    }

    /**
     * Adds LevelOfEducation only when the profile value for that field is a non-empty String;
     * values of any other type are ignored.
     */
    fun addLevelOfEducationData(eventData: MutableMap<String, in Any>) {
        val levelOfEducation = UserProfileUtils.getValueIdForField(userSessionManager.loggedUser, "levelOfEducation")
        if (levelOfEducation is String && !TextUtils.isEmpty(levelOfEducation)) {
            eventData["LevelOfEducation"] = levelOfEducation
        }
    }

    /**
     * Looks for a session ID in three places. First the workingSessionId field, then the SessionId
     * entry of the first stored SessionStart event with content ID "noContentId". Last, it tracks
     * a new start session event and reads the field again. Only null is skipped at the end, so an
     * empty field value is still written.
     */
    fun addWorkingSessionIdData(eventData: MutableMap<String, in Any>) {
        var workingSessionId: String? = this.workingSessionId
        if (TextUtils.isEmpty(workingSessionId)) {
            val appStartSession = dbAppEventManager.getAppEventsByTypeAndContentId("SessionStart", "noContentId").firstOrNull()
            workingSessionId = appStartSession?.eventData?.get("SessionId") as? String
        }
        if (TextUtils.isEmpty(workingSessionId)) {
            Timber.e("No App Session found, create one")
            trackAppEvent(createAppStartSessionEvent())
            workingSessionId = this.workingSessionId
        }
        if (workingSessionId != null) {
            eventData["WorkingSessionId"] = workingSessionId
        }
    }

    /**
     * Returns the parent category's content type API value when it is non-empty. Otherwise it
     * returns the CATEGORY type's value, or an empty string.
     */
    fun getParentTypeForContent(parentCategory: Category?): String {
        if (!TextUtils.isEmpty(parentCategory?.contentType?.apiValue())) {
            return parentCategory?.contentType?.apiValue() ?: ContentChildType.CATEGORY.apiValue() ?: ""
        }
        return ContentChildType.CATEGORY.apiValue() ?: ""
    }

    /**
     * Returns the seconds from the matching enter event to exitEventDate. It returns null when no
     * enter event with a date is found or any step throws. A cached enter event is used without
     * checking sessionId. Otherwise it takes the first stored event of that type and content whose
     * eventData[sessionIdParamName] equals sessionId, or simply the first one when sessionId is
     * null. Example: a start at 10:00:00.000 and an exit at 10:00:05.500 give 5.5, and an exit
     * before the start gives 0.
     */
    internal fun getElapsedTimeBetweenEnterAndExitEvents(exitEventDate: Date, enterEventType: String?, contentId: String?, sessionId: String?, sessionIdParamName: String?): Float? {
        try {
            val key = getKeyForEnterEventsMap(enterEventType, contentId)
            var startEvent = lastEnterEventsMap[key]
            if (startEvent == null) {
                val enterEventList = dbAppEventManager.getAppEventsByTypeAndContentId(enterEventType, contentId)
                if (enterEventList.isNotEmpty()) {
                    for (appEvent in enterEventList) {
                        if (sessionId == null || sessionId == appEvent.eventData?.get(sessionIdParamName)) {
                            startEvent = appEvent
                            break
                        }
                    }
                }
            }
            if (startEvent?.eventDate != null) {
                val time = exitEventDate.time - startEvent.eventDate!!.time
                return max(0.0f, time / 1000.0f)
            }
        } catch (e: Exception) {
            Timber.e ("Failed retrieve elapsed time between events")
        }
        return null
    }

    /**
     * Uses the same rule as the database branch of getElapsedTimeBetweenEnterAndExitEvents. It
     * returns the first stored event whose session parameter equals sessionId, or the first event
     * when sessionId is null.
     */
    internal fun getMatchingAppEventForSession(eventType: String?,  contentId: String?, sessionIdParamName: String, sessionId: String?): AppEvent? {
        val enterEventList = dbAppEventManager.getAppEventsByTypeAndContentId(eventType, contentId)
        if (enterEventList.isNotEmpty()) {
            for (appEvent in enterEventList) {
                if (sessionId == null || sessionId == appEvent.eventData?.get(sessionIdParamName)) {
                    return appEvent
                }
            }
        }
        return null
    }

    /**
     * A null part is written as "null", so type "Enter" with a null content ID gives "Enter_null".
     */
    private fun getKeyForEnterEventsMap(appEventType: String?, appEventContentId: String?): String {
        return "${appEventType}_${appEventContentId}"
    }

    /**
     * A later enter event with the same type and content replaces the earlier one.
     */
    internal fun addEnterAppEventToMap(appEvent: AppEvent) {
        lastEnterEventsMap[getKeyForEnterEventsMap(appEvent.eventType, appEvent.contentId)] = appEvent
    }

    internal fun removeEnterEventFromMap(startEventType: String, appEventContentId: String?) {
        lastEnterEventsMap.remove(getKeyForEnterEventsMap(startEventType, appEventContentId))
    }

    fun getAppEventsByTypeAndContentId(eventType: String?, contentId: String?): List<AppEvent> {
        return dbAppEventManager.getAppEventsByTypeAndContentId(eventType, contentId)
    }

    fun setDebugModeSyncImmediately(debug: Boolean) {
        debugSyncImmediately = debug
    }
}
