/*
 * Binds one library box row in a list. The factory inflates the row layout and wraps it. update
 * fills the title, subtitle and icon from a LibraryBox and sends taps to the presenter. Items that
 * are not a LibraryBox, null included, leave the row untouched.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.databinding.ItemNomadplusLibraryBoxBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

class NomadPlusLibraryBoxViewHolder private constructor(itemView: View, val binding: ItemNomadplusLibraryBoxBinding,
                                               private val presenter: NomadPlusLibraryListMvpPresenter,
                                               private val isRootChildBox: Boolean) : BaseListViewHolder<LibraryItem>(itemView) {

    companion object {
        fun newInstance(context : Context, parent: ViewGroup,
                        presenter: NomadPlusLibraryListMvpPresenter,
                        isRootChildBox : Boolean): NomadPlusLibraryBoxViewHolder {
            val itemBinding = ItemNomadplusLibraryBoxBinding.inflate(LayoutInflater.from(context), parent, false)
            return NomadPlusLibraryBoxViewHolder(itemBinding.root, itemBinding, presenter, isRootChildBox)
        }
    }

    override fun update(position: Int, item: LibraryItem?) {
        // A reused holder given a non-box item keeps its previous text, listener and image,
        // because nothing is cleared in that case.
        if (item is LibraryBox) {
            binding.txtTitle.text = item.title
            binding.txtDescription.text = item.subtitle

            // The listener is replaced on every bind, so a recycled row reports the box it
            // currently shows.
            itemView.setOnClickListener {
                presenter.onItemClicked(item)
            }

            binding.image.setMediaWithFile(item.iconMediaFile)
        }
    }

}
