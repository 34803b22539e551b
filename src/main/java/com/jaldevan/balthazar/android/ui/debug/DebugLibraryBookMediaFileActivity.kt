/*
 * Debug screen that lists library books and, on a tap, packs the chosen book's medium files and
 * their thumbnails into a zip in the public Downloads folder. Below Android 13 (TIRAMISU),
 * onCreate first asks for WRITE_EXTERNAL_STORAGE, and the list is built only once that is granted;
 * from 13 on it is built at once. A click shows the progress bar and passes the cleaned title and
 * the id to getMedia. getMedia works on GlobalScope, off the main thread, and hides the bar again
 * through runOnUiThread.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.databinding.ActivityDebugLibrarybookMediafileBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.Normalizer
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class DebugLibraryBookMediaFileActivity : BaseMvpActivity<Mvp.IPresenter<*>>() {

    /**
     * Runs when the user answers the prompt; on denial only a toast appears and the list is never
     * filled.
     */
    private val requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            initDownload()
        } else {
            Toast.makeText(this, "Permission necessaire !", Toast.LENGTH_SHORT).show()
        }
    }

    override fun isConnectedActivity() = false

    /**
     * No presenter is created, so all work here happens in the activity itself.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    /**
     * Resolved on first use and cast, so a service of another type under this key fails with
     * ClassCastException here.
     */
    private val libraryService: LibraryService by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
    }

    private val dbContentManager: IContentManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.DATABASE_CONTENT_STORAGE) as IContentManager
    }

    lateinit var binding: ActivityDebugLibrarybookMediafileBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebugLibrarybookMediafileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            initDownload()
        }
    }

    private fun initDownload() {

        // The first two entries are fixed keys, not book ids. data and titles share indexes, so a
        // clicked position maps to both.
        val data = listOf<String>("adaptive", "allExceptContent") + libraryService.getAllLibraryBooksIdsInApplication()
        // Ids with no matching book, including the two fixed keys, are shown as their raw id.
        val titles = data.map {
            libraryService.getLibraryBookById(it)?.title ?: it
        }
        val adapter: ArrayAdapter<String> =
            ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles)

        binding.libraryList.adapter = adapter

        binding.libraryList.setOnItemClickListener { _, _, pos, _ ->
            binding.progressBar.visibility = View.VISIBLE
            getMedia(titles[pos].cleanName(), data[pos], dbContentManager)
        }
    }


    /**
     * Matches the combining marks that NFD splits off accented letters, so cleanName can drop
     * them: "Élan Vital!" becomes "Elan Vital!" here, then "elanvital" once punctuation, spaces
     * and case are handled.
     */
    private val REGEX_UNACCENT = "\\p{InCombiningDiacriticalMarks}+".toRegex()

    // Strips accents, non-alphanumeric characters and spaces, then lowercases
    fun CharSequence.cleanName(): String =
        Normalizer.normalize(this, Normalizer.Form.NFD)
            .replace(REGEX_UNACCENT, "")
            .replace("[^A-Za-z0-9 ]".toRegex(), "")
            .replace(" ", "")
            .lowercase()


    fun getMedia(zipname: String, libraryBookId: String, dbContentManager: IContentManager) {
        GlobalScope.launch {
            val mediasList =
                if ("allExceptContent" == libraryBookId)
                    dbContentManager.getMediasList(
                        SharedPreferencesUtils.getInstance(this@DebugLibraryBookMediaFileActivity).getMultiAppId()
                    )
                else
                    dbContentManager.getMediasList(libraryBookId)

            // Returns before any file is created, so an empty selection writes no zip.
            if (mediasList.isEmpty()) {
                runOnUiThread { binding.progressBar.visibility = View.INVISIBLE }
                Log.i("Zip", "Rien à extraire")
                return@launch
            }
            val path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            )
            // Two books whose titles clean to the same name write the same path, and the later
            // export replaces the earlier one.
            val file = File(path, "$zipname.zip")
            // use closes the zip even if a copy throws; null or missing files are skipped without
            // an entry.
            ZipOutputStream(BufferedOutputStream(FileOutputStream(file))).use { out ->
                mediasList.forEach { media ->
                    val f = dbContentManager.getMediumFile(media)

                    if (f != null) {
                        if (!f.exists()) {
                            return@forEach
                        }

                        FileInputStream(f).use { fi ->
                            BufferedInputStream(fi).use { origin ->
                                val entry = ZipEntry("${media.id}.${media.url?.substringAfterLast('.', "")}")
                                out.putNextEntry(entry)
                                // Each putNextEntry closes the previous entry, so only the last
                                // one is left open for close to finish.
                                origin.copyTo(out, 1024)
                            }
                        }
                    }

                }
                // Thumbnails go in a second pass, so they all follow the media entries.
                mediasList.forEach { media ->
                    val f = dbContentManager.getMediumThumbnailFile(media)

                    if (f != null) {
                        if (!f.exists()) {
                            return@forEach
                        }

                        FileInputStream(f).use { fi ->
                            BufferedInputStream(fi).use { origin ->
                                val entry = ZipEntry("THUMB_${f.name}.${media.thumbnailUrl?.substringAfterLast('.', "")}")
                                out.putNextEntry(entry)
                                origin.copyTo(out, 1024)
                            }
                        }
                    }

                }
                // If a copy throws, this line is never reached and the bar stays visible.
                runOnUiThread { binding.progressBar.visibility = View.INVISIBLE }
            }
        }
    }
}
