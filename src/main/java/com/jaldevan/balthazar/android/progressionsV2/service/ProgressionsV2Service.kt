/*
 * Keeps locally stored progressions in sync with the backend through a set of registered
 * providers. syncPendingProgressions gathers each provider's pending entries, drops ids already in
 * flight and posts the rest, then tells every provider which ids went through.
 * sendAndGetProgressions chains a push with a fetch and stores the fetched list into every
 * provider on the IO dispatcher. lastSentProgressions is shared state between overlapping syncs.
 * Forced-offline mode, and not being logged in for pushes, short-circuit to success without any
 * request.
 */
package com.jaldevan.balthazar.android.progressionsV2.service

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ProgressionsV2Service private constructor(
    val userSessionManager: UserSessionManager,
    val appConfigurationService: IAppConfigurationService,
    val networkManager: NetworkManager,
) {


    var progressionsProviders: MutableSet<IProgressionsV2Provider> = HashSet()
    /**
     * Ids of progressions in a post that has not answered yet: added before the request and
     * removed in both callbacks, so a sync started meanwhile skips them.
     */
    var lastSentProgressions: MutableSet<Long> = HashSet()
    private val dispatcherDatabaseOperations: CoroutineDispatcher = Dispatchers.IO


    companion object {

        @Volatile
        private var sInstance: ProgressionsV2Service? = null

        @Synchronized
        fun getInstance(
            userSessionManager: UserSessionManager,
            appConfigurationService: IAppConfigurationService,
            networkManager: NetworkManager,
        ): ProgressionsV2Service {
            // The first call builds the single instance; arguments passed on later calls are
            // ignored.
            return sInstance ?: ProgressionsV2Service(
                userSessionManager,
                appConfigurationService,
                networkManager
            ).also { sInstance = it }
        }
    }

    /**
     * A null list becomes an empty list and null elements are dropped; every provider receives the
     * same filtered list.
     */
    fun onProgressionsListFetched(allProgressionsFromBackend: List<ProgressionV2?>?) {
        progressionsProviders.forEach { provider ->
            provider.storeProgressions(allProgressionsFromBackend?.filterNotNull() ?: emptyList())
        }
    }


    fun sendAndGetProgressions(
        coroutineScope: CoroutineScope,
        onSuccess: () -> Unit = {},
        onFailure: (Error) -> Unit = {},
    ) {
        if (userSessionManager.isForceOfflineProgressionsEnabled.not()) {
            // The fetch only starts after the pending push succeeds; a push failure reaches
            // onFailure and no fetch is made.
            syncPendingProgressions(
                {

                    networkManager.getProgressionV2List(object :
                        NetworkCallback<List<ProgressionV2>> {
                        override fun onSuccess(response: List<ProgressionV2>?) {
                            coroutineScope.launch {
                                // store the fetched progressions off the main thread
                                withContext(dispatcherDatabaseOperations) {
                                    onProgressionsListFetched(response)
                                }
                                // Runs after storing has finished, back in the context of the
                                // given scope.
                                onSuccess()
                            }
                        }

                        override fun onError(error: Error) {
                            onFailure(error!!)
                        }
                    })

                },
                {
                    onFailure(it)
                }
            )
        } else {
            onSuccess()
        }
    }


    fun syncPendingProgressions(onSuccess: () -> Unit = {}, onFailure: (Error) -> Unit = {}) {
        try {
            // Provider order is kept; if two providers return the same id, the later provider's
            // value replaces the earlier one.
            val progressionsToSent = LinkedHashMap<Long, ProgressionV2?>()

            progressionsProviders.forEach { provider ->
                progressionsToSent.putAll(provider.getProgressionsToSync())
            }

            // do not include progressions that are currently being sent
            val toBeSentNow = progressionsToSent.filter { (id, _) ->
                id !in lastSentProgressions
            }

            // Example: pending ids 1, 2, 3 while 2 is still in flight, so only ids 1 and 3 are
            // passed on.
            doSendProgressions(toBeSentNow, onSuccess, onFailure)

        } catch (e: Exception) {
            // Any exception here is logged and reported to the failure callback.
            Timber.e("Could not sent progressions v2")
            onFailure(Error(null, e.message))
        }
    }


    private fun doSendProgressions(
        progressionsToSent: Map<Long, ProgressionV2?>,
        onSuccess: () -> Unit,
        onFailure: (Error) -> Unit,
    ) {
        // Forced offline or logged out means nothing is marked in flight or posted, and success is
        // reported.
        if (userSessionManager.isForceOfflineProgressionsEnabled.not()
            // no need to sync progressions if we are not logged in
            && userSessionManager.isLoggedIn
        ) {
            // Every key is marked, including keys whose value is null, so with {1: A, 2: null}
            // only A is posted but both 1 and 2 are reported as synchronized on success.
            lastSentProgressions.addAll(progressionsToSent.keys)
            val toBeSentNow = progressionsToSent.values.filterNotNull().toList()

            // With no non-null progression, no request is made and success is reported directly.
            if (toBeSentNow.isNotEmpty()) {

                toBeSentNow.forEach { progression ->
                    completeForCommonProperties(progression)
                }

                networkManager.postProgressionV2List(toBeSentNow, object : NetworkCallback<Void> {
                    override fun onSuccess(response: Void?) {
                        // Providers hear about the synchronized ids before those ids are released
                        // from the in-flight set.
                        progressionsProviders.forEach { it.onProgressionsSynchronized(progressionsToSent.keys.toList()) }
                        lastSentProgressions.removeAll(progressionsToSent.keys)
                        onSuccess()
                    }

                    override fun onError(error: Error) {
                        lastSentProgressions.removeAll(progressionsToSent.keys)
                        onFailure(error!!)
                    }
                })
            } else {
                onSuccess()
            }
        } else {
            onSuccess()
        }
    }


    fun deleteAllProgressions() {
        progressionsProviders.forEach { it.deleteProgressions() }
    }

    fun registerProvider(progressionProvider: IProgressionsV2Provider) {
        progressionsProviders.add(progressionProvider)
    }

    /**
     * Mutates the progression in place, filling member with the logged-in member id only when it
     * is empty.
     */
    private fun completeForCommonProperties(progressionV2: ProgressionV2?) {
        if (progressionV2 != null && TextUtils.isEmpty(progressionV2.member)) progressionV2.member =
            userSessionManager.getLoggedMemberId()
    }


}
