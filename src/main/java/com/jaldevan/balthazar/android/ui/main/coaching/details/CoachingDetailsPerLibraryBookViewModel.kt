/*
 * Builds the map of study time per library book that the coaching details screen displays.
 * loadData posts Loading, computes in the background, then posts Completed. The map keeps
 * insertion order: each named synced library item comes first, at zero if never studied. Other
 * books with positive time follow, by descending time, and the empty key for time with no book
 * comes last.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState

import kotlinx.coroutines.launch

class CoachingDetailsPerLibraryBookViewModel(
    private val coachingStatsManager: ICoachingStatsService,
    private val libraryBookManager: LibraryService
) : BaseViewModel() {

    private val _dataState = MutableLiveData<DataState<Map<String, Long>>>()
    val dataState : MutableLiveData<DataState<Map<String, Long>>> get() = _dataState

    fun loadData() {
        // Set synchronously, before the coroutine starts, so observers see Loading at once.
        _dataState.value = DataState.Loading
        viewModelScope.launch {
            val result = inBackground {
                val totalStudyTimeByLibraryBook = coachingStatsManager.getTotalStudyTimeByLibraryBook()
                val finalMap = mutableMapOf<String, Long>()
                // The empty key holds time logged without a book and is kept aside so it can be
                // added at the end.
                val totalDurationWithoutBook = totalStudyTimeByLibraryBook[""]

                val userContentToSync = libraryBookManager.getUserContentToSync()
                // These names keep synced books out of the "other books" group below.
                val allFreeResourceName = userContentToSync.mapNotNull { it.name }.toList()
                userContentToSync.forEach { contentLibrary ->
                    if (!contentLibrary.name.isNullOrEmpty()) {
                        val name = contentLibrary.name!!
                        if (totalStudyTimeByLibraryBook.containsKey(name)) {
                            finalMap[name] = totalStudyTimeByLibraryBook[name]!!
                        } else {
                            // Synced items that were never studied still get a row, with zero
                            // time.
                            finalMap[name] = 0L
                        }
                    }
                }
                // Example: totals {A:30, B:0, C:90, "":10} with only A synced give A:30, then
                // C:90, then "":10; B is dropped because its time is zero.
                val otherBooks = totalStudyTimeByLibraryBook
                    .filter { !allFreeResourceName.contains(it.key) && it.key.isNotEmpty() }
                    .filter { it.value > 0L }
                    .toList()
                    .sortedByDescending { it.second }
                    .toMap()
                finalMap.putAll(otherBooks)
                //texte vide correspond à aucun livre
                if (totalDurationWithoutBook != null && totalDurationWithoutBook > 0) {
                    finalMap[""] = totalDurationWithoutBook
                }
                return@inBackground finalMap
            }
            // Runs back on viewModelScope after the background block returns, so the state is set
            // on the main thread.
            _dataState.value = DataState.Completed(result)
        }
    }

}
