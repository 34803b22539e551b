/*
 * Bridges a view-based error screen into Compose: the composable hosts one ErrorView instance
 * through AndroidView and, on each recomposition, copies its icon, title, message, button action
 * and label onto that view.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.ui.core.R

@Composable
fun ErrorView(
    modifier: Modifier = Modifier,
    @DrawableRes iconResId: Int? = R.drawable.sad,
    title: String? = null,
    message: String,
    @StringRes buttonLabelResId: Int? = null,
    onButtonClicked: (() -> Unit)? = null
) {
    // The view is created in factory and configured in update, so argument changes after the
    // first composition reach it.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView(context)
        },
        update = { view ->
            view.apply {
                // A null iconResId makes no call, so nothing here resets an icon set by an earlier
                // update.
                iconResId?.let { setErrorIcon(it) }
                setErrorTitle(title)
                setErrorText(message)
                // The listener captures the onButtonClicked given at the latest composition.
                if (onButtonClicked != null) {
                    setErrorButtonListener(object : com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView.ErrorButtonListener {
                        override fun onErrorButtonClicked() {
                            onButtonClicked.invoke()
                        }
                    })
                } else {
                    // Unlike the icon and label, the listener is set on every update, null
                    // included, so dropping onButtonClicked is passed on to the view.
                    setErrorButtonListener(null)
                }
                // As with the icon, a null label id leaves the view untouched.
                buttonLabelResId?.let { setErrorButtonTextRes(it) }
            }
        }
    )
}
