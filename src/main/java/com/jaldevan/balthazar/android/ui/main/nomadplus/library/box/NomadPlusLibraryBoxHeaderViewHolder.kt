/*
 * Binds the header row of a library box list, which shows the box's title, its description and a
 * tinted icon. newInstance inflates the layout and stores the free-library mode flag, which update
 * uses to choose which description to show.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.ItemNomadplusLibraryBoxHeaderBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

class NomadPlusLibraryBoxHeaderViewHolder private constructor(itemView: View, val binding: ItemNomadplusLibraryBoxHeaderBinding,
                                          private val freeLibraryBookMode : Boolean) : BaseListViewHolder<LibraryItem>(itemView) {
    override fun update(position: Int, item: LibraryItem?) {
        // Items that are not a LibraryBox leave the bound views unchanged.
        if (item is LibraryBox) {
            // In free-library mode the free-library description is shown, but only when it is
            // non-empty; otherwise the regular description is shown.
            binding.txtDescription.text = if (freeLibraryBookMode && !TextUtils.isEmpty(item.freeLibraryDescription))
                item.freeLibraryDescription
            else
                item.description
            binding.txtTitle.text = item.title
            // colorCode goes through Color.parseColor, so it must be in a form that method
            // accepts, such as "#RRGGBB". An empty code falls back to the app's main theme color.
            if (!TextUtils.isEmpty(item.colorCode)) {
                UIUtils.tintDrawableMutate(binding.icon.background, Color.parseColor(item.colorCode))
            } else {
                UIUtils.tintDrawableMutate(binding.icon.background, AppThemeManager.mainColor)
            }
            // The file-backed media is applied only when an icon file exists, while the media id
            // is set in every case.
            if(item.getIconFile() != null) {
                binding.icon.setMediaWithFile(item.iconMediaFile)
            }
            binding.icon.setMediaId(item.icon)
        }
    }

    companion object {

        fun newInstance(context: Context, parent: ViewGroup, freeLibraryBookMode: Boolean): NomadPlusLibraryBoxHeaderViewHolder {
            // attachToRoot is false, so the list adds the row itself; the binding root becomes the
            // holder's itemView.
            val binding = ItemNomadplusLibraryBoxHeaderBinding.inflate(LayoutInflater.from(context), parent, false)
            return NomadPlusLibraryBoxHeaderViewHolder(binding.root, binding, freeLibraryBookMode)
        }
    }

}
