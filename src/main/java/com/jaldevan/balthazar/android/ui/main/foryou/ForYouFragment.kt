package com.jaldevan.balthazar.android.ui.main.foryou

import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.testsdefrancaisv2.R

class ForYouFragment : BaseComposeMainFragment() {

    companion object {
        fun newInstance(): ForYouFragment = ForYouFragment()
    }

    /**
     * The title starts empty; the toolbar title is set once the screen reports the user's name.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setContentWithTitle(null, "") {
            ForYouScreen(
                onUserName = { userName ->
                    setupForYouToolbar(getLabel(R.string.forYou_title, userName))
                },
                onGoalSheet = { sheetFragment ->
                    if (activity?.supportFragmentManager != null) {
                        // When the fragment has no activity, the goal sheet is not shown.
                        sheetFragment.show(activity?.supportFragmentManager!!, "goal")
                    }
                },
            )
        }
    }
}
