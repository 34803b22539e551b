package com.jaldevan.balthazar.android.adaptive.database.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "challenge",
    indices = arrayOf(Index(value = ["id"], unique = true))
)
class DBChallenge{
    @PrimaryKey(autoGenerate = true)
    var objectId : Long = 0 //You shouldn't call that field anything, it is an auto key that will be used by ROOM
    // The unique index means no two challenge rows can share an id, though SQLite lets several
    // rows hold null.
    var id: String? = null
    var appId: String? = null
    var disciplineId: String? = null
    var title: String? = null
    var iconId: String? = null
}
