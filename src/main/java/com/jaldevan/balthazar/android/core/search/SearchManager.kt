/*
 * Runs the app's global search against every Algolia index of one application, groups hits by
 * parent title into result items, and builds facet filters from the facets Algolia returns.
 * initClient must succeed first: it builds the client from the configured search key, loads all
 * indices and only then sets isInitialized. If it has not succeeded, search starts it and returns
 * an error for that call. search stores the keyword, and doSearch runs one query (requested
 * facets, OR-ed selected values, optional geo point) on each index, using library availability to
 * choose each group's parent or category. The facet filter list is shared state: an unfiltered
 * search replaces it, while filtered searches and facet refreshes work on clones.
 */
package com.jaldevan.balthazar.android.core.search

import com.algolia.search.client.ClientSearch
import com.algolia.search.client.Index
import com.algolia.search.dsl.facets
import com.algolia.search.dsl.filters
import com.algolia.search.dsl.query
import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.Attribute
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.search.AroundRadius
import com.algolia.search.model.search.Facet
import com.algolia.search.model.search.Point
import com.jaldevan.balthazar.android.appConfiguration.network.entities.AlgoliaFacetValue
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.search.model.FacetFilter
import com.jaldevan.balthazar.android.search.model.FieldNameFilter
import com.jaldevan.balthazar.android.search.model.SearchResult
import com.jaldevan.balthazar.android.search.model.SearchResultAlgolia
import com.jaldevan.balthazar.android.search.model.SearchResultContent
import com.jaldevan.balthazar.android.search.model.SearchResultItem
import com.jaldevan.balthazar.android.search.model.SearchResultParent
import com.jaldevan.balthazar.android.search.network.SearchResultAlgoliaDto
import com.jaldevan.balthazar.android.user.model.AlgoliaGeoloc
import com.squareup.moshi.Moshi
import timber.log.Timber

/**
 * Manager class in charge of handling the global search in the app.
 */
