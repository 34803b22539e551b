/*
 * Supplies one SingleCourseFragment page per Post to a ViewPager and labels each tab with its
 * one-based number. setCourseList replaces the list and parent category, then triggers a refresh.
 * A SparseArray keyed by page position holds each fragment from instantiateItem until destroyItem,
 * so getFragment and notifyItemVisible reach only pages that are currently alive.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.adapters.IViewPagerItem
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.testsdefrancaisv2.R

class CoursePagerAdapter : FragmentPagerAdapter {

    private var courseList: List<Post> = mutableListOf()
    private var parentCategory: Category? = null
    private val fragments = SparseArray<Fragment>()
    private var displayTitle = true
    private val context: Context

    /**
     * The non-null assertion throws if fm is null; only the application context is kept, not the
     * one passed in.
     */
    constructor(fm: FragmentManager?, context: Context) : super(fm!!) {
        this.context = context.applicationContext
    }

    constructor(fm: FragmentManager?, context: Context, displayTitle: Boolean) : this(fm, context) {
        this.displayTitle = displayTitle
    }

    /**
     * Both branches pass the same arguments except the last, which equals displayTitle; a position
     * outside courseList throws.
     */
    override fun getItem(position: Int): Fragment {
        if (displayTitle) {
            return SingleCourseFragment.newInstance(parentCategory, courseList[position], true)
        }
        return SingleCourseFragment.newInstance(parentCategory, courseList[position], false)
    }

    override fun getCount(): Int {
        return courseList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // getOrNull makes an out-of-range position fall back to the plain chapter label; position
        // 0 is shown as 1, and position 4 as 5.
        return if (ContentType.COURSE_VIDEO == courseList.getOrNull(position)?.contentType) {
            context.getLabel(R.string.courseAndQuiz_courseScreen_chapter_tab_video_text, position + 1)
        } else {
            context.getLabel(R.string.courseAndQuiz_courseScreen_chapter_tab_text, position + 1)
        }
    }

    fun getCourseAtPosition(position: Int): Post {
        return courseList[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super may return a fragment the FragmentManager already holds instead of calling
        // getItem, so recording it here covers both cases.
        val fragment = super.instantiateItem(container, position) as Fragment
        addFragmentForPosition(fragment, position)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
        removeFragmentForPosition(position)
    }

    fun setCourseList(parentCategory: Category?, courseList: List<Post>) {
        this.parentCategory = parentCategory
        this.courseList = courseList
        notifyDataSetChanged()
    }

    private fun addFragmentForPosition(fragment: Fragment, position: Int) {
        fragments.put(position, fragment)
    }

    private fun removeFragmentForPosition(position: Int) {
        fragments.remove(position)
    }

    fun getFragment(position: Int): Fragment? {
        return fragments.get(position)
    }

    fun notifyItemVisible(visiblePosition: Int) {
        // keyAt walks the stored entries by index to get their page positions; with pages 1, 2 and
        // 3 stored and visiblePosition 2, page 2 gets true and the others false, and fragments
        // that are not IViewPagerItem are skipped.
        for (position in 0 until fragments.size()) {
            val pageIndex = fragments.keyAt(position)
            val fragment = fragments.get(pageIndex)
            if (fragment is IViewPagerItem) {
                val itemVisible = pageIndex == visiblePosition
                fragment.onPageVisible(pageIndex, itemVisible)
            }
        }
    }
}
