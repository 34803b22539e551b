// Stand-in for the BlurDialogFragment library (fr.tvbarthel), which no registry serves here: a support DialogFragment that dims what is behind it.
package fr.tvbarthel.lib.blurdialogfragment

import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/** A DialogFragment whose window dims the activity behind it while shown (in place of a blur). */
open class SupportBlurDialogFragment : DialogFragment() {
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.6f)
        }
    }
}
