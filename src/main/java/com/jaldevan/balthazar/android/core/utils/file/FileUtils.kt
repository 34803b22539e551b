/*
 * Groups static file helpers for copying streams, storing lists as JSON with Moshi, deleting
 * files, extracting zips, sizing folders and exporting a file to the device's downloads. JSON
 * reads build a List type from the storage model's class at runtime and parse through an Okio
 * source, while writes open an array by hand and serialize each element with a single-element
 * adapter. Both zip extractors pass every entry path through resolveZipEntryFile, which rejects
 * entries whose canonical path leaves the destination. copyFileToDownloadDir checks the storage
 * permission below API 33 and, once it may proceed, hands off to onPermissionCopyFileGranted,
 * which copies the file and then registers or shows it by API level. Most helpers log failures and
 * report them through a return value or callback, while copy and the zip extractors throw.
 */
package com.jaldevan.balthazar.android.core.utils.file

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.core.storage.file.IFileContentStorageModel
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipException
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source
import timber.log.Timber

@Suppress("unused")
object FileUtils {

    /**
     * Reports the outcome of copyFileToDownloadDir: onError for null arguments or a failed copy,
     * onPermissionDenied when the permission request itself throws.
     */
    interface DownloadFileDeviceCallback {
        fun onSuccess()
        fun onError()
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    interface UnzipFileCallback {
        fun onFileUnzippedSuccess(directoryNamesInZip: List<String>)
        fun onFileUnzippedError()
    }

    /**
     * Sent with the storage permission request so the result can be matched to this request.
     */
    const val PERMISSION_STORAGE_REQUEST_CODE = 1025

