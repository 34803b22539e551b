// Stand-in for the Algolia search client (com.algolia.search), which no registry serves here: the radius of a geographic search.
package com.algolia.search.model.search

/** How far around the point hits are searched: everywhere, or within [InMeters]. */
sealed class AroundRadius(val raw: String) {
    object All : AroundRadius("all")
    class InMeters(val radius: Int) : AroundRadius(radius.toString())
}
