/*
 * Constraint block that pins a composable to the parent's top, start and end with large margins,
 * leaving its bottom unlinked.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge

object ParentStartEndConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(parent.top, margin = paddingLarge)
            start.linkTo(parent.start, margin = paddingLarge)
            end.linkTo(parent.end, margin = paddingLarge)
            // Width spans the gap between the start and end margins; height still follows the
            // content because no bottom link is set.
            width = Dimension.fillToConstraints
        }
    }
}
