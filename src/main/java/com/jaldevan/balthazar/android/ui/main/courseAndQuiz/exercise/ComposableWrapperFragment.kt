/*
 * Hosts a Compose lambda inside a fragment, drawn over a chosen background color. The color
 * travels in the arguments as an ARGB int. The lambda is held only in a field set by newInstance,
 * so a fragment rebuilt by the system from its arguments keeps the color but draws no content.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

import com.jaldevan.balthazar.android.ui.core.baseActivity.init

import timber.log.Timber

class ComposableWrapperFragment : Fragment() {

    /**
     * Null when the fragment was created without newInstance or after onDestroy cleared it, and
     * the view then shows only the background.
     */
    private var contentComposable : (@Composable () -> Unit)? = null
    private var screenBackgroundColor : Color = Color.White

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key gives getInt's default of 0, which is fully transparent, and any
            // exception falls back to white.
            screenBackgroundColor = try {
                Color(it.getInt(EXTRA_SCREEN_BACKGROUND_COLOR))
            } catch (e: Exception){
                Timber.e("Impossible to parse Exercise background color")
                Color.White
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireContext())
        // The field is read when the composition runs, so if it is null at that point nothing is
        // drawn.
        composeView.init(screenBackgroundColor){
            contentComposable?.invoke()
        }

        return composeView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropped with the host so the fragment stops referencing the lambda and whatever it
        // captured. A page the pager removes keeps it: the pager's adapter adds this same instance
        // again when the page comes back within its offscreen limit.
        if (!isRemoving) {
            contentComposable = null
        }
    }

    companion object {

        private const val EXTRA_SCREEN_BACKGROUND_COLOR = "EXTRA_SCREEN_BACKGROUND_COLOR"

        fun newInstance(
            screenBackgroundColor : Color,
            contentComposable: @Composable () -> Unit
        ) : ComposableWrapperFragment{

            return ComposableWrapperFragment()
                .apply {
                    this.arguments = Bundle().apply {
                        // Stored as an ARGB int because a Bundle cannot hold a Compose Color
                        // directly.
                        this.putInt(EXTRA_SCREEN_BACKGROUND_COLOR, screenBackgroundColor.toArgb())
                    }
                    this.contentComposable = contentComposable
                }
        }

    }
}
