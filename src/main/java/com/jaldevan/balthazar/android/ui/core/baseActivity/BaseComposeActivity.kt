/*
 * Hosts a single Compose screen under an optional toolbar, inside a layout inflated in onCreate.
 * Subclasses pick one of the setContent methods to put content in the compose view. Passing a view
 * model also makes the activity navigate when the view model asks it to, and close when it asks to
 * close. Every member that touches the binding needs onCreate to have run first. The two
 * ComposeView extensions wrap content in AppTheme and a Surface, and they differ in when the
 * composition is disposed.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.widget.Toolbar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleComposeBinding
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

/**
 * Activity with no "fake page" screen in Compose, with a toolbar, and optional title
 */
abstract class BaseComposeActivity : BaseActivity() {

    /**
     * Assigned only in onCreate, so reading currentView, composeView or calling any toolbar helper
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivitySingleComposeBinding

    /**
     * Observes the navigation and close-screen states of the given view model
     */
    protected fun subscribeCommonObservers(viewModel: BaseViewModel) {
        // Each call registers a new pair of observers bound to this activity's lifecycle, so
        // calling it twice with the same view model navigates or finishes twice per emission.
        viewModel.navigationDataState
            .observe(this) { navigationDestination ->
                if (navigationDestination != null) {
                    navigateTo(navigationDestination)
                    // Runs only after a non-null destination has been handled, so the view model
                    // can reset the state and a null emission afterwards does nothing.
                    viewModel.onNavigationStateConsumed()
                }
            }

        viewModel.closeScreenState
            .observe(this) {
                // Any emission finishes the screen, whatever its value; subclasses change the
                // behaviour by overriding doFinishActivity.
                doFinishActivity()
            }
    }

    protected open fun doFinishActivity() {
        this.finish()
    }

    /**
     * @return the root view of the layout: the main container for the toolbar and the compose view
     */
    protected val currentView: View
        get() = binding.root

    /**
     * @return the main compose view
     */
    protected val composeView: View
        get() = binding.mainComposeView

    /**
     * Always true for every Compose screen built on this base.
     */
    override fun isConnectedActivity(): Boolean = true

    /* ***********************************************************************************************
     * LIFECYCLE
     * **********************************************************************************************/
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleComposeBinding.inflate(layoutInflater)
        // The binding must be set before setContentView and before any subclass code that runs
        // after super.onCreate.
        setContentView(binding.root)
    }

    /* ***********************************************************************************************
     * PUBLIC METHODS
     * **********************************************************************************************/
    /**
     * @param screenContent is a @Composable () -> Unit
     */
    protected fun setContentWithTitle(viewModel: BaseViewModel?, title: String?, onClickAction: (() -> Unit)? = null, screenContent: @Composable () -> Unit) {
        with(binding) {
            // Delegates with this activity's own toolbar, title view and compose view, so the
            // explicit-view overload below holds the single implementation.
            setContentWithTitle(
                activityToolbar,
                activityToolbarTitle,
                mainComposeView,
                viewModel,
                title,
                onClickAction,
                screenContent
            )
        }
    }

    /**
     * The same as above method
     */
    protected fun setContentWithTitle(toolbarView: Toolbar, toolbarTitleTextView: TextView?,
                                      mainComposeView: ComposeView?,
                                      viewModel: BaseViewModel?, title: String?, onClickAction: (() -> Unit)? = null, screenContent: @Composable () -> Unit) {

        // A null view model skips the navigation and close observers.
        if (viewModel != null) {
            subscribeCommonObservers(viewModel)
        }
        initToolbar(toolbarView, onClickAction)

        // A null title shows an empty string rather than keeping the previous text.
        toolbarTitleTextView?.let { textView ->
            textView.text = title ?: ""
        }

        // Reset the padding end regarding the toolbar action icon size
        toolbarTitleTextView?.let { textView ->
            textView.setPadding(textView.paddingLeft,
                textView.paddingTop,
                resources.getDimensionPixelSize(R.dimen.toolbar_navigation_icon),
                textView.paddingBottom)
        }

        // A null compose view leaves the screen content unset, but the toolbar is still set up.
        mainComposeView?.init { screenContent() }
    }

    protected fun setToolbarTitlePaddingStart(paddingInPx: Int) {
        with(binding) {
            // Keeps the other three paddings. A later setContentWithTitle call keeps this start
            // padding but overwrites the end padding.
            activityToolbarTitle.setPadding(
                paddingInPx,
                activityToolbarTitle.paddingTop,
                activityToolbarTitle.paddingRight,
                activityToolbarTitle.paddingBottom
            )
        }
    }

    protected fun setToolbarTitlePaddingEnd(paddingInPx: Int) {
        with(binding) {
            activityToolbarTitle.setPadding(
                activityToolbarTitle.paddingLeft,
                activityToolbarTitle.paddingTop,
                paddingInPx,
                activityToolbarTitle.paddingBottom
            )
        }
    }

    protected fun setContentWithoutToolbar(viewModel: BaseViewModel?, screenContent: @Composable () -> Unit) {
        if (viewModel != null) {
            subscribeCommonObservers(viewModel)
        }
        with(binding) {
            // The toolbar is GONE, so it takes no space, but the title helpers still act on the
            // hidden views.
            activityToolbar.visibility = View.GONE
            mainComposeView.init { screenContent() }
        }
    }

    protected fun setNavigationCloseIconForToolbar() {
        binding.activityToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
    }

    fun setTitle(newTitle: String?) {
        binding.activityToolbarTitle.text = newTitle
    }

    fun setOnMenuItemClickListener(toolbarMenuItemClickListener: Toolbar.OnMenuItemClickListener) {
        binding.activityToolbar.setOnMenuItemClickListener(toolbarMenuItemClickListener)
    }
}

fun ComposeView.init(surfaceBackgroundColor: Color? = null, content: @Composable () -> Unit) {
    // Dispose the Composition when viewLifecycleOwner is destroyed
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    // A null surfaceBackgroundColor falls back to the theme's surface colour, e.g.
    // init(Color.Black) paints black and init() paints colorScheme.surface.
    setContent {
        AppTheme {
            Surface(color = surfaceBackgroundColor ?: MaterialTheme.colorScheme.surface) {
                content()
            }
        }
    }
}

/**
 * Recycled item views attach and detach many times, so disposal follows the window rather than the
 * view tree lifecycle. The Surface always uses its default colour.
 */
fun ComposeView.initInRecyclerViewAdapter(content: @Composable () -> Unit) {
    // Dispose of the Composition when the view is detached from the window
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
    setContent {
        AppTheme {
            Surface {
                content()
            }
        }
    }
}
