/*
 * Shows a header row followed by the library boxes, with a blank placeholder box occupying
 * position 0 so that real boxes begin at 1. Position 0 always reports the header view type
 * whatever item it holds. The header is bound from libraryRootBox instead of the list, and
 * refreshLibraryTitle redraws only that row. Other rows become media-box or plain box holders
 * depending on the item's type string.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.view.ViewGroup
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

class NomadPlusLibraryRootListAdapter(private val presenter: NomadPlusLibraryMvp.IPresenter):
        BaseListAdapter<BaseListViewHolder<LibraryItem>, LibraryItem>() {

    /**
     * View type ids: header -1, plain box 0, media box 1.
     */
    private var TYPE_BOX = 0
    private val TYPE_HEADER = -1
    private val TYPE_MEDIABOX: Int = 1

    private var libraryRootBox: LibraryBox? = null

    /**
     * Only the header holder receives the presenter's purchase flag; both box holders are always
     * given true.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<LibraryItem> {
        return if (TYPE_HEADER == viewType) {
            NomadPlusLibraryHeaderViewHolder.newInstance(
                parent.context, parent,presenter,
                    presenter.isPurchaseEnabled())
        }
        else if (TYPE_MEDIABOX == viewType) {
            NomadPlusLibraryMediaBoxViewHolder.newInstance(
                parent.context, parent, presenter,
                true)
        }
        else {
            NomadPlusLibraryBoxViewHolder.newInstance(
                parent.context, parent,presenter,
                    true)
        }
    }

    /**
     * Box rows need a non-null item at the position, or !! throws; the header row ignores its
     * placeholder item.
     */
    override fun onBindViewHolder(holder: BaseListViewHolder<LibraryItem>, position: Int) {
        if (holder is NomadPlusLibraryBoxViewHolder) {
            holder.update(position, getItemAt(position)!!)
        }
        else if (holder is NomadPlusLibraryHeaderViewHolder) {
            holder.update(libraryRootBox)
        }
        else if (holder is NomadPlusLibraryMediaBoxViewHolder) {
            holder.update(position, getItemAt(position)!!)
        }
    }

    /**
     * For example, the list [placeholder, shelf box, mediabox box] gives the types -1, 0, 1.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        return if (position == 0) {
            TYPE_HEADER
        } else {
            if (item is LibraryBox && "mediabox" == item.type) {
                TYPE_MEDIABOX
            }
            else {
                TYPE_BOX
            }
        }
    }

    /**
     * For example, three boxes give four rows, with the boxes at positions 1 to 3.
     */
    fun setItemList(libraryBoxList: List<LibraryBox>, alreadySubscribed: Boolean,
                                 singleProductConfigured: Boolean) {
        val list = mutableListOf<LibraryItem>()
        // first item is a placeholder for the header
        list.add(0, LibraryBox(null, null, null, null, null, null, null, null, null, null, null))
        list.addAll(libraryBoxList)
        super.setItemList(list)
    }

    /**
     * Stores the root box for the header and redraws row 0 alone, leaving the box rows untouched.
     */
    fun refreshLibraryTitle(rootBox: LibraryBox?) {
        this.libraryRootBox = rootBox
        notifyItemChanged(0)
    }
}
