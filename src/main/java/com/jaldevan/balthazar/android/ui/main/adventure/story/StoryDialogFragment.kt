/*
 * A blurred dialog that pages through story screens in a ViewPager, building each screen from
 * title, description and drawable resources looked up by name plus a page number. onCreateDialog
 * reads the arguments, inflates the layout and fills the pager through loadStories and
 * populatePager. onCreateView then hands that same inflated view back. Each page change calls
 * onPageSelected, which switches the bottom button between "next" and "close". When the view is
 * destroyed, the registered dismiss listener is called.
 */
package com.jaldevan.balthazar.android.ui.main.adventure.story

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment
import me.relex.circleindicator.CircleIndicator

class StoryDialogFragment : SupportBlurDialogFragment(), ViewPager.OnPageChangeListener {

    /**
     * Inflated once in onCreateDialog and returned from onCreateView, so onCreateDialog must run
     * first for the view to exist.
     */
    private var dialogView: ViewGroup? = null
    var viewpager: ViewPager? = null
    var viewPagerIndicator: CircleIndicator? = null
    /**
     * The last page number to show, read from the arguments; loadStories works backwards from it
     * to pick the first page.
     */
    private var maxStoryPage = 0
    private var fullStory = false
    private var btnBottom: ImageView? = null
    private var mediaPlayerManager: MediaPlayerManager? = null

