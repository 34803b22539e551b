/*
 * Extends ApiMyFutureItem with mutable display and matching fields; strings default to null and
 * flags to false, so unset values read as absent or off.
 */
package com.jaldevan.balthazar.android.business.network.entities

open class ApiMyFutureBox : ApiMyFutureItem() {

    var backgroundColor: String? = null

    var doNotShuffle: Boolean = false

    var emptyMessage: String? = null

    var icon: String? = null

    var matchMyWishedDomains: Boolean = false

    var matchOtherWishedDomains: Boolean = false

    var matchMyWishedDomainsRoot: Boolean = false

    var type: String? = null

    var title: String? = null

    var deeplink: String? = null

    var hidden: Boolean = false

    var libraryBook: String? = null

    var appEventSectionId: String? = null

    /**
     * Elements may themselves be ApiMyFutureBox instances, so boxes can nest.
     */
    var children: List<ApiMyFutureItem>? = null

}
