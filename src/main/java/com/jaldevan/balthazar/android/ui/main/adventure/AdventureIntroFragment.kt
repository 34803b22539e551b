/*
 * Builds the adventure intro screen in code as a centred vertical column holding the story title,
 * its description and a next button. The button opens AdventureActivity for the category that
 * newInstance stored in the arguments, or the plain starting intent when no category was given.
 * The presenter type is the generic Mvp.IPresenter, and the fragment asks for no app bar.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

/**
 * Adventure tab: the opening page of the story and a button that opens the adventure map
 * ([AdventureActivity]) for the category.
 */
class AdventureIntroFragment : BaseMvpMainFragment<Mvp.IPresenter<*>>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // 24 dp converted to pixels once; it is used as the outer padding and as the vertical
        // padding around the description.
        val padding = UIUtils.dpToPx(context, 24)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                text = getLabel(com.jaldevan.testsdefrancaisv2.R.string.cahier_adventureScreen_story_title_text_1)
                textSize = 22f
                gravity = Gravity.CENTER
            })
            addView(TextView(context).apply {
                text = getLabel(com.jaldevan.testsdefrancaisv2.R.string.cahier_adventureScreen_story_description_text_1)
                gravity = Gravity.CENTER
                setPadding(0, padding, 0, padding)
            })
            addView(Button(context).apply {
                text = getLabel(com.jaldevan.testsdefrancaisv2.R.string.common_next_action_title)
                setOnClickListener { openAdventure() }
            })
        }
    }

    private fun openAdventure() {
        // Stops when the fragment has no context, which can happen if the click arrives after
        // detach.
        val context = context ?: return
        // newInstance accepts a null category, and in that case the category-less intent is used.
        val category = arguments?.getParcelable<Category>(EXTRA_CATEGORY)
        startActivity(
            if (category != null) AdventureActivity.getStartingIntentForCategory(context, category)
            else AdventureActivity.getStartingIntent(context)
        )
    }

    /**
     * Returns false, so no app bar is shown for this tab.
     */
    override fun displayAppBarLayout(): Boolean = false

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        fun newInstance(adventureCategory: Category?): AdventureIntroFragment {
            return AdventureIntroFragment().apply {
                // Stores the category, even when it is null, under the key that openAdventure
                // reads back.
                arguments = Bundle().apply { putParcelable(EXTRA_CATEGORY, adventureCategory) }
            }
        }
    }
}
