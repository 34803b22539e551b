/*
 * Stores and loads app content as JSON lists in files under the app's private files directory.
 * Typed read and write methods pick a storage model, resolve its file through the companion's path
 * helpers and hand it to FileUtils with Moshi, then map the entities to domain models. User
 * records go through mappers built with a key that EncryptionUtils derives from shared
 * preferences. Media lookups switch between asset URIs and on-disk files on the
 * readMediasFromAssets flag, which is fixed at construction. All callers share one instance
 * through getInstance.
 */
package com.jaldevan.balthazar.android.core.storage.file

import android.content.Context
import android.net.Uri
import android.util.Log

import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiAppConfigurations
import com.jaldevan.balthazar.android.appConfiguration.network.mappers.ApiAppConfigurationMapper
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.network.mappers.ApiCoachingObjectiveMapper
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.storage.entities.FileUser
import com.jaldevan.balthazar.android.user.storage.mappers.FileUserMapper
import com.jaldevan.balthazar.android.user.storage.mappers.FileUserMapperInverse
import com.squareup.moshi.Moshi

import java.io.File
import java.io.FileOutputStream

import timber.log.Timber

class FileContentStorage(context: Context, private val readMediasFromAssets: Boolean) {

    /**
     * Keeps the application context rather than the one passed in, so the shared instance holds no
     * reference to a shorter-lived context.
     */
    private val context = context.applicationContext
    private val mediaAssetsManager = MediaAssetsManager.getInstance(context)

    /**
     * Checks only that the file is present, not that it parses.
     */
    fun isContentDataExists(model: FileContentStorageModel): Boolean {
        return getContentCacheFile(context, model).exists()
    }

    /**
     * The configuration is stored as a one-element list, so the first mapped entry is taken, or
     * null when the file yields no entries.
     */
    internal fun readAppConfigurationFromFile(): AppConfigurations? {
        return readContentFromFileWithMoshi(
            FileContentStorageModel.APP_CONFIGURATION,
            ApiAppConfigurationMapper()
        ).firstOrNull()
    }

    internal fun writeAppConfigurationToFile(appConfigurations: ApiAppConfigurations?) {
        // Wraps the configuration in a one-element list to match the list format the read side
        // expects, even when it is null.
        writeContentToFileWithMoshi(listOf(appConfigurations), FileContentStorageModel.APP_CONFIGURATION, prettyPrintJson = true)
    }

    //COACHING OBJECTIVES
    fun readCoachingObjective(): List<CoachingObjective> {
        return readContentFromFileWithMoshi(
            FileContentStorageModel.COACHING_OBJECTIVES,
            ApiCoachingObjectiveMapper()
        )
    }

    fun writeCoachingObjectiveToFile(apiCoachingObjectiveList: List<ApiCoachingObjective>) {
        writeContentToFileWithMoshi(apiCoachingObjectiveList, FileContentStorageModel.COACHING_OBJECTIVES)
    }


    /**
     * Returns the parsed entities with no mapper applied, for callers that work on the API types
     * directly.
     */
    fun <API> readRawContentFromFileWithMoshi(
        storageModel: IFileContentStorageModel,
        customMoshi: Moshi? = null
    ): List<API> {
        Log.i("TEST", "start readRawContentFromFileWithMoshi =" + storageModel.storageFileName())
        val file = getContentCacheFile(context, storageModel)
        val apiModels = FileUtils.readJsonContentFileWithMoshi<API>(file, storageModel, customMoshi)
        Log.i("TEST", "end readRawContentFromFileWithMoshi =" + storageModel.storageFileName())
        return apiModels
    }

    fun <MODEL, API> readContentFromFileWithMoshi(
        storageModel: IFileContentStorageModel,
        mapper: Mapper<API, MODEL>,
        customMoshi: Moshi? = null
    ): MutableList<MODEL> {
        val file = getContentCacheFile(context, storageModel)
        val apiModels = FileUtils.readJsonContentFileWithMoshi<API>(file, storageModel, customMoshi)
        // Entries the mapper turns into null are dropped, so the result can be shorter than the
        // file's list.
        return ListMapper(mapper).map(apiModels).filterNotNull().toMutableList()
    }

