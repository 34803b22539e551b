/*
 * Constraint block that places an element just below a given progress bar, lines it up with a
 * given card border's start and end, and stretches it down towards the parent bottom.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge

class ProgressBarBelowConstraints(
    private val progressBar: ConstrainedLayoutReference,
    private val cardBorder: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(progressBar.bottom)
            start.linkTo(anchor = cardBorder.start)
            end.linkTo(anchor = cardBorder.end)
            // The bottom margin is paddingXLarge minus half of the whole sum 30.dp + paddingMedium
            // + paddingMedium. The division applies to the full sum, so the gap is always smaller
            // than the paddingXLarge gap used by ParentPaddedConstraints.
            bottom.linkTo(
                parent.bottom, margin = paddingXLarge
                        - (
                        30.dp
                                + paddingMedium
                                + paddingMedium
                        ) / 2
            )
            height = Dimension.fillToConstraints
            width = Dimension.fillToConstraints
        }
    }
}
