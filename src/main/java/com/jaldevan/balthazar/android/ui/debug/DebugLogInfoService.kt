package com.jaldevan.balthazar.android.ui.debug

import android.content.Context
import android.content.Intent
import android.os.Build
import timber.log.Timber
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Gathers this process's recent logcat lines with the device and app versions, and hands them to
 * a sharing app (mail...). additionalInfos are added as lines before the logs.
 */
class DebugLogInfoService(private val appName: String, private val additionalInfos: List<String>) {

    fun sendLogs(context: Context) {
        val report = StringBuilder()
        report.appendLine("$appName ${getAppVersion(context)}")
        report.appendLine("Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}) - ${Build.MANUFACTURER} ${Build.MODEL}")
        additionalInfos.forEach { report.appendLine(it) }
        report.appendLine()
        report.append(readProcessLogs())

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "$appName - logs")
            putExtra(Intent.EXTRA_TEXT, report.toString())
        }
        context.startActivity(Intent.createChooser(intent, "$appName - logs").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun getAppVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * The last MAX_LOG_LINES lines logcat keeps for this process; empty if logcat cannot be read.
     */
    private fun readProcessLogs(): String {
        return try {
            val process = Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-t", MAX_LOG_LINES.toString(), "--pid", android.os.Process.myPid().toString()))
            BufferedReader(InputStreamReader(process.inputStream)).use { it.readText() }
        } catch (e: Exception) {
            Timber.e("Could not read logs")
            ""
        }
    }

    companion object {
        private const val MAX_LOG_LINES = 2000
    }
}
