/*
 * Backs the select-list picker: it holds the option rows, tracks which options are selected, and
 * greys out unselected rows once the choice limit is reached. Typed text is matched through the
 * inner ListFilter, which keeps its own snapshot of the full option list and delegates ranking to
 * SelectListFilterUtils. Filter results come back through setItemList, which changes only the
 * shown rows, so the snapshot survives repeated filtering. Only refreshItemList replaces that
 * snapshot, so a new full option list must go through it. Selection changes are stored here, but
 * rows show them only when they are next bound.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter

class BalthazarFormSelectListPickerAdapter internal constructor(
    private val presenter: BalthazarFormSelectListPickerMvp.IPresenter,
    private val autocompleteMinChar: Int,
    private val maxChoicesLimit: Int
) : BaseListAdapter<BalthazarFormSelectListPickerViewHolder, FormFieldOption?>(), Filterable {

    /**
     * Built lazily by getFilter from the current items, or rebuilt by refreshItemList.
     */
    private var filter: ListFilter? = null
    /**
     * Rows are checked when this list contains their option, by equality. A non-null list passed
     * to the two-list setItemList overload replaces it by reference.
     */
    var selectedOptions: MutableList<FormFieldOption?>? = ArrayList()
        private set
    /**
     * While true, onBindViewHolder tells each unselected row to block clicks and render disabled.
     */
    private var maxReached = false


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BalthazarFormSelectListPickerViewHolder {
        return BalthazarFormSelectListPickerViewHolder.newInstance(parent.context, parent, presenter)
    }

    override fun onBindViewHolder(holder: BalthazarFormSelectListPickerViewHolder, position: Int) {
        val option = getItemAt(position)
        holder.update(position, option, selectedOptions?.contains(option) ?: false, maxReached ?:false, this.maxChoicesLimit)
    }

    /**
     * The filter is replaced before the items so that later queries search these options and not
     * an earlier list.
     */
    fun refreshItemList(options: List<FormFieldOption?>) {
        this.filter = ListFilter(this, options)
        setItemList(options.toMutableList())
    }

    override fun setItemList(itemList: List<FormFieldOption?>?) {
        // Copies into a fresh list; null input shows an empty list.
        val list: MutableList<FormFieldOption?> = ArrayList()
        list.addAll(itemList ?: emptyList())
        setItems(list)
        notifyDataSetChanged()
    }

    fun setItemList(newItems: MutableList<FormFieldOption?>?, selectedOption: FormFieldOption?) {
        setItemList((newItems ?: emptyList()).toMutableList())
    }

    fun setItemList(newItems: MutableList<FormFieldOption?>?, selectedOptionsList: MutableList<FormFieldOption?>?) {
        setItemList((newItems ?: emptyList()).toMutableList())
        // A null selection list keeps the existing selection.
        if (selectedOptionsList != null) {
            selectedOptions = selectedOptionsList
        }
    }

    override fun getFilter(): Filter {
        if (filter == null) {
            filter = ListFilter(this, getItems())
        }
        return filter!!
    }

    fun getResultsCount(): Int {
        // Both values reflect the last published filter run; before any run they keep their
        // initial values, 0 and true.
        return if (getFilter() != null) filter!!.resultsCount else 0
    }

    fun isNotEnoughCharactersForFiltering(): Boolean {
        return if (getFilter() != null) filter!!.notEnoughCharactersForFiltering else true
    }


    /**
     * Only the stored list changes here, with no notify call. Remove drops one equal entry. A null
     * list is recreated first so the first selection still works.
     */
    fun onOptionSelected(optionSelected: FormFieldOption?, selected: Boolean) {
        if (selectedOptions == null) {
            selectedOptions = ArrayList()
        }
        if (selected) {
            selectedOptions?.add(optionSelected)
        } else {
            selectedOptions?.remove(optionSelected)
        }

    }

    fun disableOptionsMaxReached(){
        // Rebinding every row makes all unselected rows switch to the disabled click handler and
        // colour.
        maxReached = true
        notifyDataSetChanged()
    }

    fun enableAll(){
        maxReached = false
        notifyDataSetChanged()
    }



    inner class ListFilter internal constructor(
        private val adapter: BalthazarFormSelectListPickerAdapter,
        originalList: List<FormFieldOption?>
    ) : Filter() {

        var resultsCount = 0
        /**
         * Both lists copy the given list, so later changes to the caller's list do not affect
         * filtering.
         */
        private val originalList: MutableList<FormFieldOption?> = ArrayList(originalList)
        private val filteredList: MutableList<FormFieldOption?>  = ArrayList(originalList)
        var notEnoughCharactersForFiltering = true

        override fun performFiltering(filterString: CharSequence): FilterResults {
            val filteredList: MutableList<FormFieldOption?> = ArrayList()
            val results = FilterResults()
            var valueEntered = filterString
            // Examples: with a minimum of 3, "ab" gives true; with a minimum of 0, an empty query
            // gives true and "a" gives false.
            notEnoughCharactersForFiltering = autocompleteMinChar<=0 && filterString.isEmpty()  || autocompleteMinChar>0 && filterString.length < autocompleteMinChar
            // With no minimum set, an empty query restores the full snapshot.
            if (filterString.isEmpty() && autocompleteMinChar<=0) {
                filteredList.addAll(originalList)
            } else {
                // A query shorter than the minimum is blanked, so no options are shown. For
                // example, with a minimum of 3, "ab" yields an empty list.
                if (autocompleteMinChar>0 && valueEntered.length < autocompleteMinChar){
                    valueEntered = ""
                }
                if (!TextUtils.isEmpty(valueEntered)) {
                    // Null options are dropped before matching, and results arrive ordered by
                    // match score.
                    filteredList.addAll(SelectListFilterUtils.filter(valueEntered.toString(), originalList.filterNotNull()))
                }
            }
            // filteredList is a fresh list for each run. publishResults copies its contents
            // into the adapter.
            results.values = filteredList
            results.count = filteredList.size

            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            resultsCount = results.count
            // This goes through setItemList, not refreshItemList, so the filter's snapshot is kept
            // for the next query.
            adapter.setItemList((results.values as List<FormFieldOption?>).toMutableList())
        }
    }
}