    /**
     * Called from onDestroyView rather than from the dialog's own dismiss callback.
     */
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener?) {
        this.onDismissListener = onDismissListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(
            requireContext(),
            R.style.Theme_AppCompat_Light_Dialog_MinWidth
        )
        dialogView = activity?.layoutInflater?.inflate(R.layout.dialog_adventure_story, null) as ViewGroup
        viewpager = dialogView?.findViewById(R.id.viewPager)
        viewPagerIndicator = dialogView?.findViewById(R.id.pager_indicator)
        maxStoryPage = arguments?.getInt(EXTRA_STORY_PAGE_NUMBER, 0) ?: 0
        fullStory = arguments?.getBoolean(EXTRA_FULL_STORY, false) ?: false
        btnBottom = dialogView?.findViewById(R.id.ic_close)
        // The builder is made non-cancelable, but the calls on the created dialog below override
        // that. In the end, back press and outside touches both close it.
        builder.setCancelable(false)
        builder.setView(dialogView)
        val dialog: Dialog = builder.create()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // The pager and indicator fields are assigned just above, which populatePager needs before
        // it can attach the adapter.
        loadStories(maxStoryPage)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (dialog != null && dialog!!.window != null) {
            // A transparent window background lets only the inflated layout's own shape show over
            // the blur.
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Button clicks reach the player through a safe call, so a click before this line runs
        // plays no sound.
        mediaPlayerManager = MediaPlayerManager.getInstance(requireContext())
        return dialogView
    }

    private fun loadStories(lastStoryPage: Int) {
        // The full story starts from the very beginning;
        // otherwise only the latest pages are shown, starting from page 16 at most
        var firstStoryPage = 1
        if (!fullStory) {
            firstStoryPage = STORY_ITEMS_DEFAULT_NUMBER
            // Traces: last page 20 shows pages 16..20, and last page 10 shows 8..10. With
            // fullStory, last page 0 gives the empty range 1..0 and an empty pager.
            if (lastStoryPage < STORY_ITEMS_DEFAULT_NUMBER) {
                firstStoryPage = lastStoryPage - 2
            }
        }
        val list: MutableList<StoryItem> = ArrayList()
        // Declared outside the loop so a title persists across pages until a later page supplies a
        // new one.
        var title = ""
        for (i in firstStoryPage..lastStoryPage) {
            val storyItem = StoryItem()
            // The resource name is the prefix plus the page number, for example the prefix
            // followed by "3" for page 3.
            var localizedTitle = TextUtils.getStringByResourceName(context, PREFIX_STRING_STORY_TITLE + i)
            if ((!localizedTitle.isNullOrEmpty())) { // pages without a title keep the previous one
                title = localizedTitle
            }
            storyItem.title = title
            localizedTitle = TextUtils.getStringByResourceName(context, PREFIX_STRING_STORY_DESCRIPTION + i)
            // The description is stored as returned, even when the lookup finds nothing.
            storyItem.description = localizedTitle
            val imgRes = PREFIX_DRAWABLE_STORY + i
            // The drawable is looked up by name, e.g. "story_3" for page 3.
            val imageID = UIUtils.getDrawableByResourceName(context, imgRes)
            storyItem.resIconId = imageID
            list.add(storyItem)
        }
        populatePager(list)
    }

    private fun populatePager(stories: List<StoryItem>) {
        // Child fragments are used because the page fragments live inside this dialog fragment.
        viewpager?.adapter = StoryItemPagerAdapter(childFragmentManager, stories)
        viewPagerIndicator?.setViewPager(viewpager)
        viewpager?.addOnPageChangeListener(this)
        // Called by hand so the first page's button is set without a swipe. With a single page
        // this shows "close" at once. With an empty list, count - 1 is -1, so "next" is shown.
        onPageSelected(0)
    }

    /**
     * Each call replaces both the icon and the click listener, so only the action for the current
     * page is active.
     */
    private fun refreshButtonBottom(isLast: Boolean) {
        if (isLast) {
            btnBottom?.setImageResource(R.drawable.ic_close_dialog)
            btnBottom?.setOnClickListener {
                mediaPlayerManager?.playClickSound()
                dismissAllowingStateLoss()
            }
        } else {
            btnBottom?.setImageResource(R.drawable.ic_next_dialog)
            btnBottom?.setOnClickListener {
                mediaPlayerManager?.playClickSound()
                if (viewpager != null) {
                    // Advancing with smooth scroll makes the pager fire onPageSelected, which in
                    // turn refreshes this button for the new page.
                    viewpager?.setCurrentItem(
                        viewpager!!.currentItem + 1,
                        true
                    )
                }
            }
        }
    }

    override fun onPageSelected(position: Int) {
        val adapter = viewpager?.adapter
        if (adapter != null) {
            // Only the last position, count - 1, turns the button into "close".
            refreshButtonBottom(position == adapter.count - 1)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onDestroyView() {
        // The listener is called before the superclass tears the view down.
        onDismissListener?.onDismiss(dialog)
        super.onDestroyView()
    }

    /**
     * getItem builds a fresh page fragment from the list entry at that position; count equals the
     * list size.
     */
    private class StoryItemPagerAdapter(fm: FragmentManager?, private val list: List<StoryItem>) : FragmentPagerAdapter(fm!!) {

        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Fragment {
            val item = list[position]
            return StoryPagerFragment.newInstance(item.title, item.description, item.resIconId)
        }
    }

    companion object {
        /**
         * Used as a starting page number rather than a count of items.
         */
        private const val STORY_ITEMS_DEFAULT_NUMBER = 16
        private const val EXTRA_STORY_PAGE_NUMBER = "EXTRA_STORY_PAGE_NUMBER"
        private const val EXTRA_FULL_STORY = "EXTRA_FULL_STORY"
        private const val PREFIX_DRAWABLE_STORY = "story_"
        private const val PREFIX_STRING_STORY_TITLE = "cahier_adventureScreen_story_title_text_"
        private const val PREFIX_STRING_STORY_DESCRIPTION = "cahier_adventureScreen_story_description_text_"

        /**
         * Both values go into the arguments bundle, which onCreateDialog reads back with 0 and
         * false as defaults.
         */
        fun newInstance(toStoryPage: Int, showFullStory: Boolean): StoryDialogFragment {
            val args = Bundle()
            args.putInt(EXTRA_STORY_PAGE_NUMBER, toStoryPage)
            args.putBoolean(EXTRA_FULL_STORY, showFullStory)
            val fragment = StoryDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
