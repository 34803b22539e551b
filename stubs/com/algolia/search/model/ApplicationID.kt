// Stand-in for the Algolia search client (com.algolia.search), which no registry serves here: the application id.
package com.algolia.search.model

/** The search application's id, sent with every request. */
data class ApplicationID(val raw: String) {
    override fun toString() = raw
}
