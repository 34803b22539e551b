package com.jaldevan.balthazar.android.core.ads.cloudinary

/**
 * Cloudinary crop modes, each mapped to its transformation value.
 */
enum class CloudinaryCropType(private val cropType: String) {

    SCALE("scale"),
    CROP("crop"),
    FILL("fill"),
    PAD("pad");

    /**
     * Returns the lowercase value placed in the URL's crop parameter.
     */
    fun cropType(): String {
        return cropType
    }

}
