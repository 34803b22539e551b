/*
 * Wraps the app's buttons so that a remote-data state can replace each button with a round spinner
 * or check mark. Each public wrapper chooses a button style, a circle colour and sometimes a
 * circle size, then passes the button as a lambda to CircularProgressWithButton. That function
 * reads the state on every recomposition. It draws a spinner while loading, a check mark on
 * success, and the button itself in every other case. In both indicator states the button is still
 * composed but made fully transparent, so the surrounding Box keeps the button's footprint and the
 * circle stays centred over it.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

/**
 * The state defaults to null, which makes CircularProgressWithButton show the plain themed button.
 * The circle keeps the theme's component colour because no progressColor is given.
 */
@Composable
fun ThemedCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    state: RemoteDataState<*>? = null
) {
    CircularProgressWithButton(
        state = state,
        modifier = modifier
    ) {
        ThemedButton(label = label, onClick = onClick, enabled = enabled)
    }
}

/**
 * The circle takes the same alternate colour as the button. The state has no default, so callers
 * must pass one, although null is accepted and simply shows the button.
 */
@Composable
fun GamingCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    state: RemoteDataState<*>?
) {
    CircularProgressWithButton(
        state = state,
        modifier = modifier,
        progressColor = AppTheme.alternateColor
    ) {
        ColoredButton(
            label = label,
            onClick = onClick,
            enabled = enabled,
            color = AppTheme.alternateColor
        )
    }
}

/**
 * Pairs the intermediate-size button with a 30dp circle instead of the 38dp default.
 */
@Composable
fun GamingIntermediateCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    state: RemoteDataState<*>
) {
    CircularProgressWithButton(
        state = state,
        modifier = modifier,
        progressColor = AppTheme.alternateColor,
        circularProgressSize = 30.dp
    ) {
        AlternateColorIntermediateButon(label = label, onClick = onClick, enabled = enabled)
    }
}

/**
 * Pairs the small button with a 24dp circle, the smallest size used in this file.
 */
@Composable
fun GamingSmallCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    state: RemoteDataState<*>
) {
    CircularProgressWithButton(
        state = state,
        modifier = modifier,
        progressColor = AppTheme.alternateColor,
        circularProgressSize = 24.dp
    ) {
        AlternateColorSmallButon(label = label, onClick = onClick, enabled = enabled)
    }
}

/**
 * The circle is black to match the button, and the label is always bold here.
 */
@Composable
fun BlackCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    state: RemoteDataState<*>
) {
    CircularProgressWithButton(
        state = state,
        modifier = modifier,
        progressColor = Color.Black
    ) {
        BlackButton(label = label, onClick = onClick, enabled = enabled, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun ColoredCircularProgressButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
    isEnabled: Boolean = true,
    backgroundColor: Color,
    remoteDataState: RemoteDataState<*>? = null,
    disabledContentColor: Color = Color.White
) {
    // The circle uses the button's background colour, so the loading and success states keep the
    // same colour. Without a state, the button is shown.
    CircularProgressWithButton(
        state = remoteDataState,
        modifier = modifier,
        progressColor = backgroundColor
    ) {
        ColoredButton(
            label = text,
            onClick = onClick,
            enabled = isEnabled,
            color = backgroundColor,
            modifier = Modifier.fillMaxWidth(),
            disabledContentColor = disabledContentColor
        )
    }
}

/**
 * The button fills the wrapper's width, so the modifier passed in decides how wide both the
 * visible button and its transparent placeholder are during loading.
 */
@Composable
fun ColoredLargeCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    buttonBackgroundColor: Color,
    state: RemoteDataState<*>? = null,
    disabledContentColor: Color = Color.White
) {
    CircularProgressWithButton(
        state = state,
        modifier = modifier,
        progressColor = buttonBackgroundColor
    ) {
        ColoredButton(
            label = label,
            onClick = onClick,
            enabled = enabled,
            color = buttonBackgroundColor,
            modifier = Modifier.fillMaxWidth(),
            disabledContentColor = disabledContentColor
        )
    }
}

/**
 * progressColor is not passed, so the circle uses the theme's default colour rather than the
 * border colour.
 */
@Composable
fun ColoredBorderCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    buttonBorderColor: Color,
    state: RemoteDataState<*>? = null
) {
    CircularProgressWithButton(
        state = state,
        modifier = modifier
    ) {
        ColoredBorderButton(label = label, onClick = onClick, color = buttonBorderColor, modifier = Modifier.fillMaxWidth())
    }
}

