/*
 * Debug screen that reads one file from the content cache directory off the main thread and shows
 * it HTML-escaped in a web view. start() puts the model's storage file name in the intent.
 * onCreate reads the name back and shows a spinner. Once the read ends, it replaces the spinner
 * with the file text or a fixed message.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.file.IFileContentStorageModel
import com.jaldevan.balthazar.android.databinding.ActivityDebugFileContentBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File

/**
 * Shows the raw JSON of one content cache file, named by its storage file name.
 */
class DebugFileContentActivity : BaseActivity() {

    private lateinit var binding: ActivityDebugFileContentBinding

    override fun isConnectedActivity(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebugFileContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra becomes an empty name, which the check below treats as no file, so the
        // directory itself is never read.
        val fileName = intent?.getStringExtra(EXTRA_FILE_NAME).orEmpty()
        binding.txtTitle.text = "/$fileName"
        binding.progressBar.visibility = View.VISIBLE
        lifecycleScope.launch {
            // The read runs on the IO dispatcher. The lifecycleScope coroutine resumes on the main
            // thread, so the views below are touched there.
            val content = withContext(Dispatchers.IO) {
                try {
                    val file = File(FileContentStorage.getContentCacheFilesDir(this@DebugFileContentActivity), fileName)
                    if (fileName.isNotEmpty() && file.exists()) file.readText() else "(no file)"
                } catch (e: Exception) {
                    Timber.e("Could not read file $fileName")
                    "(unreadable file)"
                }
            }
            binding.progressBar.visibility = View.GONE
            // Escaping makes characters such as < and & in the JSON show as text. pre-wrap keeps
            // line breaks but wraps long lines. No base URL is given.
            binding.webView.loadDataWithBaseURL(null,
                "<html><body><pre style=\"white-space: pre-wrap;\">${TextUtils.htmlEncode(content)}</pre></body></html>",
                "text/html", "UTF-8", null)
        }
    }

    companion object {
        private const val EXTRA_FILE_NAME = "EXTRA_FILE_NAME"

        /**
         * Only the storage file name goes in the intent; the file is looked up again by that name
         * in the cache directory.
         */
        fun start(context: Context, fileContentStorageModel: IFileContentStorageModel) {
            context.startActivity(Intent(context, DebugFileContentActivity::class.java)
                .putExtra(EXTRA_FILE_NAME, fileContentStorageModel.storageFileName()))
        }
    }
}
