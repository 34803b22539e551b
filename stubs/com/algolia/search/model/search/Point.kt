// Stand-in for the Algolia search client (com.algolia.search), which no registry serves here: a geographic point.
package com.algolia.search.model.search

/** A latitude and longitude, in degrees. */
data class Point(val latitude: Float, val longitude: Float)
