/*
 * Offers two stateless one-line outlined text fields. One has a separate label Text above it and a
 * placeholder. The other uses Material's floating label and switches its width between phones and
 * other screens. Both only show the string they receive and pass each edit to onValueChange, so
 * typed characters appear only after the caller updates its state and recomposes.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller

/**
 * A one-line text field under its label, drawn like PasswordTextField. The caller owns the value
 * and feeds each onValueChange result back through value.
 */
@Composable
fun LabelTextField(
    modifier: Modifier = Modifier,
    label: String,
    value: String,
    placeHolder: String = "",
    onValueChange: (String) -> Unit,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // The caller's modifier goes on the Column, so it sizes the label and the field together; the
    // field then fills that column's width.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.padding(bottom = paddingSmaller),
            text = label,
            color = AppTheme.textDefaultColor,
            fontSize = 14.sp
        )
        // Focused and unfocused borders both use cardBorderColor, so the border does not change
        // colour on focus; the placeholder, also in cardBorderColor, shows only while value is
        // empty.
        OutlinedTextField(
            modifier = Modifier.fillMaxWidth(),
            value = value,
            onValueChange = onValueChange,
            placeholder = { Text(text = placeHolder, color = AppTheme.cardBorderColor) },
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                unfocusedTextColor = AppTheme.textDefaultColor,
                unfocusedBorderColor = AppTheme.cardBorderColor,
                focusedBorderColor = AppTheme.cardBorderColor,
                cursorColor = AppTheme.textDefaultColor
            )
        )
    }
}

/**
 * A one-line text field with its label inside, in topColor while focused. On a phone (isMobile)
 * it takes the whole width; elsewhere it stays at most 400dp wide.
 */
@Composable
fun BTextFields(
    currentValue: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    isMobile: Boolean = true,
    label: String = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    topColor: Color = AppTheme.themedComponentColor
) {
    // The width rule is chained after the caller's modifier. With isMobile false, widthIn(max =
    // 400.dp) followed by fillMaxWidth fills the space up to 400dp: 320dp of room gives 320dp, and
    // 900dp gives 400dp. topColor is used for the border, label and cursor only while focused.
    OutlinedTextField(
        modifier = modifier.then(
            if (isMobile) Modifier.fillMaxWidth() else Modifier.widthIn(max = 400.dp).fillMaxWidth()
        ),
        value = currentValue,
        onValueChange = onValueChange,
        label = { Text(text = label) },
        keyboardOptions = keyboardOptions,
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = topColor,
            focusedLabelColor = topColor,
            cursorColor = topColor,
            unfocusedBorderColor = AppTheme.cardBorderColor,
            unfocusedTextColor = AppTheme.textDefaultColor,
            focusedTextColor = AppTheme.textDefaultColor
        )
    )
}
