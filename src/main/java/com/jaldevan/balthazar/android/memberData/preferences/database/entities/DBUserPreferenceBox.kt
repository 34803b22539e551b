package com.jaldevan.balthazar.android.memberData.preferences.database.entities

/**
 * Flattened child boxes (or preferences) under the specified box
 * children : List<Strings> -> One entry per child => "contentType:contentChildId"
 */
class DBUserPreferenceBox {
    @JvmField
    var objectId: Long = 0
    var name: String? = null
    var title: String? = null
    var isMasterBoolean: Boolean = false
    /**
     * Each entry is "type:id"; entries missing either part are dropped when mapped back.
     */
    var children: List<String>? = null
}
