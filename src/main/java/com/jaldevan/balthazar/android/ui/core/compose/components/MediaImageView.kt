/*
 * Wraps the view-based MediaImageView in Compose through AndroidView, with overloads that load
 * media by id, by URL or from a MediaWithFile, and add tint, sizing and Picasso transformations.
 * Each factory lambda builds the view once and sets its layout, scale and tint. The update lambda
 * runs after creation and again on recomposition, so media bound there follows parameter changes.
 * The rounded, grayscale and white-background variants bind media inside the factory and leave
 * update empty, so they keep the media they were first given.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.ImageView

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.setPadding

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.toColorCode
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.squareup.picasso.Transformation

import timber.log.Timber

/**
 * The tint is set only in the factory, so a later change to tintColor does not reach the view, and
 * a null tintColor leaves the tint unchanged. mediaId and the transformations are passed again on
 * every update, so changes to them do reach the view.
 */
@Composable
fun MediaImage(
    modifier: Modifier = Modifier,
    mediaId: String?,
    tintColor: Int? = null,
    vararg picassoTransformations: Transformation
) {
    AndroidView(
        factory = { context ->
            MediaImageView(context).apply {
                tintColor?.let {
                    imageTintList = ColorStateList.valueOf(it)
                }
            }
        },
        modifier = modifier,
        update = { imageView ->
            imageView.setMediaId(mediaId, picassoTransformations = *picassoTransformations)
        }
    )
}

/**
 * toColorCode must produce a string that parseColor accepts. If the conversion or the parsing
 * throws, the error is logged and the image loads without a tint.
 */
@Composable
fun MediaImage(
    modifier: Modifier = Modifier,
    mediaId: String?,
    composeColorTint: Color
) {
    AndroidView(
        factory = { context ->
            MediaImageView(context).apply {
                try {
                    val color = composeColorTint.toColorCode()
                    imageTintList = ColorStateList.valueOf(android.graphics.Color.parseColor(color))
                } catch (e: Exception) {
                    Timber.e("Could not apply tint")
                }
            }
        },
        modifier = modifier,
        update = { imageView ->
            imageView.run {
                // Only the id is passed, so every other setMediaId argument takes its default.
                setMediaId(mediaId)
            }
        }
    )
}

@Composable
fun MediaImage(
    modifier: Modifier = Modifier,
    file: MediaWithFile?,
    htmlColorCode: String? = null,
    fillMaxWidth: Boolean = false,
    maxHeightInDp: Int? = null,
    imageScaleType: ImageView.ScaleType? = null,
    resizeToTargetWidth: Int? = null,
    resizeToTargetHeight: Int? = null,
    vararg picassoTransformations: Transformation
) {
    AndroidView(
        factory = { context ->
            MediaImageView(context).apply {
                // CENTER_CROP takes precedence over fillMaxWidth. The view spans the full width,
                // and its height comes from maxHeightInDp through getAsPx, or is MATCH_PARENT when
                // that is null. adjustViewBounds is off so the crop fills this box instead of
                // resizing it. No other scale type is ever assigned here.
                if (ImageView.ScaleType.CENTER_CROP == imageScaleType) {
                    scaleType = imageScaleType
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        maxHeightInDp?.getAsPx() ?: ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    adjustViewBounds = false
                } else if (fillMaxWidth){
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    adjustViewBounds = true
                }
                // The code must be a string parseColor understands, such as #RRGGBB. A malformed
                // value throws, the exception is caught and logged, and the image still shows
                // without a tint.
                htmlColorCode?.let { hex ->
                    try {
                        imageTintList = ColorStateList.valueOf(android.graphics.Color.parseColor(hex))
                    } catch (e: Exception) {
                        Timber.e("Could not apply tint")
                    }
                }
            }
        },
        modifier = modifier,
        update = { imageView ->
            imageView.run {
                // The view is rebound on every update, so a new file, target size or
                // transformation list reaches it.
                setMediaWithFile(
                    mediaWithFile = file,
                    resizeToTargetWidth = resizeToTargetWidth,
                    resizeToTargetHeight = resizeToTargetHeight,
                    picassoTransformations = *picassoTransformations
                )
            }
        }
    )
}

