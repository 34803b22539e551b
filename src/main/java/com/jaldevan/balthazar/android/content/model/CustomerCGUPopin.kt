/*
 * Carries a customer terms popin and implements Parcelable by hand: writeToParcel writes the
 * fields in a fixed order, and CREATOR must read them back in that same order.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Terms popin of a customer discipline. Each opt-in is a (label, source) pair.
 */
data class CustomerCGUPopin(
    val content: String?,
    val optins: List<Pair<String, String>>,
    val validationButtonLabel: String?,
    val validationOptinSource: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
        // The pair count is written first so the reader knows how many label and source strings
        // follow.
        dest.writeInt(optins.size)
        optins.forEach {
            dest.writeString(it.first)
            dest.writeString(it.second)
        }
        dest.writeString(validationButtonLabel)
        dest.writeString(validationOptinSource)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerCGUPopin> = object : Parcelable.Creator<CustomerCGUPopin> {
            override fun createFromParcel(source: Parcel): CustomerCGUPopin = CustomerCGUPopin(
                source.readString(),
                ArrayList<Pair<String, String>>().apply {
                    // A null label or source read back becomes an empty string, because the pairs
                    // hold non-null strings.
                    repeat(source.readInt()) { add(Pair(source.readString() ?: "", source.readString() ?: "")) }
                },
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int): Array<CustomerCGUPopin?> = arrayOfNulls(size)
        }
    }
}
