/*
 * Builds Picasso transformations for rounded, circular, grayscale, tinted and blurred images. Each
 * transform draws the source into a new ARGB_8888 bitmap, through a Paint or a pixel array, and
 * returns it. key() includes the parameters, so Picasso caches each variant apart. Blur first
 * scales the image down and then runs boxBlur, which alternates blurPass between two int arrays.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.Shader
import androidx.annotation.ColorInt
import com.squareup.picasso.Transformation
import kotlin.math.min

/**
 * Picasso transformations. Each one recycles its source bitmap, as Picasso requires.
 */
object ImageTransformations {

    @JvmStatic
    fun roundedCornersTransformation(radius: Int): Transformation =
        RoundedCorners(radius.toFloat(), topOnly = false)

    @JvmStatic
    fun roundedTopCornersTransformation(radius: Int): Transformation =
        RoundedCorners(radius.toFloat(), topOnly = true)

    /**
     * CropCircle and GrayScale hold no state, so one shared object serves every call.
     */
    @JvmStatic
    fun cropCircleTransformation(): Transformation = CropCircle

    @JvmStatic
    fun grayScaleTransformation(): Transformation = GrayScale

    @JvmStatic
    fun colorFilterTransformation(@ColorInt color: Int): Transformation = ColorFilter(color)

    /**
     * Scales the image down by sampling, then blurs it with the given radius (1..25).
     */
    @JvmStatic
    fun blurTransformation(context: Context?, radius: Int, sampling: Int): Transformation = Blur(radius, sampling)

    private class RoundedCorners(private val radius: Float, private val topOnly: Boolean) : Transformation {
        override fun transform(source: Bitmap): Bitmap {
            val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val width = source.width.toFloat()
            val height = source.height.toFloat()
            // Rounds each corner by radius on both axes; pixels outside the rounded shape stay
            // transparent.
            canvas.drawRoundRect(RectF(0f, 0f, width, height), radius, radius, paint)
            // With radius 16 on a height of 100, the rect from 16 to 100 covers both lower
            // corners. min keeps it inside the bitmap: with radius 40 on a height of 30 the rect
            // is empty.
            if (topOnly) {
                // Square off the bottom corners again.
                canvas.drawRect(RectF(0f, min(radius, height), width, height), paint)
            }
            source.recycle()
            return output
        }

        // Both parameters are in the key, so the cache keeps a top-only version of an image apart
        // from an all-corners one.
        override fun key(): String = "rounded(radius=$radius, topOnly=$topOnly)"
    }

    private object CropCircle : Transformation {
        override fun transform(source: Bitmap): Bitmap {
            val size = min(source.width, source.height)
            val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val matrix = android.graphics.Matrix()
            // The square's side is the shorter edge, and the translation centres it. For 200×100
            // the size is 100 and the shader shifts left by 50, so the middle 100×100 is drawn.
            matrix.setTranslate(-(source.width - size) / 2f, -(source.height - size) / 2f)
            shader.setLocalMatrix(matrix)
            paint.shader = shader
            val r = size / 2f
            // Everything outside the circle of radius size/2 stays transparent.
            canvas.drawCircle(r, r, r, paint)
            source.recycle()
            return output
        }

        override fun key(): String = "cropCircle()"
    }

    private object GrayScale : Transformation {
        override fun transform(source: Bitmap): Bitmap {
            val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // Saturation 0 turns each pixel into its luminance and keeps its alpha.
            paint.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
            Canvas(output).drawBitmap(source, 0f, 0f, paint)
            source.recycle()
            return output
        }

        override fun key(): String = "grayScale()"
    }

    private class ColorFilter(@ColorInt private val color: Int) : Transformation {
        override fun transform(source: Bitmap): Bitmap {
            val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // SRC_ATOP keeps each pixel's alpha and lays the colour over it, so an opaque colour
            // turns every visible pixel into that colour, a flat silhouette of the image.
            paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            Canvas(output).drawBitmap(source, 0f, 0f, paint)
            source.recycle()
            return output
        }

        override fun key(): String = "colorFilter(color=$color)"
    }

    private class Blur(radius: Int, sampling: Int) : Transformation {
        /**
         * Clamping keeps the radius in 1..25 and sampling at least 1, so zero or negative values
         * can't break the division or the blur window.
         */
        private val radius = radius.coerceIn(1, 25)
        private val sampling = sampling.coerceAtLeast(1)

        override fun transform(source: Bitmap): Bitmap {
            // Each side is divided by sampling and never falls below 1. A 400×300 image with
            // sampling 4 is blurred at 100×75 and returned at that size.
            val width = (source.width / sampling).coerceAtLeast(1)
            val height = (source.height / sampling).coerceAtLeast(1)
            val scaled = Bitmap.createScaledBitmap(source, width, height, true)
            val output = boxBlur(scaled, radius)
            // createScaledBitmap can return the source itself when the size is unchanged, as with
            // sampling 1, so the intermediate is recycled only when it is a separate bitmap.
            // boxBlur always returns a new bitmap.
            if (scaled != source && scaled != output) scaled.recycle()
            if (source != output) source.recycle()
            return output
        }

        override fun key(): String = "blur(radius=$radius, sampling=$sampling)"
    }

    /**
     * Three passes of a horizontal then vertical box blur, close to a gaussian blur.
     */
    internal fun boxBlur(bitmap: Bitmap, radius: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        var pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        // The horizontal pass writes into buffer and the vertical pass writes back into pixels, so
        // each round ends with the result in pixels.
        var buffer = IntArray(w * h)
        // Each of the six passes reads up to 2·radius+1 pixels for every output pixel.
        repeat(3) {
            blurPass(pixels, buffer, w, h, radius, horizontal = true)
            blurPass(buffer, pixels, w, h, radius, horizontal = false)
        }
        val output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        output.setPixels(pixels, 0, w, 0, 0, w, h)
        return output
    }

    private fun blurPass(src: IntArray, dst: IntArray, w: Int, h: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val length = if (horizontal) w else h
        for (line in 0 until lines) {
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0; var count = 0
                // The window is clipped at the edges and count follows it, so edge pixels average
                // fewer neighbours: with radius 2 at i=0 the window is 0..2 and count is 3.
                for (k in (i - radius).coerceAtLeast(0)..(i + radius).coerceAtMost(length - 1)) {
                    val p = if (horizontal) src[line * w + k] else src[k * w + line]
                    // ushr gives alpha as 0..255 with no sign. Each channel is summed on its own,
                    // and the integer division below rounds down.
                    a += p ushr 24; r += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff
                    count++
                }
                val index = if (horizontal) line * w + i else i * w + line
                // Each average is at most 255, so when the channels are packed back into ARGB none
                // spills into the next.
                dst[index] = ((a / count) shl 24) or ((r / count) shl 16) or ((g / count) shl 8) or (b / count)
            }
        }
    }
}
