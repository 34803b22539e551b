/*
 * Draws a category's icon after picking its tint, then hands off to a private overload. The public
 * function yields a null tint when the category opts out of forced colorization. The private
 * overload applies the tint only for display types other than CENTER_CIRCLE.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

@Composable
fun DisciplineIconView(
    categoryWithIcon: CategoryWithIcon,
    parentCategory: Category?,
    displayType: CategoryDisplayType,
    modifier: Modifier
) {

    // The opt-out flag is negated, so true here means a tint must be applied.
    val forceIconTint = categoryWithIcon.doNotForceIconColorization().not()
    // Tint falls back from the category's color to the parent's, then to the app's main color
    val iconTintColorCode = if (forceIconTint) {
        when {
            // A null category or an empty colour code both fall through to the parent check, so ""
            // never becomes the tint.
            categoryWithIcon.category?.displayColorCode.isNullOrEmpty().not() -> {
                categoryWithIcon.category?.displayColorCode
            }
            parentCategory?.displayColorCode.isNullOrEmpty().not() -> {
                parentCategory?.displayColorCode
            }
            else -> {
                AppThemeManager.getMainColorCode()
            }
        }
    } else {
        null
    }

    DisciplineIconView(
        iconMediaWithFile = categoryWithIcon.icon,
        displayType = displayType,
        tintColorCode = iconTintColorCode,
        modifier = modifier
    )
}

@Composable
private fun DisciplineIconView(
    iconMediaWithFile: MediaWithFile?,
    displayType: CategoryDisplayType,
    tintColorCode: String?,
    modifier: Modifier
) {
    // CENTER_CIRCLE ignores the resolved tint entirely, so the icon keeps its own colours even
    // when a colour was chosen.
    if (CategoryDisplayType.CENTER_CIRCLE == displayType) {
        MediaImage(
            modifier = modifier,
            file = iconMediaWithFile
        )
    } else {
        MediaImage(
            modifier = modifier,
            file = iconMediaWithFile,
            htmlColorCode = tintColorCode
        )
    }

}
