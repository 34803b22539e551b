/*
 * Shows one LibraryBook row in a library list. newInstance inflates the row layout against parent
 * without attaching it and wraps the binding, and update fills the title, subtitle and image from
 * the book and sends row clicks to the shared presenter.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.databinding.ItemNomadplusLibraryBookBinding
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter

class NomadPlusLibraryBookViewHolder private constructor(itemView: View,
                                                         val binding: ItemNomadplusLibraryBookBinding,
                                                         private val presenter: NomadPlusLibraryListMvpPresenter)
    : BaseListViewHolder<LibraryItem>(itemView) {

    companion object {

        fun newInstance(context: Context, parent: ViewGroup, presenter: NomadPlusLibraryListMvpPresenter): NomadPlusLibraryBookViewHolder {
            val binding = ItemNomadplusLibraryBookBinding.inflate(LayoutInflater.from(context), parent, false)
            return NomadPlusLibraryBookViewHolder(binding.root, binding, presenter)
        }
    }

    override fun update(position: Int, item: LibraryItem?) {
        // Items that are not a LibraryBook leave the row untouched, so a recycled view keeps its
        // previous text, image and click listener.
        if (item is LibraryBook) {
            // The listener is set again on every bind, so a recycled row reports the book it
            // currently shows.
            itemView.setOnClickListener {
                presenter.onItemClicked(item)
            }
            binding.txtTitle.text = item.title
            binding.txtDescription.text = item.subtitle
            binding.image.setMediaWithFile(item.iconMediaFile)
        }
    }

}
