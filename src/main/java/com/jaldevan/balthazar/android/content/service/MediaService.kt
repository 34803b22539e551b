/*
 * Resolves media records and their files for content, reading the local content store first and
 * falling back to the network. A lookup by id goes to the content manager; if no record exists,
 * the network manager fetches it, the content manager saves it, and it is re-read paired with its
 * file. File fetches download into the paired file and refresh the record's expiration date,
 * trying a compressed fallback URL when the main download fails. Device-local media bypass both
 * managers and go through the file storage only.
 */
package com.jaldevan.balthazar.android.content.service

import android.net.Uri
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.content.model.MediaType
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.utils.TextUtils

/**
 * The constructor is private, so instances come only from getInstance.
 */
class MediaService private constructor(contentManager: IContentManager,
                                        networkManager: NetworkManager,
                                        fileContentStorage: FileContentStorage) : IMediaService {

  private val contentManager: IContentManager = contentManager
  private val networkManager: NetworkManager = networkManager
  private val fileContentStorage: FileContentStorage = fileContentStorage

  override fun getMedia(id: String?): Media? {
    id?.let {
      return contentManager.getMedium(it)
    }
    return null
  }

  override fun getMedias(ids: List<String>, libraryBookId: String?): List<Media> {
    return contentManager.getMediums(ids, libraryBookId)
  }

  /**
   * Returns null when the store holds no record for the id; otherwise the stored record is paired
   * with its file by the content manager.
   */
  override fun getMediaWithFile(mediaId: String?): MediaWithFile? {
    val media = contentManager.getMedium(mediaId)
    media?.let {
      return contentManager.getMediumWithFile(it)
    }
    return null
  }

  override fun getMediaWithFile(media: Media?): MediaWithFile? {
    return media?.let {
      contentManager.getMediumWithFile(it)
    }
  }

  override fun fetchMedia(mediaId: String?, onMediaSuccess: (media: Media?) -> Unit, onMediaFailure: (error: Error?) -> Unit) {
    networkManager.getMedia(mediaId, object : NetworkCallback<Media?> {
      override fun onSuccess(response: Media?) {
        onMediaSuccess(response)
      }
      override fun onError(error: Error) {
        onMediaFailure(error)
      }
    })
  }

  /**
   * A stored record goes straight to the file fetch. Otherwise the record is fetched from the
   * network and saved with the given library book id and source, then re-read with its file. A
   * network error or a missing record reports null, and the error itself is dropped.
   */
  override fun fetchMediaFile(mediaId: String?, updateInLibraryBookId: String?, updateInSource: MediaSource?, callback: ContentCallback<MediaWithFile?>) {
    val mediaWithFile = getMediaWithFile(mediaId)
    if (mediaWithFile != null) {
      fetchMediaFile(mediaWithFile, callback)
    } else {
      networkManager.getMedia(mediaId, object : NetworkCallback<Media?> {
        override fun onSuccess(response: Media?) {
          response?.let {
            contentManager.updateMedia(it, updateInLibraryBookId, updateInSource)
          }
          val mediaWithFile = contentManager.getMediumWithFile(response)
          if (mediaWithFile != null) {
            fetchMediaFile(mediaWithFile, callback)
          } else {
            callback.onContentRetrieved(null)
          }
        }
        override fun onError(error: Error) {
          callback.onContentRetrieved(null)
        }
      })
    }
  }

  /**
   * Every failure ends in onContentRetrieved(null) rather than an error, so callers only see
   * success or null.
   */
  override fun fetchMediaFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile?>) {
    if (mediaWithFile == null) {
      callback.onContentRetrieved(null)
      return
    }
    // A file already on disk is returned without any network call or expiration update.
    if (mediaWithFile.isFileExists()) {
      callback.onContentRetrieved(mediaWithFile)
    } else if (!TextUtils.isEmpty(mediaWithFile.media?.downloadUrl()) && mediaWithFile.mediaFile != null) {
      // The check above guarantees mediaFile is non-null here, and the download writes into that
      // file.
      networkManager.downloadFileNow(mediaWithFile.media?.downloadUrl(), mediaWithFile.mediaFile!!, object : NetworkCallback<Void?> {
        override fun onSuccess(response: Void?) {
          // A successful download refreshes the stored expiration date before the caller is told.
          contentManager.updateMediaExpirationDate(mediaWithFile.media)
          callback.onContentRetrieved(mediaWithFile)
        }
        override fun onError(error: Error) {
          // Retry once with the compressed fallback URL when it differs from the main one
          if (mediaWithFile.media?.hasDifferentFallbackUrl() == true) {
            // The fallback writes into the same target file, and its failure ends with null with
            // no further retry.
            networkManager.downloadFileNow(mediaWithFile.media?.urlCompressedFallback, mediaWithFile.mediaFile, object : NetworkCallback<Void?> {
              override fun onSuccess(response: Void?) {
                contentManager.updateMediaExpirationDate(mediaWithFile.media)
                callback.onContentRetrieved(mediaWithFile)
              }
              override fun onError(error: Error) {
                callback.onContentRetrieved(null)
              }
            })
          } else {
            callback.onContentRetrieved(null)
          }
        }
      })
    } else {
      callback.onContentRetrieved(null)
    }
  }

  /**
   * Like getMediaWithFile, but pairs the record with its thumbnail file instead of the main file.
   */
  override fun getMediaThumbnailWithFile(mediaId: String?): MediaWithFile? {
    val media = contentManager.getMedium(mediaId)
    media?.let {
      return contentManager.getMediumThumbnailWithFile(it)
    }
    return null
  }

  override fun fetchMediaThumbnailFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile?>) {
    // There is no existing-file check here, so the thumbnail downloads again whenever a thumbnail
    // URL and a target file are present.
    if (!TextUtils.isEmpty(mediaWithFile?.media?.thumbnailUrl) && mediaWithFile?.mediaFile != null) {
      networkManager.downloadFileNow(mediaWithFile.media?.thumbnailUrl, mediaWithFile.mediaFile, object : NetworkCallback<Void?> {
        override fun onSuccess(response: Void?) {
          contentManager.updateMediaExpirationDate(mediaWithFile.media)
          callback.onContentRetrieved(mediaWithFile)
        }
        override fun onError(error: Error) {
          callback.onContentRetrieved(null)
        }
      })
    } else {
      callback.onContentRetrieved(null)
    }
  }

  override fun getMediasWithFiles(contentWithMedia: ContentWithMedia?): List<MediaWithFile?> {
    // Entries are null where the store lacks the id, so the result keeps one slot per media in the
    // content's list, in the same order.
    return contentWithMedia?.mediaList()?.map { media ->
      getMediaWithFile(media.id)
    }?.toList() ?: listOf()
  }

  override fun getMediasWithFiles(contentWithMedia: ContentWithMedia?, mediasAlreadyLoaded: Map<String, Media?>): List<MediaWithFile> {
    // Only the preloaded map supplies records. Ids missing from it, or mapped to null, are
    // dropped, so the result can be shorter than the list.
    return contentWithMedia?.mediaList()?.mapNotNull { m ->
      mediasAlreadyLoaded[m.id]?.let {
        MediaWithFile(it, contentManager.getMediumFile(it))
      }
    }?.toList() ?: listOf()
  }

  override fun getLogoMedia(contentWithMedia: ContentWithMedia?): MediaWithFile? {
    // The first media in the list is the one treated as the logo.
    contentWithMedia?.mediaList()?.firstOrNull()?.let {
      return getMediaWithFile(it.id)
    }
    return null
  }

  override fun fetchMedias(contentWithMedia: ContentWithMedia?, callback: ContentCallback<List<MediaWithFile?>>) {
    val medias = contentWithMedia?.mediaList()
    if (medias != null && medias.isNotEmpty()) {
      // Count of medias still pending; the callback fires once it reaches zero
      var callbackNb = medias.size
      val retrievedMediaWithFile = MutableList<MediaWithFile?>(callbackNb) { null }
      medias.forEachIndexed { index, media ->
        val dbMedia = contentManager.getMedium(media.id)
        if (dbMedia != null) {
          val mediaFile = contentManager.getMediumFile(dbMedia)
          retrievedMediaWithFile[index] = MediaWithFile(dbMedia, mediaFile)
          callbackNb--
          if (callbackNb == 0) {
            // When every media is stored, the callback fires here, inside the loop, on the last
            // item.
            callback.onContentRetrieved(retrievedMediaWithFile)
          }
        } else {
          networkManager.getMedia(media.id, object : NetworkCallback<Media?> {
            override fun onSuccess(response: Media?) {
              // A record fetched from the network gets no file and is not saved to the store.
              val fetchedMedia = MediaWithFile(response, null)
              retrievedMediaWithFile[index] = fetchedMedia
              callbackNb--
              if (callbackNb == 0) {
                callback.onContentRetrieved(retrievedMediaWithFile)
              }
            }

            override fun onError(error: Error) {
              // A failed fetch still fills its slot with an IMAGE placeholder carrying the same
              // id, so the count still reaches zero and the positions hold.
              val placeholderMedia = Media(media.id, MediaType.IMAGE)
              val mediaWithFile = MediaWithFile(placeholderMedia, null)
              retrievedMediaWithFile[index] = mediaWithFile
              callbackNb--
              if (callbackNb == 0) {
                callback.onContentRetrieved(retrievedMediaWithFile)
              }
            }
          })
        }
      }
    } else {
      // A null or empty media list reports an empty list at once.
      callback.onContentRetrieved(listOf())
    }
  }

  override fun deleteLocalMediaFile(mediaId: String) {
    fileContentStorage.deleteLocalMediaFile(mediaId)
  }

  override fun getLocalMediaWithFile(mediaId: String): MediaWithFile {
    val mediaFile = fileContentStorage.getLocalMediaFile(mediaId)
    // The Media carries only the id, and isLocalMedia marks it as stored on the device rather than
    // known to the content store.
    return MediaWithFile(Media(id = mediaId), mediaFile, isLocalMedia = true)
  }

  override fun saveLocalMediaFileFromUri(uri: Uri, mediaId: String): MediaWithFile {
    // Copies the URI's content into local media storage under mediaId and pairs the result with a
    // bare Media.
    val mediaFile = fileContentStorage.saveFileFromUriToLocalMediaFiles(uri, mediaId)
    return MediaWithFile(Media(id = mediaId), mediaFile, isLocalMedia = true)
  }

  companion object {
    /**
     * Volatile together with the synchronized getter lets every thread see the single instance
     * once it is created.
     */
    @Volatile private var sInstance: MediaService? = null

    /**
     * Only the first call's managers are used; later calls return the existing instance and ignore
     * their arguments. The constructor takes the content manager first, so the arguments are
     * reordered when passed.
     */
    @Synchronized fun getInstance(networkManager: NetworkManager, dbMediasStorageManager: IContentManager,
                                  fileContentStorage: FileContentStorage): MediaService {
      if (sInstance == null) {
        sInstance = MediaService(dbMediasStorageManager, networkManager, fileContentStorage)
      }
      return sInstance!!
    }
  }
}
