/*
 * Constraint block that stretches a composable across its parent, linked to all four parent edges
 * with a medium top margin, an extra-large bottom margin and no side margins.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge

object ParentPaddedConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(
                parent.top,
                margin = paddingMedium
            )
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(
                parent.bottom,
                margin = paddingXLarge
            )
            // Both dimensions use fillToConstraints, so the size comes from the linked edges and
            // margins rather than from the content.
            height = Dimension.fillToConstraints
            width = Dimension.fillToConstraints
        }
    }
}