    fun <API> writeContentToFileWithMoshi(
        contentList: List<API>,
        storageModel: IFileContentStorageModel,
        customMoshi: Moshi? = null,
        prettyPrintJson: Boolean = false
    ) {
        Log.i("TEST", "start writeContentToFileWithMoshi =" + storageModel.storageFileName())
        val file = getContentCacheFile(context, storageModel)
        // Resolves the file the same way the read methods do, so a write and a later read of one
        // storage model meet at the same path.
        FileUtils.writeJsonContentFileWithMoshi(file, storageModel, contentList, customMoshi, prettyPrintJson)
        Log.i("TEST", "end writeContentToFileWithMoshi =" + storageModel.storageFileName())
    }

    fun deleteStoredContent() {
        //Delete all in contentCache directory but appconfiguration file
        val appConfigurationFile = getContentCacheFile(context, FileContentStorageModel.APP_CONFIGURATION)
        // The kept file is matched as the File built by getContentCacheFile, so both must build
        // the path the same way.
        FileBackgroundUtils.deleteAllButFiles(getContentCacheFilesDir(context), listOf(appConfigurationFile))
    }

    fun deleteContentCacheFile(contentStorageModel: IFileContentStorageModel?) {
        // A null model is a no-op.
        if (contentStorageModel != null) {
            val file = getContentCacheFile(context, contentStorageModel)
            FileBackgroundUtils.deleteFile(file)
        }
    }

    fun getMediumThumbnailFile(medium: Media?): File? {
        // A null media id becomes an empty child name, which resolves to the thumbnails directory
        // path itself.
        return if (medium != null) File(getMediaThumbnailsFilesDir(context), medium.id ?: "") else null
    }

    //In case of full offline app, media thumbnails are in assets
    fun getMediaThumbnailUri(medium: Media?): Uri? {
        // Outside asset mode this gives null, and the on-disk thumbnail comes from
        // getMediumThumbnailFile instead.
        return if (readMediasFromAssets) MediaAssetsManager.getAssetMediaThumbnailUri(medium) else null
    }

    fun getMediumFile(medium: Media?): File? {
        // In asset mode this returns null even for a non-null medium, so callers use getMediumUri
        // or getAssetMediaFileName then.
        return if (medium != null && !readMediasFromAssets) File(getMediaFilesDir(context), medium.id ?: "") else null
    }

    fun getLocalMediaFile(mediaId: String): File {
        // Builds the path only, so the file may not exist yet.
        return File(getLocalMediaFilesDir(context), mediaId)
    }

    fun deleteLocalMediaFile(mediaId: String) {
        // The boolean result of delete is ignored, so a missing file is silently skipped.
        getLocalMediaFile(mediaId).delete()
    }

    fun saveFileFromUriToLocalMediaFiles(uri: Uri, mediaId: String): File {
        val localMediaFile = getLocalMediaFile(mediaId)
        try {
            // When the resolver gives no stream, the path is returned without writing, so the file
            // may be absent or hold earlier content.
            val inputStream = context.contentResolver.openInputStream(uri) ?: return localMediaFile

            // Both streams are closed by use even if copyTo throws, and FileOutputStream truncates
            // any earlier file at this path.
            inputStream.use { input ->
                FileOutputStream(localMediaFile).use { output ->
                    input.copyTo(output)
                }
            }
        } catch (e: Exception) {
            // On any exception the same path is still returned, and any partly written file is
            // removed so that the path holds no file.
            Timber.e(e, "Error saving file to /localMedias from URI")
            localMediaFile.delete()
        }
        return localMediaFile
    }

    fun getConvertedMediaFileFromAssets(medium: Media?): File? {
        // Uses the manager instance rather than the static helpers, and unlike them it does not
        // check readMediasFromAssets.
        return if (medium == null) null else mediaAssetsManager!!.getAssetMediaFile(medium)
    }

