// Stand-in for androidx.compose.ui:ui-viewbinding, which no registry serves here: a ViewBinding hosted through AndroidView.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.viewbinding.ViewBinding

/**
 * Inflates a binding with [factory] into a container view once and hosts it in the composition;
 * [update] runs on the binding after inflation and on every recomposition.
 */
@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    update: T.() -> Unit = {}
) {
    AndroidView(
        factory = { context ->
            val container = BindingContainer<T>(context)
            container.binding = factory(LayoutInflater.from(context), container, false).also { container.addView(it.root) }
            container
        },
        modifier = modifier,
        update = { container -> container.binding?.update() }
    )
}

/** The view that holds the inflated binding's root, and the binding itself. */
private class BindingContainer<T : ViewBinding>(context: Context) : FrameLayout(context) {
    var binding: T? = null
}
