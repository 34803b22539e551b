package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * A pager adapter whose fragments are replaced as a whole by [setFragments]. Every page is
 * reported as changed after a replacement, so the pager drops its old fragments and asks for the
 * new ones. Only the current fragment is resumed.
 */
class DynamicFragmentPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var fragments: List<Fragment> = emptyList()

    fun setFragments(fragments: List<Fragment>) {
        this.fragments = fragments.toList()
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    /**
     * The pages hold their content in memory only (see ComposableWrapperFragment), so there is no
     * page state worth restoring: the screen rebuilds its pages from the view model.
     */
    override fun saveState(): Parcelable? = null
}
