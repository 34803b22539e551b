/*
 * Builds and binds one shelf row: a box title above a nested list of that box's children, where
 * each child is drawn by LibraryShelfHorizontalChildBoxViewHolder. newInstance fixes the layout
 * once. A lone shelf gets a centred, full-width grid with dividers and a hidden title. Otherwise
 * the row is a wrap-width horizontal strip with a visible title. update only swaps the nested
 * adapter's data, so a holder keeps its mode for life. Child clicks reach the shared presenter
 * through the nested adapter.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ItemLibraryShelfBoxBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter

/**
 * singleShelf must match the layout chosen in newInstance, because update uses it only to hide or
 * show the title.
 */
class LibraryShelfBoxViewHolder private constructor(itemView: View,
                                                    val binding: ItemLibraryShelfBoxBinding,
                                                    private val presenter: NomadPlusLibraryListMvpPresenter,
                                                    private val singleShelf: Boolean): BaseListViewHolder<LibraryBox>(itemView) {

    companion object {
        fun newInstance(context: Context,
                        parent: ViewGroup,
                        presenter: NomadPlusLibraryListMvpPresenter,
                        isSingleShelf: Boolean): LibraryShelfBoxViewHolder {

            // Inflating against parent without attaching gives the root layout params generated by
            // parent, and the width of those params is changed below.
            val binding =  ItemLibraryShelfBoxBinding.inflate(LayoutInflater.from(context) , parent, false)
            val recyclerViewLayoutManager: RecyclerView.LayoutManager
            val rootLinearLayout = binding.root
            val rootLayoutParams = rootLinearLayout.layoutParams
            // The cast requires the recycler's parent in the layout to be a LinearLayout.
            // Otherwise creation throws ClassCastException.
            val recyclerViewLayoutParams = binding.recyclerViewBooks.layoutParams as LinearLayout.LayoutParams
            if (isSingleShelf) {
                // The span count depends only on whether the device is a tablet.
                recyclerViewLayoutManager = GridLayoutManager(rootLinearLayout.context, TabletUtils.getDefaultGridSpanCount(TabletUtils.isTablet(context)))
                rootLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                recyclerViewLayoutParams.gravity = Gravity.CENTER
                // Dividers are added in grid mode only. The strip has no decoration.
                val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
                val divider = ContextCompat.getDrawable(rootLinearLayout.context, R.drawable.divider_12dp)
                itemDecoration.setDrawable(divider!!)
                binding.recyclerViewBooks.addItemDecoration(itemDecoration)
            }
            else {
                recyclerViewLayoutManager = LinearLayoutManager(rootLinearLayout.context, LinearLayoutManager.HORIZONTAL, false)
                rootLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                recyclerViewLayoutParams.gravity = Gravity.START
            }

            // Each row gets its own layout manager and adapter, created once here. update later
            // casts that adapter back to ListBooksAdapter.
            binding.recyclerViewBooks.layoutManager = recyclerViewLayoutManager
            binding.recyclerViewBooks.adapter = ListBooksAdapter(presenter = presenter)
            return LibraryShelfBoxViewHolder(rootLinearLayout, binding, presenter, isSingleShelf)
        }

    }

    /**
     * A null item leaves the row showing whatever it last displayed.
     */
    override fun update(position: Int, item: LibraryBox?) {
        item?.let { box ->
            if (singleShelf) {
                binding.txtTitle.visibility = View.GONE
            }
            else {
                binding.txtTitle.visibility = View.VISIBLE
                binding.txtTitle.text = box.title
            }
            val myAdapter = binding.recyclerViewBooks.adapter as ListBooksAdapter
            // Null children give an empty list rather than keeping the previous box's items.
            myAdapter.setItemList(box.children ?: listOf())
            // The whole nested list is redrawn on every bind, with no diffing.
            myAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Holds the list given by setItemList. This subclass only supplies child holders, each sharing
     * the row's presenter.
     */
    private class ListBooksAdapter(private val presenter: NomadPlusLibraryListMvpPresenter): BaseListAdapter<LibraryShelfHorizontalChildBoxViewHolder, LibraryItem>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryShelfHorizontalChildBoxViewHolder {
            return LibraryShelfHorizontalChildBoxViewHolder.newInstance(parent.context, parent, presenter)
        }

    }

}
