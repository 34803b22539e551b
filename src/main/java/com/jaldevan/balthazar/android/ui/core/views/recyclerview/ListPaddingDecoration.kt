package com.jaldevan.balthazar.android.ui.core.views.recyclerview

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx

/**
 * Pads every item of a list by horizontalPaddingInDp on both sides, and the list itself: top
 * pixels above its first item, bottom pixels plus bottomPaddingInDp below its last one.
 */
class ListPaddingDecoration(
    context: Context?,
    horizontalPaddingInDp: Int = 0,
    bottomPaddingInDp: Int = 0,
    private val top: Int = 0,
    private val bottom: Int = 0
) : RecyclerView.ItemDecoration() {

    private val horizontalPadding = horizontalPaddingInDp.asPx
    private val bottomPadding = bottomPaddingInDp.asPx

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.left = horizontalPadding
        outRect.right = horizontalPadding
        if (position == 0) {
            outRect.top = top
        }
        if (position == state.itemCount - 1) {
            outRect.bottom = bottom + bottomPadding
        }
    }
}