    //return file name or null
    fun getAssetMediaFileName(medium: Media?): String? {
        return if (medium != null && readMediasFromAssets) MediaAssetsManager.getAssetMediaFilename(medium) else null
    }

    fun getMediumUri(medium: Media?): Uri? {
        var uri: Uri? = null
        if (readMediasFromAssets) {
            // A null medium is passed on to MediaAssetsManager unchanged.
            uri = MediaAssetsManager.getAssetMediaUri(medium)
        }
        return uri
    }

    fun getTemporaryMediumFile(medium: Media?): File {
        // A null medium or id gives the temporary directory path itself.
        return File(getTemporaryMediaFilesDir(context), medium?.id ?: "")
    }

    fun deleteTemporaryMediaFiles() {
        FileUtils.deleteFilesInDir(getTemporaryMediaFilesDir(context))
    }

    fun deleteMediaFiles() {
        Timber.i("Deleting all media files...")
        // Media files and thumbnails live in separate directories, so both are cleared.
        FileUtils.deleteFilesInDir(getMediaFilesDir(context))
        FileUtils.deleteFilesInDir(getMediaThumbnailsFilesDir(context))
    }

    fun readLoggedUser(): User? {
        // The mapper gets the same EncryptionUtils key that writeLoggedUser hands to the inverse
        // mapper, so reads and writes of one record share a key.
        return readContentFromFileWithMoshi(
            FileContentStorageModel.USER,
            FileUserMapper(EncryptionUtils.getGeneratedKey(SharedPreferencesUtils.getSharedPreferences(context)))
        ).firstOrNull()
    }

    fun writeLoggedUser(user: User?) {
        val userList: MutableList<FileUser?> = mutableListOf<FileUser?>()
        // The list always holds exactly one entry, which is whatever the inverse mapper returns,
        // even for a null user.
        userList.add(FileUserMapperInverse(EncryptionUtils.getGeneratedKey(SharedPreferencesUtils.getSharedPreferences(context))).map(user))
        writeContentToFileWithMoshi(userList, FileContentStorageModel.USER, prettyPrintJson = true)
    }

    fun deleteLoggedUser() {
        val file = getContentCacheFile(context, FileContentStorageModel.USER)
        FileUtils.deleteJsonContentFile(file)
    }

    fun readParentUser(): User? {
        return readContentFromFileWithMoshi(
            FileContentStorageModel.USER_PARENT,
            FileUserMapper(EncryptionUtils.getGeneratedKey(SharedPreferencesUtils.getSharedPreferences(context)))
        ).firstOrNull()
    }

    fun writeParentUser(user: User?) {
        val userList: MutableList<FileUser?> = mutableListOf<FileUser?>()
        userList.add(FileUserMapperInverse(EncryptionUtils.getGeneratedKey(SharedPreferencesUtils.getSharedPreferences(context))).map(user))
        // Same path as writeLoggedUser, but the parent file is written without pretty printing.
        writeContentToFileWithMoshi(userList, FileContentStorageModel.USER_PARENT)
    }

    fun deleteParentUser() {
        val file = getContentCacheFile(context, FileContentStorageModel.USER_PARENT)
        FileUtils.deleteJsonContentFile(file)
    }

    fun deleteMedias(mediaIds: MutableList<String>) {
        // A media file and its thumbnail share the media id as their name, so one id list removes
        // from both directories.
        FileBackgroundUtils.deleteFilesInDir(mediaIds, getMediaFilesDir(context))
        FileBackgroundUtils.deleteFilesInDir(mediaIds, getMediaThumbnailsFilesDir(context))
    }

    fun deleteMediasNotInIds(mediaIdsToKeep: MutableList<String>) {
        // Entries are kept by file name, so each id kept here keeps both the media file and its
        // thumbnail.
        FileBackgroundUtils.deleteAllButFileNames(getMediaFilesDir(context), mediaIdsToKeep)
        FileBackgroundUtils.deleteAllButFileNames(getMediaThumbnailsFilesDir(context), mediaIdsToKeep)
    }

