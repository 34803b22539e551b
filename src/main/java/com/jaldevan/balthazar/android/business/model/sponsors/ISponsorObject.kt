package com.jaldevan.balthazar.android.business.model.sponsors

/**
 * A campus or a formation of a sponsor, shown in the campus chooser.
 */
interface ISponsorObject {
    val id: String?
    val name: String?
    fun getChildSponsorObjects(): List<ISponsorObject>?
}
