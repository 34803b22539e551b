package com.jaldevan.balthazar.android.core.ads.cloudinary

/**
 * Cloudinary image formats, each mapped to its transformation value.
 */
enum class CloudinaryFormat(private val format: String) {

    PNG("png"),
    JPG("jpg");

    /**
     * Returns the lowercase value Cloudinary expects as a format name.
     */
    fun format(): String {
        return format
    }
}
