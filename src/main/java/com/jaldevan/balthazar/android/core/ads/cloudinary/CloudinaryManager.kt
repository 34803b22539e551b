/*
 * Builds Cloudinary image URLs through one lazily created instance, which configures MediaManager
 * once with a cloud name and secure URLs. getInstance must run before any URL call. Both URL
 * methods start from the same automatic format and eco quality transformation; getListUrl also
 * adds a width and crop mode.
 */
package com.jaldevan.balthazar.android.core.ads.cloudinary

import android.content.Context
import com.cloudinary.Transformation
import com.cloudinary.android.MediaManager

/**
 * This class is used to manage Cloudinary.
 *
 * - How to use: Call method with the cloudinary id to generate cloudinary url image.
 *
 */
class CloudinaryManager private constructor(context: Context) {

    private val cloudinary: MediaManager

    companion object {

        private const val CLOUDINARY_CLOUD_NAME_KEY = "cloud_name"
        private const val CLOUDINARY_CLOUD_NAME_VALUE = "your_cloud_name"

        /**
         * Volatile lets other threads see a finished instance when they read it outside the lock.
         */
        @Volatile
        private var instance: CloudinaryManager? = null

        fun getInstance(context: Context): CloudinaryManager {
            if (instance == null) {
                synchronized(CloudinaryManager::class.java) {
                    // The second null check stops two threads that both passed the first check
                    // from initializing MediaManager twice.
                    if (instance == null) instance =
                        CloudinaryManager(context.applicationContext)
                }
            }
            return instance!!
        }

    }

    init {
        MediaManager.init(
            context,
            mapOf(
                CLOUDINARY_CLOUD_NAME_KEY to CLOUDINARY_CLOUD_NAME_VALUE,
                "secure" to true
            )
        )
        cloudinary = MediaManager.get()
    }

    private fun commonTransformation(): Transformation<out Transformation<*>> {
        return Transformation<Transformation<*>>()
            .fetchFormat("auto")
            .quality("auto:eco")
    }

    fun getUrl(cloudinaryId: String?): String {
        return cloudinary.url()
            .transformation(commonTransformation())
            .generate(cloudinaryId)
    }

    fun getListUrl(
        cloudinaryId: String?,
        width: Int, cropType: CloudinaryCropType
    ): String {
        // For example, width 300 with FILL adds width 300 and crop "fill" to the shared format and
        // quality settings.
        return cloudinary.url()
            .transformation(
                commonTransformation()
                    ?.width(width)
                    ?.crop(cropType.cropType())
            )
            .generate(
                cloudinaryId
            )
    }

}
