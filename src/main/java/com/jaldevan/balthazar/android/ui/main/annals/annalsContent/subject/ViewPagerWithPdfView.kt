/*
 * A ViewPager that lets an embedded PDFView take horizontal swipes while that view still has pages
 * left in the swipe direction.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.github.barteksc.pdfviewer.PDFView

class ViewPagerWithPdfView: ViewPager {

    /**
     * The !! throws if the context is null.
     */
    constructor(context: Context?):super(context!!)

    constructor(context: Context?, attrs: AttributeSet?):super(context!!, attrs)

    // Lets a PDFView page through its document before the pager takes the swipe
    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        if (v is PDFView) {
            // For dx > 0 the PDFView keeps the swipe unless it is on page 0.
            return if (dx > 0) {
                v.currentPage != 0
            } else if (dx < 0) {
                // For example, with 5 pages and currentPage 4, 4 < 4 is false, so the pager takes
                // the swipe.
                v.currentPage < v.pageCount - 1
            } else {
                // With dx == 0 no direction applies, so the default check is used.
                super.canScroll(v, checkV, dx, x, y)
            }
        }

        return super.canScroll(v, checkV, dx, x, y)
    }
}
