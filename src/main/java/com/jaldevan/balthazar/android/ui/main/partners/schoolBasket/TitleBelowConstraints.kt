/*
 * Constraint block that places an element directly below a given title and spans the parent width
 * inside large start and end margins.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge

class TitleBelowConstraints(
    private val title: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            // There is no top margin, so the element sits flush against the title; there is also
            // no bottom link, so its height follows the content.
            top.linkTo(title.bottom)
            start.linkTo(
                parent.start,
                margin = paddingLarge
            )
            end.linkTo(parent.end, margin = paddingLarge)
            width = Dimension.fillToConstraints
        }
    }
}
