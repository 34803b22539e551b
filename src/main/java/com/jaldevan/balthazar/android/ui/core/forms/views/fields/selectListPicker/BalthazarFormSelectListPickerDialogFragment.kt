/*
 * Shows a select field's options in a full dialog and reports the choice to its listener. Settings
 * arrive through the arguments bundle read in onCreate; the view is built in onCreateView, and the
 * presenter is attached and given the options in onViewCreated. The presenter calls back
 * setItemList and onOptionSelected, and the adapter writes checked rows into the selectedOptions
 * list it shares with this fragment. A validate click or a single pick reports onOptionSelected,
 * and every dismissal then reports onClosed.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.FragmentFormSelectListPickerBinding
import com.jaldevan.balthazar.android.forms.model.FormFieldOption

/**
 * Lists the options of a select field, with an optional search box. A single choice closes the
 * dialog at once; a multiple choice is confirmed with the validate button, and maxChoices (when
 * above 0) greys out the unselected rows once reached.
 */
class BalthazarFormSelectListPickerDialogFragment : DialogFragment(), BalthazarFormSelectListPickerMvp.IView {

    /**
     * Keys of the arguments bundle written by newInstance and read back in onCreate.
     */
    companion object {
        private const val KEY_OPTIONS = "options"
        private const val KEY_AUTOCOMPLETE = "autocomplete"
        private const val KEY_AUTOCOMPLETE_MIN_CHAR = "autocompleteMinChar"
        private const val KEY_TITLE = "title"
        private const val KEY_MULTIPLE_CHOICE = "multipleChoice"
        private const val KEY_MAX_CHOICES = "maxChoices"
        private const val KEY_SELECTED_OPTIONS = "selectedOptions"

        fun newInstance(
            options: List<FormFieldOption>?,
            autocomplete: Boolean,
            autocompleteMinChar: Int,
            title: String?,
            multipleChoice: Boolean,
            maxChoices: Int = 0,
            selectedOptions: List<FormFieldOption?>? = null
        ): BalthazarFormSelectListPickerDialogFragment {
            val fragment = BalthazarFormSelectListPickerDialogFragment()
            fragment.arguments = Bundle().apply {
                // The options are copied into an ArrayList for the bundle; a null list is stored
                // as null, and onCreate then keeps the empty default.
                putParcelableArrayList(KEY_OPTIONS, options?.let { ArrayList(it) })
                putBoolean(KEY_AUTOCOMPLETE, autocomplete)
                putInt(KEY_AUTOCOMPLETE_MIN_CHAR, autocompleteMinChar)
                putString(KEY_TITLE, title)
                putBoolean(KEY_MULTIPLE_CHOICE, multipleChoice)
                putInt(KEY_MAX_CHOICES, maxChoices)
                // Null entries are dropped here, so the restored selection never holds null.
                putParcelableArrayList(KEY_SELECTED_OPTIONS, selectedOptions?.let { ArrayList(it.filterNotNull()) })
            }
            return fragment
        }
    }

    /**
     * Not stored in the arguments, so a fragment that the system recreates has no listener until
     * one is set again.
     */
    var listener: BalthazarFormSelectListPickerDialogFragmentListener? = null

    /**
     * Options shown by the picker. Setting it after the dialog is displayed refreshes the rows.
     */
    var optionsList: List<FormFieldOption> = emptyList()
        set(value) {
            field = value
            // Uses the current multipleChoice, which is why onCreate reads that flag before
            // assigning the options.
            presenter.setOptionsToDisplay(value, multipleChoice)
        }

    private val presenter: BalthazarFormSelectListPickerMvp.IPresenter = BalthazarFormSelectListPickerPresenter()
    private var adapter: BalthazarFormSelectListPickerAdapter? = null
    private var _binding: FragmentFormSelectListPickerBinding? = null