    /**
     * Writes an InputStream to a File. Closes @input and the output stream.
     * @param input InputStream to be written to @file
     * @param file Destination file
     * @return if Success
     */
    fun writeInputStreamToFile(input: InputStream?, file: File?): Boolean {
        // Returns before the try block, so a non-null input paired with a null file is not closed
        // here.
        if (input == null || file == null) return false
        val bufferSize = 1024
        var success = false
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            val buffer = ByteArray(bufferSize)
            var bytesRead: Int
            // read returns -1 only at end of stream, and writing exactly bytesRead bytes handles a
            // short last chunk: 2500 bytes go out as 1024, 1024 and 452.
            while (input.read(buffer).also { bytesRead = it } != -1) {
                fos.write(buffer, 0, bytesRead)
            }
            fos.flush()
            // Set only after flush succeeds, so any IOException while opening, writing or flushing
            // leaves false, and a partly written file may remain.
            success = true
        } catch (e: IOException) {
            Timber.d(e, "Error writing to file")
        } finally {
            // The input is closed on every path once past the null check, even when the output
            // could not be opened, and close failures never change the result.
            try {
                input.close()
            } catch (e: IOException) {
                Timber.d(e, "Error closing input stream")
            }
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    Timber.d(e, "Error closing output stream")
                }
            }
        }
        return success
    }

    /**
     * Closing the returned source also closes the wrapped stream.
     */
    fun toOkioBufferedSource(bufferedInputStream: BufferedInputStream): BufferedSource {
        return bufferedInputStream.source().buffer()
    }

    /**
     * read the content inside a json file with moshi
     * A : class of the content to parse
     * @param contentFile file to read
     * @param storageModel IFileContentStorageModel : gives the class of the stored items
     */
    fun <A> readJsonContentFileWithMoshi(
        contentFile: File,
        storageModel: IFileContentStorageModel,
        customMoshi: Moshi? = null
    ): List<A> {

        // Declared outside the try so the finally block can close it whatever happens.
        var stream: BufferedInputStream? = null
        return try {
            val moshi = customMoshi ?: Moshi.Builder().build()
            // Type arguments are erased, so the List element type comes from storageModel at
            // runtime, and A is not checked against it: callers must pick an A matching
            // jsonStorageClass().
            val listMoshiType = Types.newParameterizedType(
                MutableList::class.java, storageModel.jsonStorageClass()
            )
            val jsonAdapter: JsonAdapter<List<A>> = moshi.adapter(listMoshiType)

            stream = BufferedInputStream(contentFile.inputStream())
            // A JSON null literal makes fromJson return null, which is turned into an empty list.
            jsonAdapter.fromJson(toOkioBufferedSource(stream)) ?: emptyList()

        } catch (e: Exception) {
            // A missing file and malformed JSON both end here and return an empty list, the same
            // result as a file holding an empty array.
            Timber.e("Error reading json file ${storageModel.storageFileName()} with Moshi")
            emptyList()
        } finally {
            try {
                stream?.close()
            } catch (e: Exception) {
                // Do nothing
            }
        }
    }

    fun <A> writeJsonContentFileWithMoshi(
        contentFile: File,
        storageModel: IFileContentStorageModel,
        contentList: List<A>,
        customMoshi: Moshi? = null,
        prettyPrintJson: Boolean = false
    ) {
        var openWriter: JsonWriter? = null
        try {
            val moshi = customMoshi ?: Moshi.Builder().build()
            // File.sink() opens the file for overwrite, so any earlier content is truncated before
            // the first element is written.
            val jsonWriter = JsonWriter.of(contentFile.sink().buffer())
            // Kept in a separate variable so the catch block can close the writer if a later step
            // throws.
            openWriter = jsonWriter
            // The array is opened by hand so each element goes through the single-element adapter,
            // producing output such as [{...},{...}].
            jsonWriter.beginArray()

            @Suppress("UNCHECKED_CAST")
            val jsonAdapter: JsonAdapter<A> = moshi.adapter(storageModel.jsonStorageClass()) as JsonAdapter<A>

            if (prettyPrintJson) {
                // Three spaces per nesting level, used only when pretty printing is requested.
                jsonWriter.indent = "   "
            }
            contentList.forEach { content ->
                jsonAdapter.toJson(jsonWriter, content)
            }

            jsonWriter.endArray()
            // Closing flushes the buffered sink, so without it the file could stay empty or
            // incomplete.
            jsonWriter.close()
            Timber.d("Success writing json file ${storageModel.storageFileName()} with Moshi")
        } catch (e: Exception) {
            // A failure partway through leaves a truncated file, and readJsonContentFileWithMoshi
            // then returns an empty list for it.
            Timber.e(e, "Error writing json file ${storageModel.storageFileName()} with Moshi")
            try {
                openWriter?.close()
            } catch (closeError: Exception) {
                // Do nothing
            }
        }
    }

    /**
     * The boolean result of delete is ignored, so callers are not told when deletion fails.
     */
    fun deleteJsonContentFile(contentFile: File) {
        if (contentFile.exists()) {
            contentFile.delete()
        }
    }

    fun deleteFilesInDir(filesDir: File) {
        // listFiles gives null when filesDir is not a directory or cannot be read, and only direct
        // children are visited, so a non-empty subdirectory is not removed.
        val files = filesDir.listFiles()
        if (files != null) {
            for (file in files) {
                file.delete()
            }
        }
    }

    /**
     * Copy file from src to dst
     * @param src - input file
     * @param dst - output file
     */
    @Throws(IOException::class)
    fun copy(src: File, dst: File) {
        val bufferSize = 1024
        val inputStream = FileInputStream(src)
        try {
            // Opened inside the outer try so the input is still closed if the destination cannot
            // be opened.
            val outputStream = FileOutputStream(dst)
            try {
                val buf = ByteArray(bufferSize)
                var len: Int
                // The loop ends when read returns -1 at end of file.
                while (inputStream.read(buf).also { len = it } > 0) {
                    outputStream.write(buf, 0, len)
                }
            } catch (e: Exception) {
                // A read or write failure during the copy is logged and rethrown to the caller.
                e.printStackTrace()
                throw e
            } finally {
                outputStream.close()
            }
        } finally {
            inputStream.close()
        }
    }

    /**
     * Extracts the zip next to itself, in a folder named after it, and extracts nested zips recursively.
     */
    @Deprecated("")
    @Throws(ZipException::class, IOException::class)
    fun extractZipToFolders(zipFile: String): Boolean {
        println(zipFile)
        val zis = ZipFile(File(zipFile))
        try {
            // Cuts the last four characters, assuming a ".zip" suffix: "/data/a.zip" gives the
            // folder "/data/a".
            val idx: Int = zipFile.length - 4
            val dirString = zipFile.substring(0, idx)
            val dir = File(dirString)
            // mkdir creates only the last path level, and the per-entry parentFile.mkdirs() below
            // creates nested folders.
            dir.mkdir()

            val entries = zis.entries()
            while (entries.hasMoreElements()) {
                val zipEntry = entries.nextElement()
                val zipName = zipEntry.name
                // An entry that points outside dirString throws ZipException, which ends
                // extraction, with the ZipFile closed by the finally block.
                val fileName = resolveZipEntryFile(dirString, zipName)

                fileName.parentFile?.mkdirs()
                if (!zipEntry.isDirectory) {
                    val bis = BufferedInputStream(zis.getInputStream(zipEntry))
                    val len = 2048
                    val buf = ByteArray(len)
                    val bos = BufferedOutputStream(fileName.outputStream(), len)
                    var readLen = 0
                    while (bis.read(buf, 0, len).also { readLen = it } != -1) {
                        bos.write(buf, 0, readLen)
                    }
                    with(bos) {
                        flush()
                        close()
                    }
                    bis.close()
                }
                // A nested zip is written first and then extracted beside itself, so "a/b.zip"
                // also yields the folder "a/b".
                if (zipName.endsWith(".zip")) {
                    extractZipToFolders(fileName.absolutePath)
                }
            }
        } finally {
            zis.close()
        }

        // Always true when it returns, because every failure surfaces as an exception.
        return true
    }

    /**
     * Extracts the zip into [destFolderPath] and adds the name of every directory entry to [directoryNames].
     */
    @JvmStatic
    @Throws(Exception::class)
    fun extractZipToFoldersAllowEmpty(zipFile: String, destFolderPath: String, directoryNames: MutableList<String>): Boolean {
        val file = File(zipFile)
        val fis = file.inputStream()
        // Entries are read in archive order from one stream, and reading zis yields only the bytes
        // of the current entry.
        val zis = ZipInputStream(BufferedInputStream(fis))
        try {
            while (true) {
                val ze = zis.nextEntry ?: break

                val zipName = ze.name
                val fileName = resolveZipEntryFile(destFolderPath, zipName)

                if (ze.isDirectory) {
                    // Removes every slash, so "docs/" is recorded as "docs" and "a/b/" as "ab",
                    // while a bare "/" becomes empty and is skipped.
                    val zipDirectoryName = ze.name.replace("/", "")
                    if (!TextUtils.isEmpty(zipDirectoryName)) {
                        directoryNames.add(zipDirectoryName)
                    }
                    // Directory entries are created even when empty, so empty folders from the
                    // archive survive.
                    fileName.mkdirs()
                } else {
                    val buffer = ByteArray(1024)
                    // Parents are created here because a file entry can come before, or without,
                    // its directory entry.
                    fileName.parentFile?.mkdirs()
                    val fos = fileName.outputStream()
                    try {
                        val bos = BufferedOutputStream(fos, 1024)
                        var len: Int
                        // Here -1 marks the end of the current entry, not of the archive, and
                        // nextEntry then moves to the next one.
                        while (zis.read(buffer, 0, 1024).also { len = it } != -1) {
                            bos.write(buffer, 0, len)
                        }
                        // Closing bos flushes it and closes fos, and the finally block still
                        // closes fos when the copy throws before this point.
                        with(bos) {
                            flush()
                            close()
                        }
                    } finally {
                        fos.close()
                    }
                }

            }
        } finally {
            zis.close()
            fis.close()
        }
        return true
    }

    @Throws(IOException::class)
    private fun resolveZipEntryFile(baseDir: String, entryName: String): File {
        val target = File(baseDir, entryName)
        // canonicalPath resolves ".." and symlinks: with base "/d/out", entry "../x" resolves to
        // "/d/x" and is rejected.
        val basePath = File(baseDir, "").canonicalPath
        val targetPath = target.canonicalPath
        // The trailing separator keeps a sibling such as "/d/output/x" from passing as inside
        // "/d/out".
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        // A target equal to the base itself, as for an entry named "./", is allowed.
        if (targetPath != basePath && !targetPath.startsWith(prefix)) {
            throw ZipException("Zip entry is outside of the target directory: $entryName")
        }
        return target
    }

    fun getValidFilename(name: String): String {
        // Removes the characters \ / : * ? " < > |, so "a/b:c?.pdf" becomes "abc.pdf", and a name
        // made only of these becomes empty.
        return Regex("[\\\\/:*?\"<>|]").replace(name, "")
    }

    fun copyFileToDownloadDir(fragment: Fragment, filePublicName: String?, mimeType: String?, pdfFile: File?, callback: DownloadFileDeviceCallback?) {
        if (filePublicName == null || mimeType == null || pdfFile == null) {
            callback?.onError()
            return
        }
        // The write permission is checked only below API 33, and from API 33 on the copy runs at
        // once.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            val permission = ContextCompat.checkSelfPermission(
                    fragment.context!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

            // In both branches below, the permission is requested and this call returns without
            // copying or calling the callback.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        fragment.activity!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    val permissions = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )

                    fragment.requestPermissions(
                        permissions,
                        PERMISSION_STORAGE_REQUEST_CODE
                    )
                } else {
                    // Only a request that throws is reported as onPermissionDenied.
                    try {
                        fragment.requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            PERMISSION_STORAGE_REQUEST_CODE
                        )
                    }catch (e:Exception){
                        callback?.onPermissionDenied()
                    }

                }
            } else {
                onPermissionCopyFileGranted(fragment, filePublicName, mimeType, pdfFile, callback)
            }
        } else {
            onPermissionCopyFileGranted(fragment, filePublicName, mimeType, pdfFile, callback)
        }
    }


    private fun onPermissionCopyFileGranted(fragment: Fragment, publicFileName: String?, mimeType: String?, pdfFile: File?, callback: DownloadFileDeviceCallback?) {
        if (publicFileName == null || mimeType == null || pdfFile == null) {
            callback?.onError()
            return
        }
        // The sanitized name is used for the local file, the download title and description, and
        // the later Android 10 copy.
        val fileNameEntries = getValidFilename(publicFileName)
        val folder =
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    // From API 29 the app-specific external folder is used; a null result makes
                    // folder!! throw, which the catch reports as onError.
                    fragment.context!!.getExternalFilesDir(null)
                } else {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                }

        val localFile = File(folder, fileNameEntries)
        try {
            folder!!.mkdirs()
            // createNewFile returns false for an existing file, and copy then overwrites it.
            localFile.createNewFile()
            copy(pdfFile, localFile)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // The copy below puts the file in the Downloads collection, which this screen
                // shows: no other app can open localFile, and the collection's content Uri only
                // comes from that copy.
                val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
                fragment.startActivity(intent)

            } else {
                val downloadManager = fragment.context!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // Below API 29 the copy is registered with the download manager, which makes it
                // scannable by the media scanner and shows a notification, as the two true flags
                // request.
                downloadManager.addCompletedDownload(
                        fileNameEntries,
                        fileNameEntries,
                        true,
                        mimeType,
                        localFile.absolutePath,
                        localFile.length(),
                        true
                )
            }
            // Success is reported before the Android 10 copy into the downloads folder has run.
            callback?.onSuccess()
        } catch (e: Exception) {
            Timber.e(e, "Impossible to copy pdf file to the downloads directory")
            callback?.onError()
            // Returning here keeps the Android 10 copy from running after a failed local copy.
            return
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // Runs only after a successful local copy and passes the original pdfFile, not
            // localFile.
            FileBackgroundUtils.copyFileToExternalDownloadsFolderAndroid10(fragment.context!!, mimeType, pdfFile, fileNameEntries)
        }
    }

    fun getFolderSize(folderPath: File?): Long {
        // Size
        var size: Long = 0
        // Both null and a plain file give 0, so passing a single file does not return its length.
        if (folderPath == null) {
            return size
        }
        if (!folderPath.isDirectory) {
            return size
        }
        // All files inside directory
        val files = folderPath.listFiles()
        // An unreadable directory gives a null listing and adds nothing.
        files?.filterNotNull()?.forEach { folder ->
            // If there is a file then add its size to "size" variable
            if (folder.isFile) {
                size += folder.length()
                // If there is a folder then again find the size of the folder (recursively)
                // and add its size to the "size" variable
            } else if (folder.isDirectory) {
                // A subdirectory adds its own entry length plus its contents: a 100-byte file
                // beside a subfolder holding a 50-byte file totals 150 plus that subfolder's
                // length.
                size += folder.length()
                size += getFolderSize(folder)
            }
        }
        return size
    }

    private const val MEGABYTE = 1048576f

    fun bytesToMeg(bytes: Long): Double {
        // Divides by 1024 × 1024 in float: 2097152 bytes give 2.0 and 1572864 give 1.5, with float
        // precision.
        return (bytes.toFloat() / MEGABYTE).toDouble()
    }
}
