// Stand-in for the Algolia search client (com.algolia.search), which no registry serves here: the API key.
package com.algolia.search.model

/** The key that authorises the requests. */
data class APIKey(val raw: String) {
    override fun toString() = raw
}
