/*
 * Shows a custom three-button rating dialog for positive feedback, built from an inflated layout,
 * with a presenter backed by the RatingDialogManager singleton. Each button reports one presenter
 * event and then closes the dialog. A back press or outside tap reports a cancellation instead.
 * When asked, launchApplicationStorePage opens the store page for this app's own package name.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.testsdefrancaisv2.R

class PositiveFeedbackDialogFragment : MvpDialogFragment<PositiveFeedbackDialogMvp.IPresenter>(),PositiveFeedbackDialogMvp.IView {

    companion object {
        const val TAG = "PositiveFeedbackDialogFragment"

        /**
         * No arguments Bundle is set, since the dialog takes no parameters.
         */
        fun newInstance(): PositiveFeedbackDialogFragment {
            return PositiveFeedbackDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val ctx = requireContext()
        val builder = AlertDialog.Builder(ctx)
        val layoutInflater = requireActivity().layoutInflater
        // The view is inflated with a null parent, so the root's XML layout params are not applied
        // until the dialog hosts it.
        val viewRoot = layoutInflater.inflate(R.layout.dialog_big_3options, null) as ViewGroup
        builder.setOnCancelListener(this)
        val mTitleView = viewRoot.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.txt_title)
        val mMessageView = viewRoot.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.txt_message)
        val mBtnOk = viewRoot.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.btn_ok)
        val mBtnCancel = viewRoot.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.btn_cancel)
        // Only this button gets no setText call below, so its label comes from the layout itself.
        val mBtnDontAsk = viewRoot.findViewById<TextView>(R.id.btn_dontask)

        builder.setView(viewRoot)

        mTitleView.setText(com.jaldevan.balthazar.android.ui.core.R.string.ratingPopup_positiveOpinion_title_text)
        // The message text is resolved through getLabel with the context, while the title and
        // buttons use plain resource ids.
        mMessageView.text= getLabel(ctx,com.jaldevan.balthazar.android.ui.core.R.string.ratingPopup_positiveOpinion_message_text_android)
        mBtnOk.setText(com.jaldevan.balthazar.android.ui.core.R.string.ratingPopup_positiveOpinion_positiveButton_text)
        mBtnCancel.setText(com.jaldevan.balthazar.android.ui.core.R.string.ratingPopup_positiveOpinion_negativeButton_text)


        // Each handler calls the presenter first, then calls dismissAllowingStateLoss. That
        // dismiss avoids IllegalStateException after state is saved, and it does not trigger
        // onCancel, so a press yields exactly one presenter event.
        mBtnOk.setOnClickListener {
            presenter?.onPositiveButtonClicked()
            dismissAllowingStateLoss()
        }

        mBtnCancel.setOnClickListener {
            presenter?.onNotNowButtonClicked()
            dismissAllowingStateLoss()
        }

        mBtnDontAsk.setOnClickListener {
            presenter?.onDontAskAgainClicked()
            dismissAllowingStateLoss()
        }

        builder.setView(viewRoot)

        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        presenter?.onDialogCancelled()
    }

    override fun createPresenter(): PositiveFeedbackDialogMvp.IPresenter {
        // The RatingDialogManager instance is obtained from the fragment's context, which must be
        // attached at this point or requireContext throws.
        return PositiveFeedbackDialogPresenter(RatingDialogManager.getInstance(requireContext()))
    }

    override fun launchApplicationStorePage() {
        // The store intent targets this app's package name, taken from the same context.
        val intent = IntentUtils.createStoreIntent(requireContext(), requireContext().packageName)
        startActivity(intent)
    }

}