    private var autocomplete = false
    private var autocompleteMinChar = 0
    private var multipleChoice = false
    private var maxChoices = 0
    private var selectedOptions: MutableList<FormFieldOption?> = ArrayList()

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the style is in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog)
        arguments?.let { args ->
            autocomplete = args.getBoolean(KEY_AUTOCOMPLETE)
            autocompleteMinChar = args.getInt(KEY_AUTOCOMPLETE_MIN_CHAR)
            multipleChoice = args.getBoolean(KEY_MULTIPLE_CHOICE)
            maxChoices = args.getInt(KEY_MAX_CHOICES)
            args.getParcelableArrayList<FormFieldOption>(KEY_OPTIONS)?.let { optionsList = it }
            // A copy is kept so that the adapter's changes do not touch the argument list.
            args.getParcelableArrayList<FormFieldOption>(KEY_SELECTED_OPTIONS)?.let { selectedOptions = ArrayList(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentFormSelectListPickerBinding.inflate(inflater, container, false)
        _binding = binding

        // A missing title shows as an empty toolbar title.
        binding.formSelectListPickerToolbar.title = arguments?.getString(KEY_TITLE).orEmpty()
        binding.formSelectListPickerToolbar.setNavigationIcon(R.drawable.ic_close_black_24dp)
        // Closing with the icon still goes through onDismiss, so the listener gets onClosed.
        binding.formSelectListPickerToolbar.setNavigationOnClickListener { dismissAllowingStateLoss() }

        // Row taps go to the presenter; the minimum character count and the choice limit are given
        // to the adapter.
        adapter = BalthazarFormSelectListPickerAdapter(presenter, autocompleteMinChar, maxChoices)
        binding.formSelectListPickerRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.formSelectListPickerRecyclerView.adapter = adapter

        // Every edit runs the filter again on the full text.
        binding.formSelectListPickerSearchEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                filterOptions(s?.toString().orEmpty())
            }
        })

        // Only a multiple choice needs confirming; a single choice is returned on tap.
        binding.btnValidate.visibility = if (multipleChoice) View.VISIBLE else View.GONE
        binding.btnValidate.setOnClickListener {
            // A copy is passed, so later changes to the shared selection do not reach the
            // listener's list.
            listener?.onOptionSelected(selectedOptions.toList())
            dismissAllowingStateLoss()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        presenter.setAutocomplete(autocomplete)
        // The adapter and binding exist by now, so the options pushed again here can reach the
        // rows; the push from onCreate came before the view was attached.
        presenter.setOptionsToDisplay(optionsList, multipleChoice)
    }

    override fun onDestroyView() {
        // Detached first; callbacks after this find a null adapter and binding and do nothing.
        presenter.detachView()
        adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Sent after every dismissal, including those that follow onOptionSelected, and it passes
        // the live selection list, not a copy.
        listener?.onClosed(selectedOptions)
    }

    private fun filterOptions(query: String) {
        // Filtering can finish later; the empty state is refreshed only in the completion
        // callback.
        adapter?.filter?.filter(query) { refreshEmptyState() }
    }

    private fun refreshEmptyState() {
        val binding = _binding ?: return
        // With no adapter, itemCount is null and the list is not treated as empty.
        val isEmpty = adapter?.itemCount == 0
        // For example, with 5 options and a query matching none, the no-results text shows and the
        // progress bar hides; with 0 options, the progress bar shows and the text stays hidden.
        binding.txtEmpty.visibility = if (isEmpty && optionsList.isNotEmpty()) View.VISIBLE else View.GONE
        binding.listProgressbar.visibility = if (optionsList.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun refreshMaxChoicesState() {
        // A maxChoices of 0 means no limit. With a limit of 3, three picks disable the other rows,
        // and dropping one (leaving 2) enables all rows again.
        if (maxChoices > 0 && selectedOptions.size >= maxChoices) {
            adapter?.disableOptionsMaxReached()
        } else {
            adapter?.enableAll()
        }
    }

    // region BalthazarFormSelectListPickerMvp.IView

    override fun displayAutocompleteEditText() {
        // Null-safe because the presenter may call this when no view exists.
        _binding?.formSelectListPickerSearchEdittext?.visibility = View.VISIBLE
    }

    override fun hideAutocompleteEditText() {
        _binding?.formSelectListPickerSearchEdittext?.visibility = View.GONE
    }

    override fun setItemList(optionsToDisplay: List<FormFieldOption>?) {
        // Before onCreateView or after onDestroyView there is no adapter, and the list is ignored.
        val adapter = adapter ?: return
        adapter.refreshItemList(optionsToDisplay ?: emptyList())
        // The adapter keeps this list itself, so the rows checked later end up in selectedOptions.
        adapter.setItemList(optionsToDisplay.orEmpty().toMutableList<FormFieldOption?>(), selectedOptions)
        refreshMaxChoicesState()
        // With autocomplete, the current search (possibly empty) decides which rows are shown.
        if (autocomplete) {
            filterOptions(_binding?.formSelectListPickerSearchEdittext?.text?.toString().orEmpty())
        } else {
            refreshEmptyState()
        }
    }

    override fun onOptionSelected(optionSelected: FormFieldOption?, position: Int, selected: Boolean) {
        // The adapter updates the shared selection first, so the limit check below counts the new
        // state.
        adapter?.onOptionSelected(optionSelected, selected)
        if (multipleChoice) {
            refreshMaxChoicesState()
        } else if (selected) {
            listener?.onOptionSelected(listOf(optionSelected))
            dismissAllowingStateLoss()
        }
    }

    // endregion
}
