/*
 * Draws only the background box of a text field, not its text, in a white card shape with no
 * indicator line. Cursor and selection take the caller's color, and the interaction source
 * supplies the focus state used to pick colors.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SearchBarContainer(
    interactionSource: MutableInteractionSource,
    mainColor: Color
) {
    // Focused and unfocused fills are both white, so focus changes no fill, and the selection
    // highlight is mainColor at half opacity.
    val colors = TextFieldDefaults.colors().copy(
        focusedContainerColor = Color.White,
        unfocusedContainerColor = Color.White,
        errorContainerColor = AppTheme.colors.errorContainer,
        cursorColor = mainColor,
        textSelectionColors = TextSelectionColors(
            handleColor = mainColor,
            backgroundColor = mainColor.copy(alpha = 0.5f)
        ),
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
    )

    // The box is always drawn enabled and without error.
    TextFieldDefaults.ContainerBox(
        enabled = true,
        isError = false,
        interactionSource = interactionSource,
        colors = colors,
        shape = AppTheme.cardShape
    )
}
