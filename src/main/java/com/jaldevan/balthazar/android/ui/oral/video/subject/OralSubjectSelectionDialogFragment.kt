/*
 * Shows a dialog where choosing a radio option asks the presenter for a subject, and reveals that
 * subject when the presenter hands its text back through displaySubject. The view fields are
 * filled in onCreateDialog and read later by displaySubject, which animates the emoji placeholder
 * out and the subject group in. Closing, cancelling and validating are reported to the listener
 * from setListener before the dialog is dismissed. Closing and cancelling report
 * onDialogDismissed, while validating reports only onValidated.
 */
package com.jaldevan.balthazar.android.ui.oral.video.subject

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils

class OralSubjectSelectionDialogFragment:  MvpDialogFragment<OralSubjectChoiceMvp.IPresenter>(), OralSubjectChoiceMvp.IView  {

    companion object {
        fun newInstance(): OralSubjectSelectionDialogFragment {
            val args = Bundle()
            val fragment = OralSubjectSelectionDialogFragment()
            fragment.arguments = args
            return fragment
        }

        const val REVEAL_ANIMATION_DURATION = 1000
        const val DISAPPEAR_ANIMATION_DURATION = 300

    }

    private var groupSubject: ViewGroup?= null
    private var txtSubject: TextView? = null
    private var placeholder: View? = null

    /**
     * Null until setListener is called. It is a plain field, not kept in arguments or saved state,
     * so a recreated fragment has none, and every callback below is then skipped.
     */
    private var listener: OralSubjectSelectionDialogFragmentListener? = null

    override fun createPresenter(): OralSubjectChoiceMvp.IPresenter {
        return OralSubjectChoicePresenter(ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog_Width80)
    }

    /**
     * A null parent is intended here, because the view is handed to the AlertDialog builder, which
     * attaches it.
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached, so the dialog can only be built while it has a
        // context and an activity.
        val context = this.context!!
        val builder = AlertDialog.Builder(context, R.style.AppTheme_Dialog_Width80)
        val activity = this.activity!!
        val view = activity.layoutInflater.inflate(R.layout.dialog_oral_subject, null)

        view.findViewById<View>(R.id.btn_close).setOnClickListener { dismissDialog() }
        val groupChoices = view.findViewById<RadioGroup>(R.id.group_choices)
        // On every change, the three string arrays are read again from resources and passed along
        // with the checked id. Picking the text is left to the presenter.
        groupChoices.setOnCheckedChangeListener { _, checkedId ->
            presenter?.onSubjectGroupSelected(checkedId,
                                             resources.getStringArray(com.jaldevan.testsdefrancaisv2.R.array.nomadplus_oralTraining_videoRecorder_reflexion),
                                             resources.getStringArray(com.jaldevan.testsdefrancaisv2.R.array.nomadplus_oralTraining_videoRecorder_fond),
                                             resources.getStringArray(com.jaldevan.testsdefrancaisv2.R.array.nomadplus_oralTraining_videoRecorder_random))
        }

        // The listener is told before the dialog is dismissed. dismissAllowingStateLoss does not
        // throw if the host state was already saved.
        view.findViewById<View>(R.id.btn_validate).setOnClickListener {
            listener?.onValidated()
            dismissAllowingStateLoss()
        }

        groupSubject = view.findViewById(R.id.group_subject)
        txtSubject = view.findViewById(R.id.txt_subject)
        placeholder = view.findViewById(R.id.txt_placeholder)

        view.findViewById<TextView>(R.id.txt_intro).text  = getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_videoRecorder_subjectPopin_intro_text)
        (placeholder as TextView).text = "🗣️"


        builder.setCancelable(false)
        builder.setView(view)

        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    /**
     * Cancelling reports the same onDialogDismissed as the close button, so listeners see both the
     * same way.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        listener?.onDialogDismissed()
    }

    fun dismissDialog() {
        listener?.onDialogDismissed()
        dismissAllowingStateLoss()
    }


    override fun displaySubject(text: String) {

        txtSubject?.text = text

        // Animate placeholder

        if(placeholder?.visibility == View.VISIBLE) {
            // The exit animation runs only while the placeholder is visible, so later selections
            // replay just the subject reveal.
            AnimateUtils.exitRevealAnimation(placeholder, DISAPPEAR_ANIMATION_DURATION, 0)
        }

        AnimateUtils.enterRevealAnimate(groupSubject, REVEAL_ANIMATION_DURATION, 0, true)

    }


    fun setListener(listener: OralSubjectSelectionDialogFragmentListener) {
        this.listener = listener
    }

    interface OralSubjectSelectionDialogFragmentListener {
        fun onDialogDismissed()
        fun onValidated()
    }
}
