/*
 * Copies media files bundled in the app's assets into a temporary media directory so they can be
 * used as ordinary Files, and builds asset paths and URIs for medias and their thumbnails. Only
 * one instance is created, lazily, through getInstance, and creating it empties the temporary
 * directory. getAssetMediaFile opens the asset stream and passes it to createFileFromInputStream,
 * which writes it to disk and returns the file. The companion helpers only build strings, so they
 * need no instance.
 */
package com.jaldevan.balthazar.android.core.storage.file

import android.content.Context
import android.net.Uri
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import timber.log.Timber

/**
 * Manage medias file from installed assets
 */
class MediaAssetsManager private constructor(context: Context) {

    private val context: Context

    /**
     * Because getInstance builds at most one instance, this clearing runs once for that instance,
     * before it makes any copy.
     */
    init {
        this.context = context.applicationContext
        // Delete previous content on instance init
        FileBackgroundUtils.deleteFile(FileContentStorage.getTemporaryMediaFilesDir(context))
    }

    /**
     * Get asset media file
     * Copy asset media to temporary file dir
     * @param media Media object
     * @return File if succeed, or null.
     */
    fun getAssetMediaFile(media: Media?): File? {
        if (media?.id == null) {
            return null
        }
        var file: File? = null
        try {
            // For an id of "intro.mp4" this opens "medias/intro.mp4". A missing asset throws and
            // ends in the catch below, so the method returns null.
            val inputStream = context.assets.open(ASSETS_MEDIA_DIR + media.id!!)
            file = createFileFromInputStream(inputStream, media.id!!)
        } catch (e: Exception) {
            Timber.e("Error converting asset file to File for media id ${media.id}")
        }
        return file
    }

    /**
     * Create a file from an InputStream in cache temporary folder
     */
    private fun createFileFromInputStream(inputStream: InputStream?, mediaId: String): File? {
        if (inputStream == null) {
            return null
        }
        var outputStream: OutputStream? = null
        try {
            // Each media id maps to one file name in the temporary dir, so asking for the same
            // media again overwrites the earlier copy.
            val targetFile = File(FileContentStorage.getTemporaryMediaFilesDir(context), mediaId)
            outputStream = FileOutputStream(targetFile)
            val buffer = ByteArray(1024)
            // read returns -1 at the end of the stream, which ends the loop. Bytes are copied in
            // chunks of at most 1024.
            var length: Int = inputStream.read(buffer)
            while (length > 0) {
                outputStream.write(buffer, 0, length)
                length = inputStream.read(buffer)
            }
            outputStream.close()
            inputStream.close()
            return targetFile
        } catch (e: Exception) {
            Timber.e("Error converting asset file to File for media id =$mediaId")
            return null
        } finally {
            // The finally block closes both streams on success and on failure, and logs instead of
            // throwing if a close fails.
            try {
                inputStream.close()
            } catch (e: IOException) {
                Timber.e("Could not close stream")
            }
            try {
                outputStream?.close()
            } catch (e: IOException) {
                Timber.e("Could not close stream")
            }
        }
    }


    companion object {

        // Reference to the asset media folder
        private const val ASSETS_MEDIA_DIR = "medias/"
        private const val ASSETS_THUMBNAILS_MEDIA_DIR = "mediasThumb/"

        /**
         * Volatile makes the write in getInstance visible to other threads, which the unlocked
         * first null check relies on.
         */
        @Volatile
        private var instance: MediaAssetsManager? = null

        fun getInstance(context: Context): MediaAssetsManager {
            if (instance == null) {
                synchronized(MediaAssetsManager::class.java) {
                    if (instance == null) {
                        instance = MediaAssetsManager(context)
                    }
                }
            }
            return instance!!
        }

        /**
         * Get the file path of a media on assets dir
         * @return path relative to the assets dir or null
         */
        fun getAssetMediaFilename(media: Media?): String? {
            // Gives the path relative to the assets root, the form AssetManager.open takes, e.g.
            // "medias/intro.mp4".
            return if (media?.id != null) ASSETS_MEDIA_DIR + media.id else null
        }

        fun getAssetMediaUri(mediaId: String?): Uri? {
            return mediaId?.let { Uri.parse("file:///android_asset/$ASSETS_MEDIA_DIR$mediaId") }
        }
        fun getAssetMediaThumbnailUri(mediaId: String?): Uri? {
            return mediaId?.let { Uri.parse("file:///android_asset/$ASSETS_THUMBNAILS_MEDIA_DIR$mediaId") }
        }

        fun getAssetMediaUri(media: Media?): Uri? {
            return if (media != null && media.id != null) getAssetMediaUri(media.id) else null
        }

        fun getAssetMediaThumbnailUri(media: Media?): Uri? {
            return if (media != null && media.id != null) getAssetMediaThumbnailUri(media.id) else null
        }

    }
}
