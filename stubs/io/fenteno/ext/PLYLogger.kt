// Stand-in for the purchase SDK io.fenteno, which no registry serves here: its logger.
package io.fenteno.ext

import android.util.Log

/** Logs to logcat at or above the level set by the builder (WARN by default). */
object PLYLogger {
    private const val TAG = "Fenteno"
    internal var level: LogLevel = LogLevel.WARN

    fun log(message: String, error: Throwable? = null, level: LogLevel = LogLevel.DEBUG) {
        if (level.ordinal < this.level.ordinal) return
        when (level) {
            LogLevel.DEBUG -> Log.d(TAG, message, error)
            LogLevel.INFO -> Log.i(TAG, message, error)
            LogLevel.WARN -> Log.w(TAG, message, error)
            LogLevel.ERROR -> Log.e(TAG, message, error)
        }
    }

    /** The SDK's own messages. */
    fun internalLog(message: String, error: Throwable? = null, level: LogLevel = LogLevel.DEBUG) = log(message, error, level)

    fun e(message: String, error: Throwable? = null) = log(message, error, LogLevel.ERROR)
}
