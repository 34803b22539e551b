/*
 * Holds the arguments for opening an exercise screen and flattens them into a Parcel so they can
 * pass between Android components. writeToParcel and CREATOR.createFromParcel must stay in
 * lockstep. Each nullable enum or Int is written as a 0/1 presence flag, followed by its value
 * only when present. Every other field is written and read in the same fixed order.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.model.TrainingType

/**
 * @param exerciseId The id of the [ExerciseItem]
 */
data class ExerciseScreenParams(val mode: ExerciseMode? = null,
                                val exerciseId : String? = null,
                                val parentCategory: Category? = null,
                                val inParentTestMode : Boolean = false,
                                val sponsorInfoId : String? = null,
                                val sponsorInfoColorCode : String? = null,
                                val trainingType: TrainingType? = null,
                                val forLibraryBookId : String? = null,
                                val challengeId : String? = null,
                                val challengePreviousBadgeObtained : Int? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Enums are stored by name and restored with valueOf, so renaming an ExerciseMode or
        // TrainingType constant breaks reading of any parcel written with the old name.
        parcel.writeInt(if (mode == null) 0 else 1)
        mode?.let { parcel.writeString(it.name) }
        parcel.writeString(exerciseId)
        parcel.writeParcelable(parentCategory, flags)
        // The Boolean travels as 1 or 0 and is read back as true for any nonzero Int.
        parcel.writeInt(if (inParentTestMode) 1 else 0)
        parcel.writeString(sponsorInfoId)
        parcel.writeString(sponsorInfoColorCode)
        parcel.writeInt(if (trainingType == null) 0 else 1)
        trainingType?.let { parcel.writeString(it.name) }
        parcel.writeString(forLibraryBookId)
        parcel.writeString(challengeId)
        parcel.writeInt(if (challengePreviousBadgeObtained == null) 0 else 1)
        // A null badge writes only the 0 flag, while a value of 3 writes 1 and then 3, so the
        // reader checks the flag before reading the second Int.
        challengePreviousBadgeObtained?.let { parcel.writeInt(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because the Parcelable framework looks up a static field with exactly that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<ExerciseScreenParams> {
        /**
         * Arguments are read positionally in the order writeToParcel wrote them, so a new field
         * must be added at the same position in both.
         */
        override fun createFromParcel(parcel: Parcel) = ExerciseScreenParams(
                if (parcel.readInt() == 0) null else ExerciseMode.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readParcelable(ExerciseScreenParams::class.java.classLoader),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else TrainingType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt())

        override fun newArray(size: Int): Array<ExerciseScreenParams?> {
            return arrayOfNulls(size)
        }
    }
}
