/*
 * Binds one tile in a shelf row. A box gets its title, a click that forwards it to the presenter,
 * and a tinted background. Any other item gets a blank, transparent tile with no click. The tint
 * reads parentBox, which LibraryBoxShelfPresenter.loadChildren sets on each shelf child and
 * grandchild.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.databinding.ItemLibraryShelfHorizontalChildBoxBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter
import timber.log.Timber

class LibraryShelfHorizontalChildBoxViewHolder private constructor(itemView: View,
                                                                   val binding: ItemLibraryShelfHorizontalChildBoxBinding,
                                                                   private val presenter: NomadPlusLibraryListMvpPresenter): BaseListViewHolder<LibraryItem>(itemView) {
    companion object {
        fun newInstance(context: Context,
                        parent: ViewGroup,
                        presenter: NomadPlusLibraryListMvpPresenter): LibraryShelfHorizontalChildBoxViewHolder {
            val binding = ItemLibraryShelfHorizontalChildBoxBinding.inflate(LayoutInflater.from(context) , parent, false)
            return LibraryShelfHorizontalChildBoxViewHolder(
                binding.root,
                binding,
                presenter
            )
        }
    }

    /**
     * The else branch clears title, click and tint, so a recycled holder shows nothing from its
     * previous box.
     */
    override fun update(position: Int, item: LibraryItem?) {
        if (item is LibraryBox) {
            itemView.setOnClickListener {
                presenter.onItemClicked(item)
            }
            binding.txtTitle.text = item.title
            // Parent box colour first, then the box's own, then the app's main colour
            val color = item.parentBox?.colorCode ?: item.colorCode
            ?: AppThemeManager.getMainColorAsHex()
            // If no colour is found, the background keeps whatever tint the recycled view last
            // had.
            if (color != null) {
                // Color.parseColor throws on strings it cannot read, such as "#12345" with five
                // digits. The error is logged and the tint is left unchanged.
                try {
                    UIUtils.tintDrawableMutate(
                        binding.backgoundImage?.background,
                        Color.parseColor(
                            color
                        )
                    )
                } catch (e: Exception) {
                    Timber.e("Could not parse background color")
                }
            }

        }
        else {
            binding.txtTitle.text = ""
            itemView.setOnClickListener(null)
            UIUtils.tintDrawableMutate(
                binding.backgoundImage.background,
                Color.TRANSPARENT
            )
        }
    }
}
