// Stand-in for the purchase SDK io.fenteno, which no registry serves here: its core state.
package io.fenteno.managers

import android.content.Context
import java.io.File

/** Whether the SDK was built, its context, and what it keeps between calls. */
object PLYManager {
    @Volatile
    internal var context: Context? = null

    /** Small values the SDK remembers. */
    val storage = PLYStorage()

    fun isInitialized(): Boolean = context != null

    /** The SDK's cache folder (in the app's cache dir once initialized). */
    fun getCacheDir(): File = File(context?.cacheDir ?: File(System.getProperty("java.io.tmpdir")), "fenteno")

    class PLYStorage internal constructor() {
        /** When the subscriptions were last fetched (ms since the epoch), or null to fetch again. */
        @Volatile
        var lastCallSubscription: Long? = null
            private set

        fun setLastCallSubscription(date: Long?) {
            lastCallSubscription = date
        }
    }
}
