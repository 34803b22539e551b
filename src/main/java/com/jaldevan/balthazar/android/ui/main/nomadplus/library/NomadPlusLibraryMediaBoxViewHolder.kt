/*
 * Shows one LibraryBox as a clickable image card in the library list and forwards clicks to the
 * presenter. Loading the image needs the view's pixel width. update() therefore either loads right
 * away or waits for the first pre-draw pass after layout. The holder acts as its own Picasso
 * Callback: a successful load adds the card background, and an error only prints the stack trace.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.jaldevan.balthazar.android.databinding.ItemNomadplusLibraryBoxMediaBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.testsdefrancaisv2.R
import com.squareup.picasso.Callback

import timber.log.Timber

class NomadPlusLibraryMediaBoxViewHolder private constructor(
    itemView: View,
    val binding: ItemNomadplusLibraryBoxMediaBinding,
    private val presenter: NomadPlusLibraryListMvpPresenter,
    private val isRootChildBox: Boolean
) :
    BaseListViewHolder<LibraryItem>(itemView), Callback {

    companion object {
        fun newInstance(
            context: Context,
            parent: ViewGroup,
            presenter: NomadPlusLibraryListMvpPresenter,
            isRootChildBox: Boolean,
        ): NomadPlusLibraryMediaBoxViewHolder {
            val binding = ItemNomadplusLibraryBoxMediaBinding.inflate(LayoutInflater.from(context), parent, false)
            return NomadPlusLibraryMediaBoxViewHolder(binding.root, binding, presenter, isRootChildBox)
        }
    }

    override fun update(position: Int, item: LibraryItem?) {
        // Items that are not a LibraryBox leave the row unchanged, including any click listener
        // set for an earlier item.
        if (item is LibraryBox) {
            itemView.setOnClickListener {
                presenter.onItemClicked(item)
            }
            val width = binding.image.width
            // The width is 0 before the first layout pass. The listener removes itself before
            // loading, so it fires only once per bind, and it returns true so that drawing
            // continues.
            if (width == 0) {
                try {
                    binding.image.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            binding.image.viewTreeObserver.removeOnPreDrawListener(this)
                            loadImage(item, binding.image.width)
                            return true
                        }
                    })
                } catch (e: Exception) {
                    // A failure to register the listener is only logged, and the image is never
                    // loaded for this bind.
                    Timber.e("Error displaying MediaBox image")
                }
            } else {
                loadImage(item, width)
            }
        }
    }

    private fun loadImage(item: LibraryBox, width: Int) {
        // A width of zero or less skips loading, for example if the view is still unmeasured at
        // pre-draw. The call passes 0 as the height, and the corner radius is 8 converted to
        // pixels.
        if (width > 0) {
            binding.image.setMediaWithFile(
                item.mediaFile,
                width,
                0,
                null,
                ImageTransformations.roundedCornersTransformation(
                    radius = getAsPx(8)
                ),
                callback = this
            )
        }
    }

    override fun onSuccess() {
        // After the picture has been displayed, we add the library item border.
        try {
            // This runs on every successful load, so a recycled holder simply reapplies the same
            // background.
            itemView.setBackgroundResource(R.drawable.backgroundCardLayout)
        } catch (e: Exception) {
            Timber.e("Error applying border after image loaded")
        }
    }

    override fun onError(e: java.lang.Exception?) {
        // A failed load leaves the card without its background.
        e?.printStackTrace()
    }
}
