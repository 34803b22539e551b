/*
 * Lists a box's children under a header row that stands for the box itself. setItemList stores the
 * free-book flag and puts the box at index 0. getItemViewType maps position 0 to the header and
 * each child, by class and type, to a mediabox, box or book row. onCreateViewHolder builds the
 * matching holder with the shared presenter, so the flag must be set before the header holder is
 * created.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import android.view.ViewGroup
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryBoxViewHolder
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryMediaBoxViewHolder

class NomadPlusLibraryBoxContentAdapter(private val presenter: NomadPlusLibraryListMvpPresenter)
    : BaseListAdapter<BaseListViewHolder<LibraryItem>, LibraryItem>() {

    /**
     * Only the distinctness of these codes matters, since getItemViewType and onCreateViewHolder
     * compare them against each other.
     */
    private val TYPE_HEADER = -1
    private val TYPE_BOOK = 1
    private var TYPE_BOX = 0
    private val TYPE_MEDIABOX = 2

    private var isFreeLibraryBookMode = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<LibraryItem> {
        return if (TYPE_MEDIABOX == viewType) {
            NomadPlusLibraryMediaBoxViewHolder.newInstance(parent.context, parent, presenter, false)
        } else if (TYPE_BOX == viewType) {
            NomadPlusLibraryBoxViewHolder.newInstance(parent.context, parent, presenter, false)
        } else if (TYPE_HEADER == viewType) {
            // The header holder receives the flag's value at creation time. A header holder that
            // is reused keeps whatever value it was built with.
            NomadPlusLibraryBoxHeaderViewHolder.newInstance(parent.context, parent, isFreeLibraryBookMode)
        } else {
            NomadPlusLibraryBookViewHolder.newInstance(parent.context, parent, presenter)
        }
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<LibraryItem>, position: Int) {
        holder.update(position, getItemAt(position)!!)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        // Example: a box holding [mediabox M, book B] becomes [box, M, B], giving the header type
        // at 0, TYPE_MEDIABOX at 1 and TYPE_BOOK at 2. Position 0 is the header whatever item sits
        // there.
        return if (position == 0) TYPE_HEADER else if (item is LibraryBox && "mediabox" == item.type) TYPE_MEDIABOX else if (item is LibraryBox) TYPE_BOX else TYPE_BOOK
    }

    fun setItemList(libraryBox: LibraryBox, itemList: MutableList<LibraryItem>, freeLibraryBookMode: Boolean) {
        isFreeLibraryBookMode = freeLibraryBookMode
        // Inserts into the caller's own list, so that list changes too. Passing the same list
        // twice adds the box twice.
        itemList.add(0, libraryBox)
        super.setItemList(itemList)
    }

}
