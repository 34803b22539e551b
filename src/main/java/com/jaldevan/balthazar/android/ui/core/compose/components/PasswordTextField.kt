/*
 * Renders a labelled, single-line password input whose text is owned by the caller. The field
 * shows the given password and reports each edit through onValueChange, so it only changes when
 * the caller passes the new value back. Two pieces of local state drive the rest. A visibility
 * flag, flipped by the trailing icon button, picks both the eye icon and whether characters are
 * masked. A focus flag, written by the focus listener, decides whether the placeholder is drawn.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller

/**
 * modifier applies to the outer column that holds the label and the field, not to the text field
 * itself, which always fills the column's width.
 */
@Composable
fun PasswordTextField(
    modifier: Modifier = Modifier,
    label: String,
    password: String,
    placeholder: String,
    onValueChange: (String) -> Unit,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // Remembered per composition, so the password starts masked and returns to masked if the
    // component leaves and re-enters composition.
    var passwordVisible by remember { mutableStateOf(false) }
    // Kept as a State object rather than a delegate; the focus callback writes its value and the
    // placeholder lambda reads it, so a focus change recomposes the placeholder.
    val isFocused = remember { mutableStateOf(false) }

    // Recomputed on each recomposition; setting passwordVisible to true shows the eye-on icon and
    // unmasks the text in the same pass.
    val painter = if (passwordVisible) {
        painterResource(R.drawable.ic_eye_on)
    } else {
        painterResource(R.drawable.ic_eye_off)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The label is drawn as a separate Text above the field rather than through the field's
        // own label slot.
        Text(
            modifier = Modifier.padding(bottom = paddingSmaller),
            text = label,
            color = AppTheme.textDefaultColor,
            fontSize = 14.sp
        )

        OutlinedTextField(
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged {
                    isFocused.value = it.isFocused
                },
            value = password,
            onValueChange = onValueChange,
            readOnly = false,
            placeholder = {
                // The placeholder is hidden while the field has focus
                if (!isFocused.value) {
                    Text(
                        text = placeholder,
                        color = AppTheme.cardBorderColor
                    )
                }
            },
            trailingIcon = {
                IconButton(onClick = { passwordVisible = !passwordVisible }) {
                    Icon(
                        painter = painter,
                        contentDescription = "Visibility Icon"
                    )
                }
            },
            isError = false,
            visualTransformation = if (passwordVisible) {
                // Masking only changes what is drawn; the string passed to onValueChange is the
                // unmasked text in both states.
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            },
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                keyboardType = KeyboardType.Password
            ),
            keyboardActions = keyboardActions,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                unfocusedTextColor = AppTheme.textDefaultColor,
                unfocusedBorderColor = AppTheme.cardBorderColor,
                focusedBorderColor = AppTheme.cardBorderColor,
                unfocusedLabelColor = AppTheme.cardBorderColor,
                unfocusedLeadingIconColor = AppTheme.cardBorderColor,
                cursorColor = AppTheme.textDefaultColor
            )
        )
    }
}
