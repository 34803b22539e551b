package com.jaldevan.balthazar.android.adaptive.database.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "challenge_question",
    indices = arrayOf(Index(value = ["id"], unique = true))
)
class DBChallengeQuestion {
    @PrimaryKey(autoGenerate = true)
    var objectId : Long = 0 //You shouldn't call that field anything, it is an auto key that will be used by ROOM
    var id: String? = null
    var group = 0
    var badge = 0
    // Nullable here, but the inverse mapper turns null into 0.0f, so a missing value reads back as
    // zero.
    var uniqueDifficultyParameter: Float? = null
    var challengeId : String? = null
    var numberStars = 0
}