@Composable
fun ColoredLargeBorderCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    buttonBorderColor: Color,
    state: RemoteDataState<*>? = null
) {
    CircularProgressWithButton(
        state = state,
        modifier = modifier
    ) {
        ColoredBorderButton(label = label, onClick = onClick, color = buttonBorderColor, modifier = Modifier.fillMaxWidth())
    }
}

/**
 * The state is non-nullable here, so callers cannot use null to mean "no request yet" and must
 * pass a real RemoteDataState.
 */
@Composable
fun LargeThemedCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    state: RemoteDataState<*>
) {
    CircularProgressWithButton(
        state = state,
        modifier = modifier
    ) {
        ThemedLargeButton(label = label, onClick = onClick, enabled = enabled)
    }
}

/**
 * The color parameter reaches only the border button. The circle still uses the theme's default
 * colour.
 */
@Composable
fun AlternateColorLargeBorderCircularProgressButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    state: RemoteDataState<*>,
    color: Color = AppTheme.alternateColor,
    iconResourceId: Int? = null
) {
    CircularProgressWithButton(
        state = state,
        modifier = modifier
    ) {
        ColoredBorderButton(
            label = label,
            onClick = onClick,
            color = color,
            modifier = Modifier.fillMaxWidth(),
            iconResourceId = iconResourceId
        )
    }
}

/**
 * Centres the button and the chosen indicator inside one Box that takes the caller's modifier. The
 * indicator is a circle of circularProgressSize filled with progressColor, with white content
 * drawn on top. The button lambda may be invoked in any branch, so it must be safe to compose even
 * while hidden.
 */
@Composable
fun CircularProgressWithButton(
    state: RemoteDataState<*>?,
    modifier: Modifier = Modifier,
    progressColor: Color = AppTheme.themedComponentColor,
    circularProgressSize: Dp = 38.dp,
    normalStateButtonComposable: @Composable () -> Unit
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Loading is matched by equality, while Success is matched by type. Any Success payload
        // therefore shows the check mark, and every other value, including null, falls through to
        // the last branch.
        if (state == RemoteDataState.Loading) {
            // Keeping the button composed at alpha 0 lets the outer Box measure it. Without it,
            // the Box would shrink to the circle's size and the surrounding layout would jump when
            // the state changes.
            Box(
                modifier = Modifier
                    .alpha(0f)
                    .align(Alignment.Center),
                contentAlignment = Alignment.TopStart
            ) {
                normalStateButtonComposable()
            }
            // clip comes before background so the fill is painted inside the circle. In the
            // reverse order, a square would be drawn behind the clip.
            Box(
                modifier = Modifier
                    .size(circularProgressSize)
                    .align(Alignment.Center)
                    .clip(CircleShape)
                    .background(progressColor),
                contentAlignment = Alignment.TopStart
            ) {
                // padding runs before fillMaxSize, so the fraction applies to the space left after
                // padding. With the 38dp default, 1dp on each side leaves 36dp, and 95% of that
                // gives a spinner of about 34.2dp.
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(1.dp)
                        .fillMaxSize(0.95f)
                        .align(Alignment.Center),
                    color = Color.White,
                    strokeWidth = 3.dp
                )
            }
        } else if (state is RemoteDataState.Success<*>) {
            Box(
                modifier = Modifier
                    .alpha(0f)
                    .align(Alignment.Center),
                contentAlignment = Alignment.TopStart
            ) {
                normalStateButtonComposable()
            }
            Box(
                modifier = Modifier
                    .size(circularProgressSize)
                    .align(Alignment.Center)
                    .clip(CircleShape)
                    .background(progressColor),
                contentAlignment = Alignment.TopStart
            ) {
                // The same order applies to the check icon. In a 38dp circle, 3dp of padding on
                // each side leaves 32dp, and 90% of that draws the icon at about 28.8dp.
                Icon(
                    painter = painterResource(id = com.jaldevan.balthazar.android.ui.core.R.drawable.check),
                    contentDescription = "",
                    tint = Color.White,
                    modifier = Modifier
                        .padding(3.dp)
                        .fillMaxSize(0.90f)
                        .align(Alignment.Center)
                )
            }
        } else {
            // Here the button is the outer Box's only child, so it is visible, clickable and sized
            // by its own content.
            normalStateButtonComposable()
        }
    }
}
