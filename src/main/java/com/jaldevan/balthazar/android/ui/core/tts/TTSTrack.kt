/*
 * Pairs an optional id with the text to be spoken, and parcels both strings in id-then-text order.
 * The Builder either sets text outright or grows it by appending pieces, each preceded by a space
 * and closed with a dot. All appending goes through concatText, which skips a suffix the text
 * already ends with. addPost strips HTML from the post content before appending it.
 */
package com.jaldevan.balthazar.android.ui.core.tts

import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import android.text.TextUtils
import com.jaldevan.balthazar.android.content.model.Post

/**
 * Class representing a TTS track linked to a text to be spoken.
 * As an example, it could be linked to a post to be spoken (title + content).
 * You can instantiate it using the Builder.
 */
data class TTSTrack(val id: String?, val text: String?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(text)
        }
    }

    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    class Builder {

        var builderId: String? = null
        var builderText: String? = null

        fun id(id: String) = apply { this.builderId = id }

        fun text(text: String?) = apply { this.builderText = text }

        // Null or empty input leaves the text unchanged. Example: from null, addText("Hi") gives "
        // Hi."; then addText("Done.") gives " Hi. Done." with no second dot, because the text
        // already ends with ".".
        fun addText(text: String?) = apply {
            if (!TextUtils.isEmpty(text)) {
                this.concatText(SPACE).concatText(text).concatText(DOT)
            }
        }

        // The title and the cleaned content are each appended as separate space-and-dot pieces,
        // and either is skipped when empty.
        fun addPost(post: Post) = apply {
            if (!TextUtils.isEmpty(post.title)) {
                concatText(SPACE).concatText(post.title).concatText(DOT)
            }
            if (!TextUtils.isEmpty(post.content)) {
                // Html.fromHtml turns the markup into styled text and toString keeps only its
                // characters, which are then trimmed of every character at or below the space
                // character.
                val cleanContent: String = Html.fromHtml(post.content).toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(cleanContent)) {
                    // strip leading and trailing control characters and spaces
                    this.concatText(SPACE).concatText(cleanContent.trim { it <= ' ' }).concatText(DOT)
                }
            }

        }

        fun build(): TTSTrack = TTSTrack(builderId, builderText)

        // Null or empty text becomes "", and the suffix is added only when it is non-empty and not
        // already at the end. The suffix check runs first, so the non-null assertions are reached
        // only with non-empty values.
        private fun concat(text: String?, suffix: String?): String? {
            val text = if (TextUtils.isEmpty(text)) "" else text
            if (!TextUtils.isEmpty(suffix) && !text!!.endsWith(suffix!!)) {
                return text + suffix
            }
            return text
        }

        // A null builderText is treated as empty, so the first appended piece starts the text.
        private fun concatText(suffix: String?) = apply {
            builderText = concat(if (builderText == null) "" else builderText, suffix)
        }

        companion object {
            private const val SPACE = " "
            private const val DOT = "."
        }
    }

    companion object {
        fun newBuilder() = Builder()
        @JvmField
        val CREATOR: Parcelable.Creator<TTSTrack> = Creator()
    }

    class Creator : Parcelable.Creator<TTSTrack> {
        override fun createFromParcel(parcel: Parcel): TTSTrack {
            return TTSTrack(parcel)
        }
        override fun newArray(size: Int): Array<TTSTrack?> {
            return arrayOfNulls(size)
        }
    }
}