    fun deleteAllLibraryBooksExceptFreeLibraryBook(freeBookIds: List<String>) {
        val filesToKeep = mutableListOf<File>()
        freeBookIds.forEach {
            // getLibraryBooksFilesDir creates each kept book directory if missing; for ids "a" and
            // "b" only libraryBooks/a and libraryBooks/b survive.
            filesToKeep.add(getLibraryBooksFilesDir(context, it))
        }
        FileBackgroundUtils.deleteAllButFiles(getLibraryFilesDir(context), filesToKeep)
    }

    companion object {

        //Directories
        const val CONTENT_CACHE_DIRECTORY = "contentCache"
        const val DIR_LIBRARY_BOOKS = "libraryBooks"

        /**
         * Volatile so that a thread seeing a non-null instance outside the lock also sees it fully
         * built.
         */
        @Volatile
        private var instance: FileContentStorage? = null

        @JvmStatic
        fun getInstance(
            context: Context,
            readMediasFromAssets: Boolean
        ): FileContentStorage {
            // Double-checked locking: only the first call constructs, so its context and
            // readMediasFromAssets apply and later arguments are ignored.
            if (instance == null) {
                synchronized(FileContentStorage::class.java) {
                    if (instance == null) {
                        instance = FileContentStorage(
                            context,
                            readMediasFromAssets
                        )
                    }
                }
            }
            return instance!!
        }

        fun getContentCacheFile(
            context: Context,
            fileContentStorageModel: IFileContentStorageModel
        ): File {
            // For USER this yields the file loggedUser.json inside filesDir/contentCache.
            return File(getFileDir(context, CONTENT_CACHE_DIRECTORY), fileContentStorageModel.storageFileName())
        }

        @JvmStatic
        fun getContentCacheFilesDir(context: Context): File {
            return getFileDir(context, CONTENT_CACHE_DIRECTORY)
        }

        fun getMediaFilesDir(context: Context): File {
            return getFileDir(context, "$CONTENT_CACHE_DIRECTORY/medias")
        }

        fun getMediaThumbnailsFilesDir(context: Context): File {
            return getFileDir(context, "$CONTENT_CACHE_DIRECTORY/mediasThumb")
        }

        fun getTemporaryMediaFilesDir(context: Context): File {
            return getFileDir(context, "$CONTENT_CACHE_DIRECTORY/mediasTemp")
        }

        fun getLocalMediaFilesDir(context: Context): File {
            return getFileDir(context, "$CONTENT_CACHE_DIRECTORY/localMedias")
        }


        @JvmStatic
        fun getMediaFilePath(context: Context, mediaId: String, isFullOfflineApp: Boolean): String? {
            // If we're using full offline app, use asset URI if it exists
            if (isFullOfflineApp) {
                val assetMediaUri = MediaAssetsManager.getAssetMediaUri(mediaId)
                if (assetMediaUri != null) {
                    return assetMediaUri.toString()
                }
            }

            // Else return the file URI if it exists in the medias directory
            val mediaFilePath = "${getMediaFilesDir(context).path}/$mediaId"
            return if (File(mediaFilePath).exists()) "file://$mediaFilePath" else null
        }

        @JvmStatic
        fun getLibraryFilesDir(context: Context): File {
            return getFileDir(context, "$CONTENT_CACHE_DIRECTORY/$DIR_LIBRARY_BOOKS")
        }

        fun getLibraryBooksFilesDir(context: Context, bookId: String): File {
            getLibraryFilesDir(context) //Make sure library books dir exists before creating book subdir
            // Book directories sit one level below the library directory, e.g.
            // contentCache/libraryBooks/<bookId>.
            return getFileDir(context, "$CONTENT_CACHE_DIRECTORY/$DIR_LIBRARY_BOOKS/$bookId")
        }

        fun getFileDir(context: Context, relativePath: String): File {
            val directory = File(context.filesDir, relativePath)
            if (!directory.exists()) {
                // mkdir creates only the last path segment and its result is ignored, so the
                // parent must already exist and the File is returned even if creation failed.
                directory.mkdir()
            }
            return directory
        }
    }
}
