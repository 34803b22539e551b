/*
 * Loads the user's sponsor engagements and turns them into rows for the contacted-sponsors screen.
 * loadData publishes Loading, then, inside inBackground, fetches sponsors with their lead
 * progressions, drops sponsors with no info, splits them into rows and sorts them before
 * publishing Completed. onItemClicked turns a tapped row into a navigation request for that
 * sponsor's page.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import kotlinx.coroutines.launch

class SponsorInfoContactedListViewModel(private val  businessService: IBusinessService) : BaseViewModel() {

    private val _dataState = MutableLiveData<DataState<List<SponsorContactedItem>>>()
    val dataState : MutableLiveData<DataState<List<SponsorContactedItem>>>
        get() = _dataState

    fun loadData() {
        _dataState.value = DataState.Loading
        viewModelScope.launch {
            val data = inBackground {
                businessService.getSponsorMediasWithProgressions(
                    preloadMedias = true
                ).filterKeys { sponsorInfoWithMedias ->
                    sponsorInfoWithMedias.sponsorInfo != null
                }.toSponsorContactedItems().sortedBy {
                    it.sponsorInfoWithMedias?.sponsorInfo?.id
                } }
            _dataState.value = DataState.Completed(data)
        }
    }

    /**
     * Builds one row per sponsor, or one row per campus with leads when the sponsor has more than
     * one campus.
     */
    private fun Map<SponsorInfoWithMedias, List<SponsorLeadProgression>>.toSponsorContactedItems() : List<SponsorContactedItem> {
        val items = mutableListOf<SponsorContactedItem>()
        for ((sponsorInfoWithMedias, sponsorLeadProgressions) in this) {
            val campusList = sponsorInfoWithMedias.sponsorInfo?.campusList.orEmpty()
            if (campusList.size > 1) {
                val leadsByCampusId = mutableMapOf<String, MutableList<SponsorLeadEngagmentType>>()
                sponsorLeadProgressions.forEach { leadProgression ->
                    val campusIdList = leadProgression.engagements.mapNotNull {
                        it.campusId
                    }
                    // distinct counts a progression once per campus: a progression of type EVENT
                    // with engagements on campuses c1, c1 and c2, plus one of type SPONSOR on c1,
                    // gives c1 [EVENT, SPONSOR] and c2 [EVENT]; a progression with no
                    // engagementType adds nothing.
                    campusIdList.distinct().forEach { campusId ->
                        leadProgression.engagementType?.let {
                            leadsByCampusId[campusId] = (leadsByCampusId[campusId] ?: mutableListOf()).apply {
                                add(it)
                            }
                        }
                    }
                }
                // mutableMapOf keeps insertion order, so rows follow the order campuses were first
                // seen; campuses without leads get no row, a sponsor whose progressions carry no
                // campus ids gets no row at all, and an id missing from campusList gives a row
                // with a null campus.
                leadsByCampusId.forEach { (campusId, leadsList) ->
                    items.add(SponsorContactedItem(
                        sponsorInfoWithMedias,
                        campusList.firstOrNull { it.id == campusId },
                        leadsList
                    ))
                }
            } else {
                // With one campus or none, a single row with no campus holds every non-null type,
                // repeats included.
                val leadsList = sponsorLeadProgressions.mapNotNull { it.engagementType }
                items.add(
                    SponsorContactedItem(
                        sponsorInfoWithMedias,
                        null,
                        leadsList.toList()
                    )
                )
            }

        }
        return items
    }

    fun onItemClicked(item: SponsorContactedItem) {
        // A row whose sponsor has no id is ignored, because there is no page to open.
        item.sponsorInfoWithMedias?.sponsorInfo?.id?.let { sponsorId ->
            postNavigationDestination(NavigableDestination.SponsorInfoPageById(sponsorId))
        }
    }

}
