/*
 * Parcelable sponsor info figure made of a type, value and label, each nullable.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SponsorInfoFigure(

        val type: String?,

        val value: String?,

        val label: String?

) : Parcelable
