/*
 * Holds the label of the button that opens the sponsor info page, as a fixed row-scoped composable
 * that the liked-schools summary can reuse without rebuilding the lambda.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.testsdefrancaisv2.R

/**
 * The text is centred with 8dp side padding at 12sp, in the theme's alternate colour.
 */
internal val openSponsorInfoButtonLabel: @Composable() (RowScope.() -> Unit) = { Text(text = stringResource(R.string.schoolBasketScreen_result_openSponsorInfoButton_text), modifier = Modifier.padding(horizontal = 8.dp), color = AppTheme.alternateColor, fontSize = 12.sp, textAlign = TextAlign.Center) }
