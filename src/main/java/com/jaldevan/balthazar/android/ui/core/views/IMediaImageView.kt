/*
 * Shows media in an ImageView (or a Lottie animation when the implementer is a
 * LottieAnimationView), choosing among a content Uri, a local file and a remote download URL.
 * Implementers supply only getImageView(); every other method is a default that routes through
 * setMediaWithFile, which hands off to doLoadLocalFile or doFetchRemoteFile. Both helpers can also
 * be reached straight from setMediaId's API-fetch path. Media records and file associations come
 * from the IMediaService resolved through ServiceProvider on each use. Picasso performs the image
 * loads, with optional resize, scale type, transformations and a completion callback.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.loadWithFile
import com.jaldevan.balthazar.android.ui.core.utils.loadWithUri
import com.jaldevan.balthazar.android.ui.core.utils.loadWithUrl
import com.squareup.picasso.Callback
import com.squareup.picasso.Transformation
import java.io.FileInputStream
import timber.log.Timber

interface IMediaImageView {

    /**
     * The Picasso loads in these defaults target this view, while the Lottie branches test the
     * implementer itself with an is-check.
     */
    fun getImageView(): ImageView

    fun setMediaId(mediaId: String?, resizeToTargetWidth: Int? = null, resizeToTargetHeight: Int? = null, applyScaleType: ImageView.ScaleType? = null, vararg picassoTransformations: Transformation) {
        if (mediaId != null) {
            // A stored association wins; only when none exists is the media record fetched from
            // the API and loaded from its download URL, never from a local file.
            val mediaWithFile = getMediaDatasource().getMediaWithFile(mediaId)
            if (mediaWithFile != null) {
                setMediaWithFile(mediaWithFile, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations)
            } else {
                // fetch media by id from the API if no media-file association was found
                getMediaDatasource().fetchMedia(mediaId, onMediaSuccess = { media ->
                    doFetchRemoteFile(this, media, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations)
                }, onMediaFailure = { Timber.e("Error fetching /media by id") })
            }
        }
    }

    /**
     * The dp radius is converted to pixels by getAsPx before building the rounded-corners
     * Transformation, so the default 8 is density-independent.
     */
    fun setMediaIdWithRoundedCorners(mediaId: String?, resizeToTargetWidth: Int? = null, resizeToTargetHeight: Int? = null, applyScaleType: ImageView.ScaleType? = null, cornerRadiusInDp: Int = 8) {
        setMediaId(mediaId, resizeToTargetWidth, resizeToTargetHeight, applyScaleType,
                ImageTransformations.roundedCornersTransformation(cornerRadiusInDp.getAsPx()))
    }

    fun setMediaThumbnailWithFile(mediaThumbnailWithFile: MediaWithFile?, resizeToTargetWidth: Int? = null, resizeToTargetHeight: Int? = null, applyScaleType: ImageView.ScaleType? = null) {
        // Priority is content Uri, then a file that exists on disk, then the remote thumbnail URL;
        // a null argument falls through to the last branch with a null URL.
        if (mediaThumbnailWithFile?.mediaUri != null) {
            getImageView().loadWithUri(mediaThumbnailWithFile.mediaUri, resizeToTargetWidth, resizeToTargetHeight, applyScaleType)
        } else if (mediaThumbnailWithFile?.isFileExists() == true) {
            getImageView().loadWithFile(mediaThumbnailWithFile.mediaFile, resizeToTargetWidth, resizeToTargetHeight, applyScaleType)
        } else {
            val thumbnailUrl = mediaThumbnailWithFile?.media?.thumbnailUrl
            getImageView().loadWithUrl(thumbnailUrl, resizeToTargetWidth, resizeToTargetHeight, applyScaleType)
        }
    }

    fun setMediaUrl(mediaId: String? = null, downloadUrl: String?, resizeToTargetWidth: Int? = null, resizeToTargetHeight: Int? = null, applyScaleType: ImageView.ScaleType? = null, vararg picassoTransformations: Transformation) {
        // if has a valid media association, try to load it
        if (mediaId != null && mediaId.isNotEmpty()) {
            val mediaWithFile = getMediaDatasource().getMediaWithFile(mediaId)
            // Only an association whose file exists takes the local path; any other association
            // falls through to downloadUrl.
            if (mediaWithFile?.isFileExists() == true) {
                setMediaWithFile(mediaWithFile, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations)
                return
            }
        }
        // in all other cases, just load the URL
        getImageView().loadWithUrl(downloadUrl, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, picassoTransformations = *picassoTransformations)
    }

    fun setMediaWithFile(mediaWithFile: MediaWithFile?, resizeToTargetWidth: Int? = null, resizeToTargetHeight: Int? = null, applyScaleType: ImageView.ScaleType? = null, vararg picassoTransformations: Transformation, callback: Callback? = null) {
        // Priority is Uri, then file, then a remote fetch; a null mediaWithFile, or one with none
        // of the three, loads nothing.
        if (mediaWithFile?.mediaUri != null) {
            getImageView().loadWithUri(mediaWithFile.mediaUri, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations, callback = callback)
        } else if (mediaWithFile?.mediaFile != null) {
            doLoadLocalFile(this, mediaWithFile, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations, callback = callback)
        } else if (mediaWithFile?.media != null) {
            getMediaDatasource().fetchMedia(mediaWithFile.media?.id, onMediaSuccess = { media ->
                doFetchRemoteFile(this, media, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations, callback = callback)
            }, onMediaFailure = { Timber.e("Error fetching /media by id") })
        }
    }

    /**
     * Resolved on every call instead of being cached, since an interface cannot hold state.
     */
    private fun getMediaDatasource() = ServiceProvider.getCoreService<IMediaService>(FeatureCore.MEDIAS)

    private fun doLoadLocalFile(view: IMediaImageView, file: MediaWithFile?, resizeToTargetWidth: Int? = null, resizeToTargetHeight: Int? = null, applyScaleType: ImageView.ScaleType? = null, vararg picassoTransformations: Transformation, callback: Callback? = null) {
        // A missing or absent file makes the else branch fetch remotely, passing media along even
        // when it is null.
        if (file?.mediaFile != null && file.mediaFile?.exists() == true) {
            if (file.media?.isLottieAnimation == true) {
                try {
                    // When the media is a Lottie animation but the implementer is not a
                    // LottieAnimationView, this branch loads nothing.
                    if (view is LottieAnimationView) {
                        view.setFailureListener( {
                            Timber.e("Error playing local lottie file")
                        })
                        // The media id serves as Lottie's cache key, so the same id reuses an
                        // already parsed composition.
                        view.setAnimation(file.mediaFile?.let { FileInputStream(it) }, file.media?.id)
                        view.playAnimation()
                    }
                } catch (e: Exception) {
                    Timber.e("Error playing lottie file")
                }
            } else {
                view.getImageView().loadWithFile(file.mediaFile!!, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations, callback = callback)
            }
        } else {
            doFetchRemoteFile(view, file?.media, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations, callback = callback)
        }
    }

    private fun doFetchRemoteFile(view: IMediaImageView, media: Media?, resizeToTargetWidth: Int? = null, resizeToTargetHeight: Int? = null, applyScaleType: ImageView.ScaleType? = null, vararg picassoTransformations: Transformation, callback: Callback? = null) {
        if (media?.isLottieAnimation == true) {
            try {
                if (view is LottieAnimationView) {
                    view.setFailureListener( {
                        Timber.e("Error playing remote lottie file")
                    })
                    view.setAnimationFromUrl(media.downloadUrl(), media.id)
                    view.playAnimation()
                }
            } catch (e: Exception) {
                Timber.e("Error playing lottie file")
            }
        } else {
            // The Picasso Callback is reduced to a lambda that calls only onSuccess; the Lottie
            // branch above never invokes the callback.
            view.getImageView().loadWithUrl(media?.downloadUrl(), resizeToTargetWidth, resizeToTargetHeight, applyScaleType, callback?.let { c -> { c.onSuccess() } }, picassoTransformations = *picassoTransformations)
        }
    }

}
