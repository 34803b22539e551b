/*
 * Decodes an image file into a Bitmap, optionally downsampled. A first decode reads only the
 * image's dimensions, a power-of-two sample size is chosen from them, and a second decode produces
 * the reduced pixels.
 */
package com.jaldevan.balthazar.android.core.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.File

object BitmapUtils {

    fun readBitmapFromFile(
        bitmapFile: File?,
        requestedWidth: Int,
        requestedHeight: Int
    ): Bitmap? {
        if (bitmapFile != null && bitmapFile.exists()) {
            val bitmapFilePath: String = bitmapFile.path
            val options = BitmapFactory.Options()
            // When either requested size is zero or negative, the sample size stays at its default
            // and the image decodes at full resolution.
            if (requestedWidth > 0 && requestedHeight > 0) {
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(bitmapFilePath, options)
                options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight)
            }
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeFile(bitmapFilePath, options)
        }
        return null
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both Height and Width larger than the requested height and width.
            val halfHeight = height / 2
            val halfWidth = width / 2

            // For a 4000x3000 image and 500x500 requested, the halves are 2000 and 1500, so the
            // loop goes 1 to 2 to 4 and stops at 375, not above 500, giving 1000x750.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
