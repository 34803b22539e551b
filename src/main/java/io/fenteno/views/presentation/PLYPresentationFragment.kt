/*
 * Hosts a presentation view inside a fragment, built from what the factories put in the arguments
 * bundle. Each factory stores the view properties and the display mode's name. onViewCreated reads
 * them back, builds the view through Fenteno.presentationView with the fragment's own close
 * handler swapped in, and adds it to the content frame. Closing clears the frame, then runs the
 * caller's onClose if one was given. Otherwise it pops a back stack or falls back to the
 * activity's back press.
 */
package io.fenteno.views.presentation

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import io.fenteno.R
import io.fenteno.ext.PLYPresentationDisplayMode
import io.fenteno.ext.PLYPresentationViewProperties
import io.fenteno.ext.Fenteno
import io.fenteno.managers.PLYPresentationManager
import io.fenteno.views.parseColor

class PLYPresentationFragment : Fragment() {

    private lateinit var properties: PLYPresentationViewProperties
    private var paywallView: PLYPresentationView? = null
    private lateinit var content: FrameLayout

    var isLoaded: Boolean = paywallView?.isLoaded() ?: false

    companion object {
        /**
         * Wraps the separate ids in a new properties object. The display mode is stored as its
         * enum name and turned back into a value with valueOf in onViewCreated.
         */
        fun newInstance(
            presentationId: String?,
            placementId: String?,
            productId: String?,
            planId: String?,
            displayMode: PLYPresentationDisplayMode,
        ): PLYPresentationFragment {
            val fragment = PLYPresentationFragment()
            fragment.arguments = bundleOf(
                "properties" to PLYPresentationViewProperties(
                    placementId = placementId,
                    presentationId = presentationId,
                    productId = productId,
                    planId = planId,
                ),
                "displayMode" to displayMode.name,
            )
            return fragment
        }

        fun newInstance(properties: PLYPresentationViewProperties, displayMode: PLYPresentationDisplayMode): PLYPresentationFragment {
            val fragment = PLYPresentationFragment()
            fragment.arguments = bundleOf(
                "properties" to properties,
                "displayMode" to displayMode.name,
            )
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onOptionsItemSelected is not called for the toolbar home button.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.ply_fragment_template, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Swallow clicks on the root view
        view.setOnClickListener { }

        content = view.findViewById(R.id.content)
        // Applied only when the arguments carry a backgroundColor string, which neither factory
        // puts there.
        arguments?.getString("backgroundColor")?.let {
            content.setBackgroundColor(it.parseColor(Color.WHITE))
        }

        // Pads the bottom by the system window inset so the content is not drawn under the
        // navigation bar. Turning clipToPadding off still lets children draw into that padding.
        // The insets are returned unconsumed.
        content.setOnApplyWindowInsetsListener { _, insets ->
            content.apply {
                setPaddingRelative(0, 0, 0, insets.systemWindowInsetBottom)
                clipToPadding = false
            }
            insets
        }

        // Try to get the properties from the argument bundle
        requireNotNull(arguments?.getParcelable<PLYPresentationViewProperties>("properties")) {
            // requireNotNull is inline, so this return leaves onViewCreated itself: with no
            // properties, no presentation view is built or added.
            return
        }.also {
            this.properties = it
        }

        // Try to get the display mode from the argument bundle
        val displayMode = PLYPresentationDisplayMode.valueOf(arguments?.getString("displayMode") ?: PLYPresentationDisplayMode.DEFAULT.name)

        // DEFAULT uses the overload without a displayMode argument. Both branches copy the
        // properties with onClose replaced by the fragment's handler, while the caller's own
        // onClose stays in this.properties for that handler to call.
        paywallView = if (displayMode == PLYPresentationDisplayMode.DEFAULT) {
            Fenteno.presentationView(
                context = requireContext(),
                properties = properties.copy(
                    onClose = onClose
                ),
                resultHandler = PLYPresentationManager.propertiesLoaded?.resultHandler
            )
        } else {
            Fenteno.presentationView(
                context = requireContext(),
                properties = properties.copy(
                    onClose = onClose
                ),
                displayMode = displayMode,
                resultHandler = PLYPresentationManager.propertiesLoaded?.resultHandler
            )
        }

        // A view that could not be built is reported to the caller as a failed load.
        if (paywallView == null) properties.onLoaded?.invoke(false)

        content.addView(paywallView)
    }

    /**
     * The elvis branch runs only when no caller onClose is set, because invoking one yields Unit.
     * It tries the parent fragment's child back stack, then this fragment's manager, and otherwise
     * the activity's back press. A failed immediate pop also falls back to the back press.
     */
    private val onClose: (() -> Unit) = {

        content.removeAllViews()

        properties.onClose?.invoke()
            ?: if (isAdded && parentFragment?.childFragmentManager?.backStackEntryCount ?: 0 > 0) {
                parentFragment?.childFragmentManager?.popBackStackImmediate()
            } else if (isAdded && parentFragmentManager.backStackEntryCount > 0) {
                if (!parentFragmentManager.popBackStackImmediate()) {
                    activity?.onBackPressed()
                } else Unit
            } else activity?.onBackPressed()
    }

    /**
     * Unlike onClose, this pop is not immediate.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            parentFragmentManager.popBackStack()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
