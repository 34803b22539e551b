/*
 * Shows a bottom sheet where the user picks one coaching objective from a list loaded by the view
 * model, then saves it. Loaded data arrives through dataState and becomes one radio button per
 * objective. The save button sends the checked button id, which is the objective's list index, to
 * saveSelection. postDataState then drives the progress bar and either an error dialog or closing
 * the sheet. Observers are registered in onCreate, and loading is requested again on every
 * onResume.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.goal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RadioGroup
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.databinding.SheetCoachingGoalBinding
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedCenteredImageRadioButton
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory
import timber.log.Timber

class CoachingGoalSheetFragment : BottomSheetDialogFragment(),
    RadioGroup.OnCheckedChangeListener {


    private val viewModel: CoachingGoalViewModel by viewModels { CoachingViewModelsFactory() }



    /**
     * Notified from closeSheet after a save that did not end in GenericError; it is set to null in
     * onDestroyView, so a host must assign it again if the view is recreated.
     */
    var listener: CoachingGoalSheetFragmentListener? = null

    private var _binding: SheetCoachingGoalBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * through the !! operator.
     */
    private val binding get() = _binding!!


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = SheetCoachingGoalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        listener = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // The bottom sheet container only exists once the dialog has been laid out, so setup
            // waits for the first global layout and removes the listener at once so it runs a
            // single time.
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val dialog = dialog as BottomSheetDialog
                        val container =
                            dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                        // With the state forced to expanded and peek height 0, the collapsed state
                        // shows nothing, so a drag down that reaches collapsed is treated as
                        // closing the sheet.
                        val behavior = BottomSheetBehavior.from(container!!)
                        // State
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        // Peek height
                        behavior.peekHeight = 0
                        // Hide with drag down gesture
                        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                            override fun onStateChanged(bottomSheet: View, newState: Int) {
                                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                                    this@CoachingGoalSheetFragment.dismiss()
                                }
                            }

                            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                            }
                        })
                    } catch (ex: java.lang.Exception) {
                        // If the dialog is not a BottomSheetDialog or the container is missing,
                        // the failure is only logged and the sheet keeps the library's default
                        // sizing.
                        Timber.e("Could not fix BottomSheetDialog height")
                    }
                }
            })
        } catch (ex: java.lang.Exception) {
            Timber.e("Could not fix BottomSheetDialog height")
        }

        // Binding save button
        binding.btnValidate.setOnClickListener { onSaveButtonClicked() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the option list is fetched again after returning to the sheet.
        viewModel.loadData()
    }


    private fun subscribeObservers() {
        viewModel.dataState.observe(this) { dataState ->
            when (dataState) {
                is DataState.Loading -> {
                }
                is DataState.Completed -> {
                    // Loading and any other states are ignored; only a completed load rebuilds the
                    // options.
                    setCoachingObjectivesOptions(dataState.result)
                }
                else -> {
                }
            }
        }
        viewModel.postDataState.observe(this) { postDataState ->
            when(postDataState) {
                is DataState.Loading -> {
                    toggleProgress(loading = true)
                }
                is DataState.Completed -> {
                    toggleProgress(loading = false)
                    // Only GenericError is shown as a failure; every other result closes the sheet
                    // and notifies the listener.
                    when(postDataState.result) {
                        is NetworkResult.GenericError -> {
                            val error = postDataState.result.error
                            displayError(error)
                        }
                        else -> {
                            closeSheet()
                        }
                    }
                }
            }
        }
    }

    internal fun closeSheet() {
        listener?.onObjectiveChanged()
        // dismissAllowingStateLoss lets the sheet close even if the result arrives after the
        // fragment's state was saved.
        dismissAllowingStateLoss()
    }

    // Options
    private fun onSaveButtonClicked() {
        // The checked id is the list index assigned in setCoachingObjectivesOptions, or -1 when
        // nothing is checked, a case in which the button is disabled.
        viewModel.saveSelection(position = binding.radioGroup.checkedRadioButtonId)
    }

    // View
    private fun setCoachingObjectivesOptions(objectives: List<CoachingObjective>) {
        val userChosenObjective = viewModel.getUserCoachingObjective()
        // Clearing first keeps repeated loads from onResume from stacking duplicate buttons.
        binding.radioGroup.removeAllViews()
        objectives.forEachIndexed { index, item ->
            LayoutInflater.from(context).inflate(R.layout.item_coaching_goal_radio, binding.radioGroup, false).apply {
                val radioButton = this as ThemedCenteredImageRadioButton
                radioButton.text = item.label
                // An item is pre-checked when either its value or its id matches the user's stored
                // objective; with no stored objective, nothing is checked.
                radioButton.isChecked = userChosenObjective != null &&
                    (userChosenObjective.value == item.value || userChosenObjective.id == item.id)
                // The id is the list position, e.g. the third objective gets id 2, which is what
                // saveSelection later receives as position.
                radioButton.id = index
                binding.radioGroup.addView(radioButton)
            }
        }
        // Save starts enabled only when a stored objective matched one of the new buttons;
        // otherwise checkedRadioButtonId is -1.
        binding.btnValidate.isEnabled = (binding.radioGroup.checkedRadioButtonId != -1)
        // Attached after the buttons are added, so enabling during population comes only from the
        // line above.
        binding.radioGroup.setOnCheckedChangeListener(this)
    }

    private fun displayError(error: Error?) {
        // The message comes from ErrorUtils for the given error, which may be null; the sheet
        // stays open so the user can retry.
        SimpleDialogFragment.newInstance(
            title = getLabel(com.jaldevan.testsdefrancaisv2.R.string.common_errorView_title_text),
            message = ErrorUtils.getErrorMessage(context, error)
        ).show(requireFragmentManager(), "SimpleDialogFragment")
    }

    private fun toggleProgress(loading: Boolean) {
        if (loading) {
            binding.progressBarGoal.visibility = View.VISIBLE
            binding.btnValidate.isEnabled = false
        } else {
            binding.progressBarGoal.visibility = View.GONE
            // Re-enables save after any completed request, without checking whether an option is
            // still selected.
            binding.btnValidate.isEnabled = true
        }
    }

    // Callback
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // checkedId is -1 when the group's selection is cleared, which disables save.
        binding.btnValidate.isEnabled = (checkedId != -1)
    }
}
