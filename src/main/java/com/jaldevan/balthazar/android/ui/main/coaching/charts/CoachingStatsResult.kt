/*
 * Holds one chart series plus the objective figures and makes it Parcelable. writeToParcel writes
 * the fields in a fixed order, with each list preceded by its size. createFromParcel reads them
 * back in exactly that order, so the two methods must change together. The defaults give an empty
 * MONTH series with no objective.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.charts

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.memberData.coaching.service.EnumStatPeriodicity
import java.util.Date

class CoachingStatsResult(var periodicity: EnumStatPeriodicity = EnumStatPeriodicity.MONTH,
                          var yValues: MutableList<Int> = mutableListOf(),
                          var goalValues: MutableList<Int> = mutableListOf(),
                          var xValues: MutableList<Date> = mutableListOf(),
                          var average: Float = 0F,
                          var currentObjectiveMinutesPerWeek: Int = 0,
                          var currentObjectiveLabel: String = "") : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Periodicity is stored by enum name, so renaming a constant makes valueOf fail when an
        // older parcel is read.
        parcel.writeString(periodicity.name)
        parcel.writeInt(yValues.size)
        yValues.forEach {
            parcel.writeInt(it)
        }
        parcel.writeInt(goalValues.size)
        goalValues.forEach {
            parcel.writeInt(it)
        }
        parcel.writeInt(xValues.size)
        xValues.forEach {
            // Each date is written as a Serializable object, one per entry after the count.
            parcel.writeSerializable(it)
        }
        parcel.writeFloat(average)
        parcel.writeInt(currentObjectiveMinutesPerWeek)
        parcel.writeString(currentObjectiveLabel)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoachingStatsResult> {
        override fun createFromParcel(parcel: Parcel?): CoachingStatsResult {
            // A null parcel or a missing periodicity string throws here.
            val period = EnumStatPeriodicity.valueOf(parcel!!.readString()!!)
            val ySize = parcel.readInt()
            val yValues = MutableList(ySize) {parcel.readInt()}
            val goalSize = parcel.readInt()
            val goalValues = MutableList(goalSize) {parcel.readInt()}
            val xSize = parcel.readInt()
            val xValues = MutableList(xSize) {parcel.readSerializable() as Date}
            // Constructor arguments are evaluated left to right, so average, minutes and label are
            // read in the same order they were written.
            return CoachingStatsResult(period, yValues, goalValues, xValues, parcel.readFloat(), parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CoachingStatsResult?> {
            return arrayOfNulls(size)
        }

    }
}
