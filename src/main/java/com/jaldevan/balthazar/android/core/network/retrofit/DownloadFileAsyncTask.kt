/*
 * Runs a blocking download of one URL through the content web service on an AsyncTask worker
 * thread and writes the body to the destination file. The boolean result is then delivered on the
 * main thread to either the success lambda or the error lambda, never both.
 */
package com.jaldevan.balthazar.android.core.network.retrofit

import android.os.AsyncTask

import com.jaldevan.balthazar.android.core.network.webservices.ContentApiWebService
import com.jaldevan.balthazar.android.core.utils.file.FileUtils

import java.io.File

import timber.log.Timber

/**
 * Downloads any arbitrary file at a given URL.
 */
class DownloadFileAsyncTask(
        private val apiWebService: ContentApiWebService,
        private val fileUrl: String,
        private val destFile: File,
        private val onSuccess: () -> Unit,
        private val onError: () -> Unit) : AsyncTask<Void, Void, Boolean>() {
    /**
     * Every failure path leaves the result false so that onError fires: a null call, a non-2xx
     * status, a null body or a thrown exception.
     */
    override fun doInBackground(vararg params: Void): Boolean {
        var fileDownloaded = false
        val call = apiWebService.downloadFile(fileUrl)

        try {
            val response = call?.execute() ?: return false

            if (response.isSuccessful) {
                fileDownloaded = FileUtils.writeInputStreamToFile(response.body()!!.byteStream(),
                        destFile)
            }
        } catch (e: Exception) {
            Timber.w(e, "Error while downloading file at: %s", fileUrl)
        }

        return fileDownloaded
    }

    override fun onPostExecute(fileDownloaded: Boolean) = when (fileDownloaded) {
        true -> onFileDownloadSuccess()
        false -> onFileDownloadError()
    }

    private fun onFileDownloadSuccess() {
        onSuccess()
    }

    private fun onFileDownloadError() {
        onError()
    }
}
