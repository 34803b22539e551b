/*
 * Models search facet filters built from Algolia facet results: one FacetFilter per field, holding
 * every value with its count and the subset of values the user has selected.
 * getFacetFiltersFromAlgolia builds fresh filters with nothing selected. refreshFacetFilters
 * updates the counts of existing filters after a new search while keeping their values and
 * selections, and returns an empty list when facets is null.
 */
package com.jaldevan.balthazar.android.search.model

import com.algolia.search.model.Attribute
import com.algolia.search.model.search.Facet

data class FacetFilter(
        var fieldNameFilter: FieldNameFilter,
        var allValues: List<FacetFilterValue>,
        var filteredValues: MutableList<String>
) {

    /**
     * Only filteredValues gets a new list, so changing the clone's selections leaves the original
     * untouched. fieldNameFilter and allValues are shared.
     */
    fun clone(): FacetFilter {
        return FacetFilter(
                fieldNameFilter,
                allValues,
                filteredValues.toMutableList()
        )
    }

    companion object {

        private fun createFacetFilter(
                fieldNameFilter: FieldNameFilter,
                facets: List<Pair<String, Int>>,
                currentFilteredValues: List<String>
        ): FacetFilter {
            return FacetFilter(
                    fieldNameFilter,
                    facets.map { FacetFilterValue(it.first, it.second) },
                    facets.filter { currentFilteredValues.contains(it.first) }.map { it.first }.toMutableList()
            )
        }

        fun getFacetFiltersFromAlgolia(facets: Map<Attribute, List<Facet>?>?): List<FacetFilter> {

            val facetFilters = mutableListOf<FacetFilter>()

            if (facets != null) {
                for (attribute in facets.keys) {
                    val fieldNameFilter = FieldNameFilter.getFieldNameFilter(attribute)
                    val currentFacets = facets[attribute]
                    // A null value list for an attribute yields a filter with no values.
                    val currentFacetPairs = currentFacets?.map { Pair(it.value, it.count) } ?: listOf()
                    facetFilters.add(createFacetFilter(fieldNameFilter, currentFacetPairs, mutableListOf()))
                }
            }

            return facetFilters
        }

        fun refreshFacetFilters(facets: Map<Attribute, List<Facet>?>?, oldFacetFilters: List<FacetFilter>): List<FacetFilter> {

            val refreshedFacetFilters = mutableListOf<FacetFilter>()

            if (facets != null) {
                // If two attributes map to the same FieldNameFilter, associateBy keeps the last
                // one.
                val facetsMap = facets.keys.associateBy { FieldNameFilter.getFieldNameFilter(it) }

                for (oldFacetfilter in oldFacetFilters) {
                    val facetKey = facetsMap[oldFacetfilter.fieldNameFilter]
                    if (facetKey == null) {
                        // On garde quand même l'ancien filtre
                        refreshedFacetFilters.add(oldFacetfilter)
                        continue
                    }

                    val facetList = facets[facetKey]

                    refreshedFacetFilters.add(
                            createFacetFilter(
                                    oldFacetfilter.fieldNameFilter,
                                    oldFacetfilter.allValues.map { Pair(it.title, facetList?.firstOrNull { facet -> it.title == facet.value }?.count ?: 0) },
                                    oldFacetFilters.firstOrNull { it.fieldNameFilter == oldFacetfilter.fieldNameFilter }?.filteredValues ?: mutableListOf()
                            )
                    )
                }
            }

            return refreshedFacetFilters
        }
    }

}