@Composable
fun MediaImageRoundedCorners(
    modifier: Modifier = Modifier,
    mediaId: String?
) {
    AndroidView(
        factory = { context ->
            MediaImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                adjustViewBounds = true
                // The radius passed is twice the card_radius dimension in pixels, so a 12 px
                // dimension gives 24.
                setMediaId(
                    mediaId = mediaId,
                    picassoTransformations = *arrayOf(
                        ImageTransformations.roundedCornersTransformation(
                            (context.resources.getDimensionPixelSize(R.dimen.card_radius) * 2)
                        )
                    )
                )
            }
        },
        modifier = modifier,
        update = { }
    )
}

@Composable
fun MediaImageByUrlRoundedCorners(
    modifier: Modifier = Modifier,
    mediaId: String?,
    mediaUrl: String?
) {
    // The transformation is built before the view so it can be passed as the only element of the
    // transformations array.
    AndroidView(
        factory = { context ->
            val transformation = ImageTransformations.roundedCornersTransformation(
                (context.resources.getDimensionPixelSize(R.dimen.card_radius) * 2)
            )
            MediaImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                adjustViewBounds = true
                setMediaUrl(
                    mediaId = mediaId,
                    downloadUrl = mediaUrl,
                    picassoTransformations = *arrayOf(transformation)
                )
            }
        },
        modifier = modifier,
        update = { }
    )
}

/**
 * Binds the id once with a grayscale transformation, so later mediaId changes are ignored.
 */
@Composable
fun MediaImageGrayScaled(
    modifier: Modifier = Modifier,
    mediaId: String?
) {
    AndroidView(
        factory = { context ->
            MediaImageView(context).apply {
                setMediaId(
                    mediaId = mediaId,
                    picassoTransformations = *arrayOf(ImageTransformations.grayScaleTransformation())
                )
            }
        },
        modifier = modifier,
        update = { }
    )
}

@Composable
fun MediaImageGrayScaled(
    modifier: Modifier = Modifier,
    file: MediaWithFile?
) {
    AndroidView(
        factory = { context ->
            MediaImageView(context).apply {
                // Picasso applies transformations in list order, so the color filter runs on the
                // already grayscale bitmap.
                setMediaWithFile(
                    mediaWithFile = file,
                    picassoTransformations = *arrayOf(
                        ImageTransformations.grayScaleTransformation(),
                        ImageTransformations.colorFilterTransformation(
                            android.graphics.Color.parseColor("#50FFFFFF")
                        )
                    )
                )
            }
        },
        modifier = modifier,
        update = { }
    )
}

/**
 * Height is fixed at heightInDp, and the width wraps the content up to maxWidthInDp.
 */
@Composable
fun MediaImageWithWhiteRoundedBackground(
    modifier: Modifier = Modifier,
    file: MediaWithFile?,
    internalPaddingDp: Int,
    maxWidthInDp: Int,
    heightInDp: Int
) {
    AndroidView(
        factory = { context ->
            MediaImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    heightInDp.getAsPx()
                )
                // CENTER_INSIDE combined with adjustViewBounds scales the image down to fit the
                // fixed height without cropping it.
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                maxWidth = maxWidthInDp.getAsPx()
                adjustViewBounds = true
                val padding = internalPaddingDp.getAsPx()
                // The core-ktx setPadding applies the same value to all four sides, leaving the
                // rounded white background visible as a border around the image.
                setPadding(padding)
                setBackgroundResource(R.drawable.white_always_radius_22dp)
                setMediaWithFile(
                    mediaWithFile = file,
                    applyScaleType = ImageView.ScaleType.CENTER
                )
            }
        },
        modifier = modifier,
        update = { }
    )
}
