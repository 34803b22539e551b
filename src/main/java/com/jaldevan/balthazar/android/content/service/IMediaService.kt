package com.jaldevan.balthazar.android.content.service

import android.net.Uri
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.services.ContentCallback

/**
 * Media storage and download. getMediaWithFile and getMediaThumbnailWithFile return null when the
 * media is not downloaded. The fetch methods read storage first, go to the network only if needed,
 * and report through a callback. Local media are handled separately by id.
 */
interface IMediaService {

    /**
     * Get media with or without file associated.
     * The method returns "null" when media is not downloaded.
     */
    fun getMediaWithFile(mediaId: String?): MediaWithFile?

    /**
     * Get media with or without file associated.
     * The method returns "null" when media is not downloaded.
     */
    fun getMediaWithFile(media: Media?): MediaWithFile?


    /**
     * Get the Media file from storage or retrieve from network if need
     */
    fun fetchMediaFile(
        mediaId: String?,
        updateInLibraryBookId: String? = null,
        updateInSource: MediaSource? = null,
        callback: ContentCallback<MediaWithFile?>
    )

    /**
     * Get the Media file from storage or retrieve from network if need
     */
    fun fetchMediaFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile?>)

    /**
     * Get File of the local media
     */
    fun getLocalMediaWithFile(mediaId: String): MediaWithFile?

    /**
     * Generate Local Media File given a Uri
     */
    fun saveLocalMediaFileFromUri(uri: Uri, mediaId: String): MediaWithFile?

    fun deleteLocalMediaFile(mediaId: String)

    /**
     * Get the Media thumbnail from storage or retrieve from network if need
     */
    fun fetchMediaThumbnailFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile?>)


    /**
     * Get media thumbnail with or without file associated.
     * The method returns "null" when media is not downloaded.
     */
    fun getMediaThumbnailWithFile(mediaId: String?): MediaWithFile?

    /**
     * Get Media information
     */
    fun getMedia(id: String?): Media?

    /**
     * Get medias from IDs and library book id
     */
    fun getMedias(ids: List<String>, libraryBookId: String?): List<Media>

    /**
     * Get logo media with file
     */
    fun getLogoMedia(contentWithMedia: ContentWithMedia?): MediaWithFile?

    /**
     * Get the medias with file for an item
     */
    fun getMediasWithFiles(contentWithMedia: ContentWithMedia?): List<MediaWithFile?>

    /**
     * Get the medias with file for an item
     */
    fun getMediasWithFiles(contentWithMedia: ContentWithMedia?, mediasAlreadyLoaded: Map<String, Media?>): List<MediaWithFile>

    /**
     * Fetch Media information
     */
    fun fetchMedias(contentWithMedia: ContentWithMedia?, callback: ContentCallback<List<MediaWithFile?>>)

    /**
     * Reports through two lambdas instead of a ContentCallback. onMediaSuccess takes a non-null
     * Media, unlike getMedia, so a result without a media cannot be passed to it.
     */
    fun   fetchMedia(mediaId: String?, onMediaSuccess: (media: Media?) -> Unit, onMediaFailure: (error: Error?) -> Unit)

}
