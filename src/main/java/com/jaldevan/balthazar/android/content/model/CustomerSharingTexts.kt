/*
 * Lets a discipline's four nullable sharing texts travel between Android components as a
 * Parcelable. writeToParcel writes them as strings in declaration order, and CREATOR reads them
 * back in that same order, so the two must change together.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Sharing texts of a customer discipline: the course text and the quiz result texts by audience.
 */
data class CustomerSharingTexts(
    val content: String?,
    val quizResultFriends: String?,
    val quizResultParents: String?,
    val quizResultClassmates: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
        dest.writeString(quizResultFriends)
        dest.writeString(quizResultParents)
        dest.writeString(quizResultClassmates)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerSharingTexts> = object : Parcelable.Creator<CustomerSharingTexts> {
            // Reads by position only: swapping two readString calls would swap the audiences
            // without any error, so the parents' text would show up as the friends' text.
            override fun createFromParcel(source: Parcel): CustomerSharingTexts = CustomerSharingTexts(
                source.readString(), source.readString(), source.readString(), source.readString()
            )

            override fun newArray(size: Int): Array<CustomerSharingTexts?> = arrayOfNulls(size)
        }
    }
}
