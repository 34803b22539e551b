package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/**
 * Shows fromValue on the first frame, then counts up or down to toValue, because the effect
 * updates the state only after composition. Changes to fromValue after that are ignored, since
 * remember has no key. A later toValue animates from the value currently shown. With
 * valueWith2Digits, 7 shows as "07" and 123 stays "123".
 */
@Composable
fun TextAnimatedIntValue(
    fromValue: Int = 0,
    toValue: Int,
    animationDurationMs: Int = 650,
    textStyle: TextStyle = LocalTextStyle.current,
    modifier: Modifier = Modifier,
    valueWith2Digits: Boolean = false
) {
    // Initialize the state with the fromValue
    var intValue by remember { mutableStateOf(fromValue) }

    // Use animateIntAsState to animate from fromValue to toValue
    val animatedValue by animateIntAsState(
        targetValue = intValue,
        animationSpec = tween(
            durationMillis = animationDurationMs,
            easing = FastOutSlowInEasing
        )
    )

    // Display the animated value in a Text composable
    Text(
        text = if (valueWith2Digits) "%02d".format(animatedValue) else animatedValue.toString(),
        modifier = modifier,
        style = textStyle
    )

    // Launch the animation when the composable is first shown and whenever toValue changes
    LaunchedEffect(key1 = toValue) {
        // Update the state to trigger the animation
        intValue = toValue
    }
}

/**
 * Cycles 1 to 4 dots over each animationDurationMs, then restarts at one dot, since
 * infiniteRepeatable restarts by default.
 */
@Composable
fun TextLoaderAnimated(
    animationDurationMs: Int = 1_000,
    textStyle: TextStyle = LocalTextStyle.current,
    modifier: Modifier = Modifier
) {
    // Initialize the state with a single dot
    var intValue by remember { mutableStateOf(1) }

    // Use animateIntAsState to animate repeatedly between 1 and 4 dots
    val animatedValue by animateIntAsState(
        targetValue = intValue,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = animationDurationMs,
                easing = FastOutSlowInEasing
            )
        )
    )

    // Display the animated value in a Text composable
    Text(
        text = ".".repeat(animatedValue),
        modifier = modifier,
        style = textStyle
    )

    // Launch the animation when the composable is first shown
    LaunchedEffect(key1 = Unit) {
        // Update the state to trigger the animation
        intValue = 4
    }
}
