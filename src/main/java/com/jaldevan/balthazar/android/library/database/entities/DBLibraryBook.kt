/*
 * Mutable storage form of a library book, built empty and then filled field by field through its
 * setters.
 */
package com.jaldevan.balthazar.android.library.database.entities

class DBLibraryBook {
    var id: String? = null
    var title: String? = null
    var shortTitle: String? = null
    var subtitle: String? = null
    var icon: String? = null
    var colorCode: String? = null
    var description: String? = null
    var content: String? = null
    /**
     * Neither book mapper reads or writes objectId, so mapping leaves it at 0.
     */
    var objectId: Long = 0
    var isExtraContent: Boolean = false
    var isGift: Boolean = false
    var unlockedByProducts: List<String>? = null
    var gradeSimulatorConfigType: String? = null
    var gradeSimulatorButtonLabel: String? = null
    var gradeSimulatorFormId: String? = null
}
