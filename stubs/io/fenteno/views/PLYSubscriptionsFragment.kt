// Stand-in for the purchase SDK io.fenteno, which no registry serves here: the subscriptions screen.
package io.fenteno.views

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** The user's subscriptions: with no purchase, a single line saying there are none. */
class PLYSubscriptionsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            text = "No active subscription."
            gravity = Gravity.CENTER
        }
}
