/*
 * Loads images into an ImageView with Picasso from a URL, file, URI or drawable resource, clearing
 * the view when the source is missing. Every loader builds a request, passes it through
 * completePicassoRequest for resize, scale type and transformations, then starts it with into.
 * loadWithUrl goes through intoImageViewWithCallback to adapt its optional lambdas into a Picasso
 * Callback. Exceptions thrown while building or starting a request are only logged, while failures
 * during loading reach the callbacks; invalidateCacheForMediaFile drops a file's cached copy so a
 * later load reads it again.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.net.Uri
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Transformation
import java.io.File
import timber.log.Timber

// Warning! Picasso caches loaded images, so the cached version of a loaded file may be outdated
// (see invalidateCacheForMediaFile).
fun ImageView.loadWithUrl(
    url: String?,
    resizeToTargetWidth: Int? = null,
    resizeToTargetHeight: Int? = null,
    applyScaleType: ImageView.ScaleType? = null,
    onImageLoadedSuccess: (() -> Unit)? = null,
    onImageLoadingFailed: (() -> Unit)? = null,
    vararg picassoTransformations: Transformation) {
    // Null or empty URLs never reach Picasso; the view is cleared instead.
    if (!url.isNullOrEmpty()) {
        try {
            val requestCreator = Picasso.get().load(url)
            completePicassoRequest(requestCreator, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations)
            intoImageViewWithCallback(requestCreator, this, onImageLoadedSuccess, onImageLoadingFailed)
        } catch (exception: Exception) {
            Timber.e("Error displaying image with Picasso")
        }
    } else {
        // Resource id 0 removes whatever image the view was showing.
        this.setImageResource(0)
    }
}

// Warning! As specified in loadWithUrl just above, the cached version of this file may be outdated...
fun ImageView.loadWithFile(
    imageFile: File?,
    resizeToTargetWidth: Int? = null,
    resizeToTargetHeight: Int? = null,
    applyScaleType: ImageView.ScaleType? = null,
    vararg picassoTransformations: Transformation,
    callback: Callback? = null) {
    // A file that does not exist is treated like a null one and clears the view.
    if (imageFile != null && imageFile.exists()) {
        try {
            val requestCreator = Picasso.get().load(imageFile)
            completePicassoRequest(requestCreator, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations)
            // The transformations vararg comes before callback, so callers can pass callback only
            // by name.
            requestCreator.into(this, callback)
        } catch (exception: Exception) {
            Timber.e("Error displaying image with Picasso")
        }
    } else {
        this.setImageResource(0)
    }
}

// Warning! As specified in loadWithUrl just above, the cached version of this file may be outdated...
fun ImageView.loadWithUri(
    imageUri: Uri?,
    resizeToTargetWidth: Int? = null,
    resizeToTargetHeight: Int? = null,
    applyScaleType: ImageView.ScaleType? = null,
    vararg picassoTransformations: Transformation,
    callback: Callback? = null) {
    if (imageUri != null) {
        try {
            val requestCreator = Picasso.get().load(imageUri)
            completePicassoRequest(requestCreator, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations)
            requestCreator.into(this, callback)
        } catch (exception: Exception) {
            Timber.e("Error displaying image with Picasso")
        }
    } else {
        this.setImageResource(0)
    }
}

fun ImageView.loadWithResourceId(
    drawableResourceId: Int,
    resizeToTargetWidth: Int? = null,
    resizeToTargetHeight: Int? = null,
    applyScaleType: ImageView.ScaleType? = null,
    vararg picassoTransformations: Transformation) {
    // Zero and negative ids are treated as no image, and the view is cleared.
    if (drawableResourceId > 0) {
        try {
            val requestCreator = Picasso.get().load(drawableResourceId)
            completePicassoRequest(requestCreator, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations)
            requestCreator.into(this)
        } catch (exception: Exception) {
            Timber.e("Error displaying image with Picasso")
        }
    } else {
        this.setImageResource(0)
    }
}

private fun intoImageViewWithCallback(
    creator: RequestCreator,
    imageView: ImageView,
    onImageLoadedSuccess: (() -> Unit)? = null,
    onImageLoadingFailed: (() -> Unit)? = null) {
    // With no lambdas the request starts without a Callback; if only one lambda is given, the
    // other outcome does nothing.
    if (onImageLoadedSuccess == null && onImageLoadingFailed == null) {
        creator.into(imageView)
    } else {
        creator.into(imageView, object: Callback {
            override fun onSuccess() {
                onImageLoadedSuccess?.invoke()
            }

            // The exception itself is not passed on; only a fixed message is logged before the
            // failure lambda runs.
            override fun onError(e: Exception) {
                Timber.e("Error loading image with Picasso")
                onImageLoadingFailed?.invoke()
            }

        })
    }
}

private fun completePicassoRequest(
    requestCreator: RequestCreator,
    targetWidth: Int?,
    targetHeight: Int?,
    applyScaleType: ImageView.ScaleType? = null,
    vararg picassoTransformations: Transformation): RequestCreator {
    // Resizes only when both sizes are given and at least one is positive, so (0, 0) or a missing
    // dimension leaves the source size unchanged.
    if (targetWidth != null && targetHeight != null && (targetWidth > 0 || targetHeight > 0)) {
        requestCreator.resize(targetWidth, targetHeight)
    }
    // Only CENTER_CROP and CENTER_INSIDE change the request; every other scale type, and null, is
    // ignored here.
    when (applyScaleType) {
        ImageView.ScaleType.CENTER_CROP -> requestCreator.centerCrop()
        ImageView.ScaleType.CENTER_INSIDE -> requestCreator.centerInside()
        else -> {}
    }
    // Transformations are added in argument order, which is the order Picasso applies them.
    picassoTransformations.forEach {
        requestCreator.transform(it)
    }
    // The same builder is returned after being changed in place, and callers keep using their own
    // reference rather than this return value.
    return requestCreator
}

fun invalidateCacheForMediaFile(file: File?) {
    file?.let {
        // A null file does nothing; otherwise the cached entry for that file is removed so the
        // next loadWithFile reads it from disk.
        Picasso.get().invalidate(file)
    }
}