class SearchManager(private val libraryService: LibraryService,
                    private val contentDatasource: ILibraryBookContentDatasource,
                    private val appConfigurationService: IAppConfigurationService) {

    companion object {
        private const val APP_ID = "YOUR_ALGOLIA_APP_ID"
    }

    /**
     * Filled by setUpIndexes with one entry per index listed by the client; every search and facet
     * refresh queries all of them in list order.
     */
    private val indexes = mutableListOf<Index>()
    private var algoliaClient: ClientSearch? = null
    /**
     * Set only after both the client and the indexes are ready, so an exception during initClient
     * leaves it false and search keeps retrying initialisation.
     */
    private var isInitialized = false
    /**
     * Kept so that the lazy re-initialisation in search reuses it; the query turns it into the geo
     * centre.
     */
    private var currentAlgoliaGeoloc : AlgoliaGeoloc? = null
    /**
     * Replaced only by an unfiltered doSearch or applyFilterSearch; addFilterSearch and
     * removeFilterSearch change the selected values of its elements in place.
     */
    private var currentFacetFilters = emptyList<FacetFilter>()
    /**
     * Last keyword passed to search; doRefreshFacets also queries with it, so a refresh before any
     * search returns facets refreshed from nothing.
     */
    private var searchKeyword: String? = null

    /**
     * Initializes the Algolia client to perform search operations.
     */
    suspend fun initClient(algoliaGeoloc: AlgoliaGeoloc?) {
        try {
            isInitialized = false
            // After this reset, addFilterSearch and removeFilterSearch have nothing to change
            // until a search fills the list again.
            currentFacetFilters = emptyList()
            currentAlgoliaGeoloc = algoliaGeoloc
            val applicationID = ApplicationID(APP_ID)
            val searchKey = appConfigurationService.getAppConfiguration()?.searchContentConfig?.searchKey ?: ""
            algoliaClient = ClientSearch(applicationID, APIKey(searchKey))
            setUpIndexes()
            isInitialized = true
        } catch (e: Exception) {
            Timber.e("Could not perform init Algolia client :  ${e.localizedMessage}")
        }
    }

    private suspend fun setUpIndexes() {
        indexes.clear()
        algoliaClient?.let {
            // A null item list leaves no indexes, yet initialisation still succeeds and later
            // searches return empty results.
            val items = it.listIndices().items
            if (items != null) {
                for (indexSetting in items) {
                    algoliaClient?.initIndex(indexSetting.indexName)?.let {index ->
                        indexes.add(index)
                    }
                }
            }
        }
    }

    fun addFilterSearch(filterFieldNameFilter: FieldNameFilter, value: String) {
        // Only the first filter for that field is changed; with no such filter the call does
        // nothing.
        currentFacetFilters.firstOrNull{ it.fieldNameFilter == filterFieldNameFilter }?.filteredValues?.add(value)
    }

    fun removeFilterSearch(filterFieldNameFilter: FieldNameFilter, value: String) {
        currentFacetFilters.firstOrNull{ it.fieldNameFilter == filterFieldNameFilter }?.filteredValues?.remove(value)
    }

    /**
     * Perform search operations.
     * @param content the search item
     * @param isFilteredSearch to apply the current facet filters or not
     * @return a search result object
     */
    suspend fun search(content: String, isFilteredSearch: Boolean): NetworkResult<SearchResult?> {
       return try {
            searchKeyword = content
            // The first call before initialisation only sets up the client and returns
            // GenericError; the caller must call again to get results.
            if (!isInitialized) {
                initClient(currentAlgoliaGeoloc)
                NetworkResult.GenericError(null, null)
            } else {
                NetworkResult.Success(doSearch(isFilteredSearch))
            }
        } catch(e: Exception) {
            Timber.e("Could not perform Algolia search :  ${e.localizedMessage}")
            NetworkResult.GenericError(null, null)
        }
    }

    /**
     * Does not start initialisation, and it leaves currentFacetFilters unchanged because
     * doRefreshFacets works on clones of the given filters.
     */
    suspend fun refreshFacetsWithTemporaryFilters(facetFilters: List<FacetFilter>): NetworkResult<List<FacetFilter>> {
        return try {
            if (!isInitialized) {
                NetworkResult.GenericError(null, null)
            } else {
                NetworkResult.Success(doRefreshFacets(facetFilters))
            }
        } catch(e: Exception) {
            Timber.e("Could not perform Algolia search :  ${e.localizedMessage}")
            NetworkResult.GenericError(null, null)
        }
    }

    private suspend fun doSearch(applyCurrentFacetFilters: Boolean): SearchResult? {
        val searchTerm = searchKeyword
        // A null or empty keyword returns an empty result without querying any index or changing
        // the facet state.
        if (searchTerm.isNullOrEmpty()) {
            return SearchResult(emptyList(), emptyList())
        }

        var returnedFacets: Map<Attribute, List<Facet>>? = null
        val searchResultItems: MutableList<SearchResultItem>  = mutableListOf()
        // Built once and reused for every index.
        val query = createQueryFromFacetFilter(applyCurrentFacetFilters, currentFacetFilters)

        for (index in indexes) {
            try {
                val searchResult : ResponseSearch = index.search(query)
                val moshi = Moshi.Builder().build()
                val jsonAdapter = moshi.adapter(SearchResultAlgoliaDto::class.java)
                val searchResultAlgoliaDtos = searchResult.hits.map {
                    // Each hit's raw JSON goes through Moshi; a hit that parses to null becomes a
                    // default DTO instead of being dropped.
                    jsonAdapter.fromJson(it.json.toString()) ?: SearchResultAlgoliaDto()
                }
                val searchResultAlgolias = searchResultAlgoliaDtos.map { SearchResultAlgolia(it) }
                val filteredSearchResultAlgolias = searchResultAlgolias.filter { it.parentTitle.isNotBlank() }
                // Grouping is per index, so the same parent title found in two indexes produces
                // two result items.
                val groupedByParentTitle = filteredSearchResultAlgolias.groupBy { it.parentTitle }
                for ((groupParentTitle, algoliaItems) in groupedByParentTitle) {
                    // Gathers the app infos of every hit in the group as parents, with duplicates
                    // removed.
                    val parentList = algoliaItems.flatMap { it.appInfos }.map { SearchResultParent(it) }.toSet().distinct()
                    var searchResultParent: SearchResultParent? = null
                    var searchResultCategory: SearchResultParent? = null
                    // The first available parent that is not the main content book becomes the
                    // parent; an available main-book parent becomes the category and ends the
                    // loop. Example: [A unavailable, B other book, M main book] gives parent B and
                    // category M, and the item then points to M.
                    for (parent in parentList) {
                        if (libraryService.isLibraryBookContentAvailable(parent.lbId ?: "")) {
                            if (parent.lbId != libraryService.getMainContentLibraryBookId()) {
                                if (searchResultParent == null) {
                                    searchResultParent = parent
                                }
                            } else {
                                searchResultCategory = parent
                                break
                            }
                        }
                    }

                    var isParentDetailDisabled = false
                    var tempAlgoliaItems = algoliaItems
                    // These checks run only when the main book is among the parents.
                    searchResultCategory?.let { category ->

                        if ((category.parentIsSegmented == true)
                                && ((category.parentId == null || category.lbId == null || contentDatasource.getCategory(category.parentId!!, category.lbId!!) == null))) {
                            isParentDetailDisabled = true
                        }
                        // Segmented hits are kept only when their content resolves in the local
                        // datasource; unsegmented hits always stay.
                        tempAlgoliaItems = algoliaItems.filter { !it.isSegmented ||  ( it.isSegmented && it.contentId?.let { contentId -> contentDatasource.getContentById(contentId) } != null) }
                    }
                    // The group is dropped when disabled or when every hit was filtered out.
                    if (!isParentDetailDisabled && tempAlgoliaItems.isNotEmpty()) {
                        val contentList = tempAlgoliaItems.map {
                            SearchResultContent(it.contentId, it.contentType, it.contentTypeTitle,
                                    it.parentLockState)
                        }.toSet().distinct()
                        // The facet value is taken from the discipline title of the first
                        // remaining hit only.
                        val algoliaFacetValue = getAlgoliaFacetValue(tempAlgoliaItems.firstOrNull()?.disciplineTitle)

                        val searchResultItem = SearchResultItem(groupParentTitle, contentList.toMutableList(), parentList.toMutableList(), searchResultCategory ?: searchResultParent, algoliaFacetValue)
                        searchResultItems.add(searchResultItem)
                    }
                }
                // Overwritten per index, so the facets of the last index searched without an
                // exception are the ones used.
                returnedFacets = searchResult.facets
            } catch (e: Exception) {
                // A failing index is logged and skipped; items gathered from other indexes are
                // kept.
                Timber.e(e)
            }
        }
        // An unfiltered search rebuilds the shared filters from Algolia, dropping earlier
        // selections; a filtered search refreshes clones so the shared list is left as it was.
        val computedFacetFilters: List<FacetFilter> = if (!applyCurrentFacetFilters) {
            currentFacetFilters = FacetFilter.getFacetFiltersFromAlgolia(returnedFacets)
            currentFacetFilters
        } else {
            FacetFilter.refreshFacetFilters(returnedFacets, currentFacetFilters.map { it.clone() })
        }
        return SearchResult(searchResultItems, reorderFacetFiltersValuesForDisplay(computedFacetFilters))
    }

    /**
     * The query text is the stored searchKeyword, not a parameter.
     */
    private fun createQueryFromFacetFilter(applyPreviousFacetFilters: Boolean, facetFilters: List<FacetFilter>) = query(searchKeyword) {
        // Falls back to 100 hits per page when the configuration gives no value.
        hitsPerPage = appConfigurationService.getAppConfiguration()?.searchContentConfig?.hitsPerPage ?: 100
        facets {
            // Asks Algolia to return facet counts for every FieldNameFilter name.
            FieldNameFilter.values().forEach { +it.name }
        }
        // Only the selected values of each facet are applied, values of a same facet are OR-ed
        filters {
            // Facets with no selected value add no clause; each facet with selections becomes its
            // own OR group, and Algolia combines the groups with AND.
            if (applyPreviousFacetFilters) {
                facetFilters.filter { it.filteredValues.isNotEmpty() }.forEach { facetFilter ->
                    orFacet {
                        facetFilter.filteredValues.forEach { value ->
                            facet(facetFilter.fieldNameFilter.name, value)
                        }
                    }
                }
            }
        }
        // Without a geolocation no geo centre is sent.
        aroundLatLng = currentAlgoliaGeoloc?.let { algoliaGeoloc ->
            Point(algoliaGeoloc.lat.toFloat(), algoliaGeoloc.lng.toFloat())
        } ?: run {
            null
        }
        // No radius limit, so a geo centre affects ranking but excludes no hit.
        aroundRadius = AroundRadius.All
    }

    private suspend fun doRefreshFacets(facetFilters: List<FacetFilter>): List<FacetFilter> {
        var returnedFacets: Map<Attribute, List<Facet>>? = null
        if (!searchKeyword.isNullOrEmpty()) {
            // Uses the given temporary selections, not currentFacetFilters.
            val query = createQueryFromFacetFilter(true, facetFilters)
            for (index in indexes) {
                try {
                    val searchResult: ResponseSearch = index.search(query)
                    returnedFacets = searchResult.facets
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
        return FacetFilter.refreshFacetFilters(returnedFacets, facetFilters.map { it.clone() })
    }

    private fun getAlgoliaFacetValue(disciplineLabel: String?): AlgoliaFacetValue {
        // Flattens the values of all configured facets and takes the first whose title equals the
        // discipline label exactly, case included.
        val algoliaFacetValue = appConfigurationService.getAppConfiguration()?.searchContentConfig?.facets?.let {
            val values: MutableList<AlgoliaFacetValue> = mutableListOf()
            it.forEach { facet ->
                values.addAll(facet.values ?: emptyList())
            }
            values.firstOrNull { value -> value.title == disciplineLabel }
        }
        // A white colour code, in any letter case, is dropped: "#ffffff" uppercases to "#FFFFFF"
        // and becomes null.
        return algoliaFacetValue?.let {
            it.copy(title = it.title, mediaIcon = it.mediaIcon,
                    displayColorCode = if (it.displayColorCode?.uppercase() == "#FFFFFF") null else it.displayColorCode)
        } ?: run {
            // When nothing matches, the label is shown with no icon, colour or lock attributes.
            AlgoliaFacetValue(title = disciplineLabel, mediaIcon = null, displayColorCode = null, lockAttributes = null)
        }
    }

    /**
     * Flags the category value whose title matches the main book's short title, case ignored, to
     * be shown first. It changes and returns the same objects, so after an unfiltered search the
     * flag stays on the shared filters.
     */
    private fun reorderFacetFiltersValuesForDisplay(facetFilters: List<FacetFilter>) : List<FacetFilter>{
        for (facetFilter in facetFilters) {
            if (FieldNameFilter.CATEGORY_SHORT_TITLE == facetFilter.fieldNameFilter) {
                libraryService.getMainContentLibraryBook()?.shortTitle?.let {
                    facetFilter.allValues.firstOrNull{ value -> value.title.equals(it, ignoreCase = true)}?.forceDisplayFirstPosition = true
                }
            }
        }
        return facetFilters
    }

    /**
     * Replaces the shared list; the next filtered search applies its selected values.
     */
    fun applyFilterSearch(facetFilters: List<FacetFilter>) {
        currentFacetFilters = facetFilters
    }
}
