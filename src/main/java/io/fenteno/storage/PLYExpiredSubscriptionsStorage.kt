/*
 * Keeps the user's expired subscriptions in memory and mirrors them to a JSON file under the cache
 * directory, doing the disk work on the IO dispatcher. On first use the object creates the folder
 * and an empty file, but only if the manager is initialized. load reads the file back into the
 * list. set replaces the list, passes it to the session manager, schedules a save and records the
 * last subscription call date. Each save cancels the previous save job before launching a new one,
 * and close cancels the object's supervisor job.
 */
package io.fenteno.storage

import io.fenteno.common.PLYCoroutineScope
import io.fenteno.common.fentenoScope
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYEnvironment
import io.fenteno.ext.PLYLogger
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYSessionManager
import io.fenteno.models.PLYSubscriptionData
import io.fenteno.network.PLYJsonProvider
import io.fenteno.views.currentDate
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.encodeToStream

internal object PLYExpiredSubscriptionsStorage: PLYCoroutineScope {

    /**
     * Cancelled by close. Because this is a SupervisorJob, a failing child does not cancel its
     * siblings.
     */
    override val job: CompletableJob = SupervisorJob()

    /**
     * Lazy, so the cache directory is requested only when a file operation first needs it.
     */
    private val folder: File by lazy {
        File(PLYManager.getCacheDir(), "expired_subscriptions")
    }

    private const val FILE_NAME = "user_expired_subscriptions.json"
    private var expiredSubscriptions: MutableList<PLYSubscriptionData> = mutableListOf()
    /**
     * Becomes true after load finishes without throwing, even when no file exists.
     */
    private var fileRead = false

    init {
        fentenoScope.launch(Dispatchers.IO) {

            // If the manager is not initialized, neither the folder nor the file is created here.
            if (!PLYManager.isInitialized()) return@launch

            try {
                if (!folder.exists()) {
                    folder.mkdirs()
                }

                if (!hasFile()) {
                    File(folder, FILE_NAME).createNewFile()
                }

            } catch (e: Throwable) {
                PLYLogger.log(e.message ?: "Creating $FILE_NAME in $folder failed", e, LogLevel.INFO)
            }
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored list.
     */
    internal fun expiredSubscriptions() : List<PLYSubscriptionData> {
        return expiredSubscriptions.toList()
    }

    @Synchronized
    fun set(new: List<PLYSubscriptionData>) {
        expiredSubscriptions.clear()
        expiredSubscriptions = mutableListOf()
        expiredSubscriptions.addAll(new)
        PLYSessionManager.updateExpiredSubscriptionsStorage(new)
        // save only launches the write, so set returns before the file is written.
        save()

        // Any sandbox subscription resets the last call date
        if(new.isNotEmpty()) {
            if (new.any { it.data.environment == PLYEnvironment.SANDBOX }) {
                PLYManager.storage.setLastCallSubscription(null)
            } else {
                // An empty list, like a list with only non-sandbox entries, stamps the current
                // date.
                PLYManager.storage.setLastCallSubscription(currentDate)
            }
        } else {
            PLYManager.storage.setLastCallSubscription(currentDate)
        }
    }

    private var saveJob: Job? = null

    internal suspend fun load() {
        withContext(Dispatchers.IO) {
            try {
                val fileToRead = File(folder, FILE_NAME)
                // A missing file is not an error. The list stays as it is and fileRead still
                // becomes true.
                if (fileToRead.exists()) {
                    FileInputStream(fileToRead).use { input ->
                        readFromFile(input)
                    }
                }
                fileRead = true
            } catch (e: Throwable) {
                PLYLogger.internalLog(
                    e.message ?: "Loading expired subscriptions failed",
                    e,
                    LogLevel.ERROR
                )
            }
        }
    }

    private suspend fun readFromFile(input: FileInputStream?) {
        input ?: return
        try {
            val fileString = String(input.readBytes())
            // A blank file leaves the in-memory list untouched.
            if (fileString.isBlank()) return
            PLYJsonProvider.json.decodeFromString(ListSerializer(PLYSubscriptionData.serializer()), fileString)
        } catch (ex: Throwable) {
            PLYLogger.e("Error retrieving user expired subscriptions from cache", ex)
            // A decode failure is logged and gives null, so the let below is skipped and the
            // current list is kept.
            null
        }?.let { data ->
            expiredSubscriptions = mutableListOf()
            expiredSubscriptions.addAll(data.map { it })
        }
    }

    internal fun save() {
        // Cancelling the pending job stops a save that has not yet started. After quick successive
        // calls to set, the last list launched is the one written.
        saveJob?.let {
            it.cancel()
        }

        saveJob = launch(Dispatchers.IO) {
            try {
                val fileToWrite = File(folder, FILE_NAME)

                if (!fileToWrite.exists()) {
                    fileToWrite.createNewFile()
                }

                // FileOutputStream truncates the file, so each save rewrites the whole list.
                FileOutputStream(fileToWrite).use { output ->
                    saveInFile(output)
                }
            } catch (e: Throwable) {
                PLYLogger.internalLog(
                    e.message ?: "Saving expired subscriptions failed",
                    e,
                    LogLevel.ERROR
                )
            }
        }
    }

    /**
     * Synchronized on the same object monitor as set, so set cannot swap the list while it is
     * being encoded.
     */
    @Synchronized
    private fun saveInFile(output: FileOutputStream) {
        try {
            PLYJsonProvider.json.encodeToStream(ListSerializer(PLYSubscriptionData.serializer()), expiredSubscriptions, output)
        } catch (ex: Throwable) {
            PLYLogger.internalLog(ex.message ?: "Saving user expired subscriptions failed", ex, LogLevel.ERROR)
        }
    }

    private fun hasFile(): Boolean {
        // True only when the folder listing contains the file name. A null listing, such as for a
        // missing folder, gives false.
        return folder.list()?.filterNotNull()?.contains(FILE_NAME) == true
    }

    internal fun close() {
        // job is a val, so once it is cancelled here the same job cannot be restarted.
        job.cancel()
    }
}
