package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.R

/**
 * The app's font in all the weights it ships.
 */
val appFontFamily = FontFamily(
    Font(R.font.font_regular, FontWeight.Normal),
    Font(R.font.font_italic, FontWeight.Normal, FontStyle.Italic),
    Font(R.font.font_medium, FontWeight.Medium),
    Font(R.font.font_semi_bold, FontWeight.SemiBold),
    Font(R.font.font_bold, FontWeight.Bold),
    Font(R.font.font_black, FontWeight.Black)
)

/**
 * The app's text styles, the Material ones but for: screen and section titles (TextTitle: displayLarge) at heading
 * size in the app's font, and body text (the default of Text) at the font's own line height, not a fixed 24sp that
 * makes smaller texts taller than they are.
 */
val appTypography = Typography(
    displayLarge = TextStyle(fontFamily = appFontFamily, fontWeight = FontWeight.Bold, fontSize = 22.sp),
    bodyLarge = TextStyle(fontSize = 16.sp)
)
