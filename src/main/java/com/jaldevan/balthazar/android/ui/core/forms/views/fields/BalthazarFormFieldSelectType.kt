/*
 * Renders a form field's options as a grid or a single column of tappable cards, tracks which
 * cards are selected, and converts that selection to and from single- or multiple-select form
 * values. The configuration setters (grid mode, multiple choice, display limit, icon tinting) are
 * meant to run before setOptions. setOptions inflates one child per option, tags each child with
 * its option value, and may append a show-more button as the last child. Both setValue and user
 * clicks go through selectView, which keeps selectedViewList and the card styles in step, and
 * getValue reads that list back. Per-option sub-field choices are stored by option value and shown
 * as a summary line on each card.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.gridlayout.widget.GridLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.FormFieldValidation
import com.jaldevan.balthazar.android.forms.model.FormSubFieldOption
import com.jaldevan.balthazar.android.forms.model.FormType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueMultipleSelect
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueSelect
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueSingleSelect
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.utils.loadWithUrl
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import timber.log.Timber

/**
 * Children are the inflated option cards in option order, optionally followed by one show-more
 * button. Each card's tag holds its option value string, and values, clicks and sub-field updates
 * use that tag to find the card.
 */
class BalthazarFormFieldSelectType : GridLayout, BalthazarFormFieldView, View.OnClickListener {

    private enum class MODE {COLLAPSED, EXPANDED}
    /**
     * True while a show-more button is the last child; setUnselectedViewEnabled relies on it to
     * skip that button.
     */
    private var hasShowMore: Boolean = false
    /**
     * Starts COLLAPSED and becomes EXPANDED only through setNbDisplayMax with a value of zero or
     * less; clicking show-more does not change it.
     */
    private var mode: MODE = MODE.COLLAPSED
    /**
     * How many options stay visible while collapsed. setOptions lowers it to the option count, so
     * a limit of 5 with 3 options becomes 3.
     */
    private var nbDisplayMax: Int = 0
    private var formField: FormField? = null
    private var formViewType: FormType? =null

    /**
     * First validation with a positive max, set by setValidationList. When it is non-null in
     * multiple-choice mode, it caps how many cards can be selected.
     */
    private var maxValidation: FormFieldValidation? = null
    private var medialList: List<MediaWithFile> = arrayListOf()
    /**
     * Selected option cards in selection order; in single-choice mode it holds at most one view.
     */
    private val selectedViewList = mutableListOf<View>()
    /**
     * Sub-field selections per option value, filled by refreshViewWithValue; getValue copies the
     * non-empty entries into the returned value.
     */
    private val optionSubFieldValues = mutableMapOf<String, List<String>?>()
    /**
     * Media keyed by media id, refilled from the media list in setOptions; entries with a null or
     * empty id are skipped.
     */
    private val optionMedias: MutableMap<String, MediaWithFile> = mutableMapOf()

    private var multipleChoice: Boolean = false
    private var gridMode: Boolean = false
    private var iconWidth: Int = 0
    private var iconHeight: Int = 0

    private var selectedTextColor: Int = 0
    private var unselectedTextColor: Int = 0

    private var selectedIconTintColor: Int = 0
    private var tintIconEnabled: Boolean = true
    private var unselectedIconTintColor: Int = 0
    private var disabledIconTintColor: Int =0
    private var onValueChangedListener: OnValueChangedListener? = null

    /**
     * Holds a value that matched no card in setValue when no member value was available.
     */
    private var pendingMemberFieldValue: FormFieldValue<*>? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Default colours: unselected icons use the app's main colour, selected text and icons are
     * white, and disabled icons are grey.
     */
    private fun initView(context: Context) {
        alignmentMode = ALIGN_BOUNDS
        unselectedIconTintColor = AppThemeManager.getMainColor()
        unselectedTextColor = UIUtils.getTextColorFromStyle(context, R.style.FormField_OptionText)
        selectedIconTintColor = ContextCompat.getColor(context, R.color.colorWhite)
        selectedTextColor = ContextCompat.getColor(context, R.color.colorWhite)
        disabledIconTintColor = ContextCompat.getColor(context, R.color.colorGrey)
    }

    fun setOptions(optionList: List<FormFieldOption>?, mediaList: List<MediaWithFile>) {
        // Uses the same dimension for both icon width and icon height.
        val imageSize = context.resources.getDimensionPixelOffset(com.jaldevan.balthazar.android.ui.core.R.dimen.form_field_select_image_size)
        setOptions(optionList, mediaList, imageSize, imageSize)
    }

    /**
     * Inflates a card from the grid or list layout, hides its title when it is empty and its icon
     * when there is no icon URL, and starts the card in unselected style. The option value goes
     * into the tag so later lookups can match it against values.
     */
    private fun addOptionView(option: FormFieldOption, visibility: Int) {
        val optionLayout = if (gridMode) R.layout.view_form_field_select_option_for_grid else R.layout.view_form_field_select_option
        val optionView = LayoutInflater.from(context).inflate(optionLayout, this, false)
        val optionImageView = getOptionImageView(optionView)
        val textView = getOptionTextView(optionView)
        val text = option.title
        textView.text = text
        textView.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE

        if (option.iconMediaUrl != null && option.iconMediaUrl!!.isNotEmpty()) {
            applyIconMediaUrl(option, optionImageView)
        } else {
            optionImageView.visibility = View.GONE
        }

        applyUnselectedStyle(optionView)

        optionView.setOnClickListener(this)
        optionView.tag = option.value
        optionView.visibility = visibility
        addView(optionView)
    }

    /**
     * A failure to load the icon is logged and leaves the card without it, rather than aborting
     * the whole option list.
     */
    private fun applyIconMediaUrl(option: FormFieldOption, optionImageView: ImageView) {
        try {
            optionImageView.loadWithUrl(option.iconMediaUrl, iconWidth, iconHeight, ImageView.ScaleType.CENTER_INSIDE)
        } catch (e: Exception) {
            Timber.e("Could not load icon")
        }
    }

    /**
     * The button is added after all option cards so it stays the last child; its click reveals the
     * hidden cards from index visibleCount onward.
     */
    private fun addShowMoreView(visibleCount: Int) {
        hasShowMore= true
        val viewLayout = if (gridMode)R.layout.view_form_field_select_show_more_span_2col else R.layout.view_form_field_select_show_more
        val view =  LayoutInflater.from(context).inflate(viewLayout, this, false)
        view.findViewById<View>(R.id.show_more_button).setOnClickListener { expandWith(visibleCount) }
        addView(view)
    }

    /**
     * Removing the last child first means the loop afterwards covers only option cards: for 8
     * options with 5 visible, cards 5 to 7 become visible. It assumes the show-more button is
     * still the last child.
     */
    private fun expandWith(visibleCount: Int) {
        if (childCount > 0) {
            removeViewAt(childCount -1) //remove button
            hasShowMore = false
        }
        if (childCount > visibleCount) {
            for (i in visibleCount until childCount) {
                getChildAt(i).visibility = VISIBLE
            }
        }
    }

    /**
     * Expects gridMode, nbDisplayMax and tintIconEnabled to be set already, because they decide
     * each card's layout, visibility and initial style. A null option list adds nothing. Cards are
     * appended to any existing children without clearing them.
     */
    fun setOptions(optionList: List<FormFieldOption>?, mediaList: List<MediaWithFile>, iconWidth: Int, iconHeight: Int) {
        this.iconWidth = iconWidth
        this.iconHeight = iconHeight
        this.medialList = mediaList
        optionList?.apply {
            val count = size
            // Clamping also covers an empty list: a count of 0 gives a limit of 0, which switches
            // mode to EXPANDED.
            setNbDisplayMax(java.lang.Math.min(nbDisplayMax, count))
            // Example: 8 options with a limit of 5 show 5 cards, hide 3 and add a show-more
            // button; with a limit of 0, all 8 show and no button is added.
            val visiblesCount = if (mode == MODE.EXPANDED) count else nbDisplayMax
            columnCount = if (gridMode) GRID_MODE_COLUMNS_COUNT else 1
            // Integer division: in grid mode, 6 options give 3 rows of 2 columns.
            rowCount = count / columnCount
            medialList.forEach {
                it.media?.apply { this.id?.run { if (this.isNotEmpty()) optionMedias[this] = it } }
            }
            for (i in 0 until count) {
                addOptionView(optionList[i], if(i < visiblesCount) VISIBLE else GONE)
            }
            if (visiblesCount < count) { addShowMoreView(visiblesCount) }
        }
    }

    /**
     * Finds the card tagged with optionValue, stores and displays its sub-field values, and stops
     * at the first match. When the field is required and no sub-field value was chosen, it calls
     * selectView on that card, which in multiple-choice mode deselects a card that is already
     * selected.
     */
    fun setSelectedSubFieldValues(optionValue: String?, selectedSubFieldValues: List<String>?, isRequired: Boolean) {
        val childCount = this.childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (optionValue == child.tag) {
                refreshViewWithValue(child, selectedSubFieldValues)
                if (isRequired && (selectedSubFieldValues == null || selectedSubFieldValues.isEmpty())) {
                    selectView(child)
                }
                break
            }
        }
    }

    /**
     * Builds the value in selectedViewList order rather than child order.
     */
    override fun getValue(): FormFieldValue<*> {
        return if (selectedViewList.isNotEmpty()) {
            if (multipleChoice) {
                val selectedValues = mutableListOf<String>()
                val subfieldValues = mutableMapOf<String, List<String>?>()
                selectedViewList.forEach {
                    val optionValue = it.tag as? String
                    optionValue?.let { selectedValues.add(it) }
                    val subfieldValue = optionValue?.let { optionSubFieldValues[optionValue] }
                    // Options with null or empty sub-field lists are left out of the map, so such
                    // an option appears only in the selected list.
                    if (optionValue != null && subfieldValue != null && subfieldValue.isNotEmpty()) {
                        subfieldValues[optionValue] = subfieldValue
                    }
                }
                FormFieldValueMultipleSelect(selectedValues, subfieldValues)
            } else {
                val selectedValue = selectedViewList.getOrNull(0)?.tag as? String
                // Falls back to an empty list when the option has no stored sub-field values.
                FormFieldValueSingleSelect(selectedValue, selectedValue?.let { optionSubFieldValues[it] } ?: mutableListOf())
            }
        } else {
            // With nothing selected, multiple choice gives an empty list and null sub-fields,
            // while single choice gives an empty string and null.
            if (multipleChoice) FormFieldValueMultipleSelect(emptyList(), null) else FormFieldValueSingleSelect("", null)
        }
    }

    /**
     * First tries the given value. If no card matched and the form field has a member value, that
     * value is applied instead and nothing is kept pending.
     */
    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        val isSet = doSetValue(formFieldValue)
        if (!isSet && formField != null && formField!!.memberValue != null) {
            doSetValue(formField?.memberValue)
            return
        }
        if (!isSet && formFieldValue != null) { //keep it for later
             pendingMemberFieldValue = formFieldValue
        }
    }

    /**
     * A String value selects the one card whose tag equals it. A List selects every card whose tag
     * it contains, stopping after the first match in single-choice mode. Returns true when at
     * least one card was selected. Because selectView toggles in multiple-choice mode, applying a
     * value to cards that are already selected deselects them.
     */
    private fun doSetValue(formFieldValue: FormFieldValue<*>?): Boolean {
        var isSet = false
        if (formFieldValue != null) {
            val value = formFieldValue.value
            if (value is String) {

                val childCount = this.childCount
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    if (value == child.tag) {
                        if (formFieldValue is FormFieldValueSelect) {
                            refreshViewWithValue(child, formFieldValue)
                        }
                        selectView(child)
                        isSet = true
                        break
                    }
                }

            } else if (value is List<*>) {
                // Cards whose tag is not a String are compared using a null identifier.
                val selectedValues = value as List<String>?
                val childCount = this.childCount
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    val childIdentifier = child.tag as? String
                    if (selectedValues != null && selectedValues.contains(childIdentifier)) {
                        if (formFieldValue is FormFieldValueSelect) {
                            refreshViewWithValue(child, formFieldValue)
                        }
                        selectView(child)
                        isSet = true
                        if (!multipleChoice) {
                            break
                        }
                    }
                }
            }
        }
        // Runs even when nothing matched, so the enabled state of unselected cards reflects the
        // current count.
        checkMaxChoices()
        return isSet
    }

    /**
     * Only clicks on direct children are handled; the show-more button has its own listener.
     */
    override fun onClick(v: View) {
        if (v.parent == this) {
            // True when the click added a selection, false when it removed one in multiple-choice
            // mode.
            val selectValueWasAdded = selectView(v)
            onValueChangedListener?.apply {
                val value = getValue()
                this.onValueChanged(this@BalthazarFormFieldSelectType, value)
                // Each click reports the new value and then a loss of focus, in that order.
                this.onFocusChanged(this@BalthazarFormFieldSelectType, false)
                // Only additions reach onSelectOptionSelected, and the card's sub-field summary is
                // refreshed just before that call.
                if (selectValueWasAdded && this is OnSelectValueChangedListener) {
                    this@BalthazarFormFieldSelectType.refreshView(v)
                    onSelectOptionSelected(this@BalthazarFormFieldSelectType, value, v.tag as? String)
                }
            }
            checkMaxChoices()
        }
    }

    /**
     * Example: with a max of 2 and two cards selected, the size is not below 2, so every
     * unselected card is disabled; deselecting one re-enables them. Nothing happens in
     * single-choice mode or when there is no max validation.
     */
    private fun checkMaxChoices() {
        if (multipleChoice && maxValidation != null) {
            val canSelect = selectedViewList.size < maxValidation!!.max!!
            setUnselectedViewEnabled(canSelect)
        }
    }

    /**
     * Selected cards are never touched, and only cards whose enabled state differs are restyled,
     * so repeated calls don't reset styles.
     */
    private fun setUnselectedViewEnabled(viewEnabled: Boolean) {
        var childrenCount = childCount
        // The button is skipped only while it exists. After expandWith removes it, hasShowMore is
        // false and every child is a card.
        if (hasShowMore && mode == MODE.COLLAPSED) childrenCount--
        //last child is show more button
        for (i in 0 until childrenCount) {
            val child = getChildAt(i)
            if (selectedViewList.indexOf(child) < 0) {
                if (child.isEnabled != viewEnabled) {
                    if (!viewEnabled) {
                        applyDisabledStyle(child)
                    } else {
                        applyUnselectedStyle(child)
                    }
                    child.isEnabled = viewEnabled
                }
            }
        }
    }

    /**
     * Zero or a negative value means show all options; a positive value does not switch mode back
     * to COLLAPSED.
     */
    fun setNbDisplayMax(nbDisplayMax: Int) {
        this.nbDisplayMax = nbDisplayMax
        if (nbDisplayMax <= 0) {
            this.mode = MODE.EXPANDED
        }
    }

    /**
     * Keeps the first validation whose max is above zero, treating a null max as zero. An empty or
     * null list, or one with no positive max, leaves any earlier choice unchanged.
     */
    fun setValidationList(validationList: List<FormFieldValidation>?) {
        if (validationList != null && validationList.isNotEmpty()) {
            for (validation in validationList) {
                if ((validation.max ?: 0) > 0) {
                    this.maxValidation = validation
                    break
                }
            }
        }
    }

    /**
     * Single choice always replaces the previous selection and returns true, even when the same
     * card is chosen again. Multiple choice toggles: a card already in the list is removed,
     * restyled as unselected and returns false; otherwise it is appended and returns true.
     */
    private fun selectView(newSelectedView: View): Boolean {
        var addChoiceResult = false

        // Unselect previous view if needed
        if (!multipleChoice) {
            if (selectedViewList.isNotEmpty()) {
                applyUnselectedStyle(selectedViewList[0])
                selectedViewList.clear()
            }
        }

        // Select new view
        val indexExistingView = selectedViewList.indexOf(newSelectedView)
        if (multipleChoice && indexExistingView >= 0) {
            selectedViewList.removeAt(indexExistingView)
            applyUnselectedStyle(newSelectedView)
        } else {
            selectedViewList.add(newSelectedView)
            applySelectedStyle(newSelectedView)
            addChoiceResult = true
        }

        return addChoiceResult
    }

    /**
     * Matches the unselected style but fades the card to 30% opacity and tints the icon grey; the
     * sub-field summary is hidden.
     */
    private fun applyDisabledStyle(selectView: View) {
        UIUtils.setViewBackground(context, selectView, com.jaldevan.testsdefrancaisv2.R.drawable.border_card_pale_grey_radius_8dp)
        val optionImageView = getOptionImageView(selectView)
        if (tintIconEnabled) optionImageView.setColorFilter(disabledIconTintColor) else optionImageView.colorFilter = null
        val optionTextView = getOptionTextView(selectView)
        optionTextView.setTextColor(unselectedTextColor)
        getSubFieldOptionsTextView(selectView).visibility = View.GONE
        selectView.alpha = 0.3f
    }

    private fun applyUnselectedStyle(selectView: View) {
        UIUtils.setViewBackground(context, selectView, com.jaldevan.testsdefrancaisv2.R.drawable.border_card_pale_grey_radius_8dp)
        val optionImageView = getOptionImageView(selectView)
        // With tinting off, the filter is cleared so the icon keeps its own colours.
        if (tintIconEnabled) optionImageView.setColorFilter(unselectedIconTintColor) else optionImageView.colorFilter = null
        val optionTextView = getOptionTextView(selectView)
        optionTextView.setTextColor(unselectedTextColor)
        getSubFieldOptionsTextView(selectView).visibility = View.GONE
        selectView.alpha = 1f
    }

    /**
     * Fills the card with the rounded background tinted in the app's main colour and uses white
     * text and icon. Unlike the other styles, it leaves the sub-field summary's visibility as it
     * was.
     */
    private fun applySelectedStyle(selectView: View) {
        val background = ContextCompat.getDrawable(context, com.jaldevan.testsdefrancaisv2.R.drawable.orange_radius_8dp)
        if (background != null) {
            DrawableCompat.setTint(background, AppThemeManager.getMainColor())
        }
        UIUtils.setViewBackground(context, selectView, background)
        val optionImageView = getOptionImageView(selectView)
        if (tintIconEnabled) optionImageView.setColorFilter(selectedIconTintColor) else optionImageView.colorFilter = null
        val optionTextView = getOptionTextView(selectView)
        optionTextView.setTextColor(selectedTextColor)
        selectView.alpha = 1f
    }

    private fun refreshViewWithValue(view: View, formFieldValue: FormFieldValueSelect) {
        // Cards without a String tag read and store their sub-field values under the empty key.
        refreshViewWithValue(view, formFieldValue.getSubFieldValuesForOption(view.tag as? String ?: ""))
    }

    private fun refreshViewWithValue(view: View, subfieldValues: List<String>?) {
        optionSubFieldValues.put(view.tag as? String ?: "", subfieldValues)
        refreshView(view)
    }

    /**
     * Reads this layout's own tag, not the card's, and expects a FormField whose options describe
     * sub-fields. The summary is shown only if that field has an option matching the card's value,
     * the option has a sub-field, and the built text is non-empty; otherwise it is hidden.
     */
    private fun refreshView(view: View) {
        val optionValue = view.tag as? String
        val subfieldValues = optionSubFieldValues.get(optionValue ?: "")
        val subFieldOptionsTextView = getSubFieldOptionsTextView(view)
        var optionField: FormField? = null
        val tag = tag
        if (tag is FormField) {
            optionField = tag

            var subFieldOption: FormFieldOption? = null
            optionField.options?.apply {
                for (eachOption in this) {
                    if (optionValue == eachOption.value) {
                        subFieldOption = eachOption
                        break
                    }
                }
            }

            if (subFieldOption != null && subFieldOption!!.subField != null) {
                subFieldOptionsTextView.text = createSubFieldOptionsText(subfieldValues, subFieldOption!!.subField!!.options?.filterNotNull())
                subFieldOptionsTextView.visibility = if (TextUtils.isEmpty(subFieldOptionsTextView.text.toString())) View.GONE else View.VISIBLE
            } else {
                subFieldOptionsTextView.visibility = View.GONE
            }
        } else {
            subFieldOptionsTextView.visibility = View.GONE
        }
    }

    private fun getOptionTextView(optionView: View): TextView {
        return optionView.findViewById(R.id.form_field_select_textview)
    }

    private fun getOptionImageView(optionView: View): ImageView {
        return optionView.findViewById(R.id.form_field_select_imageview)
    }

    private fun getSubFieldOptionsTextView(optionView: View): TextView {
        return optionView.findViewById(R.id.form_field_select_subfields_textview)
    }

    /**
     * Joins sub-field titles with commas, in the order of the stored values: for values a and b
     * with titles Red and Blue, the result is "Red, Blue". Null or empty values give an empty
     * string.
     */
    private fun createSubFieldOptionsText(subfieldValues: List<String>?, subFieldOptionList: List<FormSubFieldOption>?): String {
        if (subfieldValues != null && subfieldValues.isNotEmpty()) {
            val subfieldDescription = StringBuilder(getSubfieldTitle(subFieldOptionList, subfieldValues[0]) ?: "")
            for (i in 1 until subfieldValues.size) {
                subfieldDescription.append(", ").append(getSubfieldTitle(subFieldOptionList, subfieldValues[i]))
            }
            return subfieldDescription.toString()
        } else {
            return ""
        }
    }

    /**
     * Errors are not displayed by this field.
     */
    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        //do nothing
    }

    fun setFormField(formField: FormField?) {
        this.formField = formField
    }

    fun setFormViewType(formViewType: FormType?) {
        this.formViewType = formViewType
    }

    fun setGridMode(gridMode: Boolean) {
        this.gridMode = gridMode
    }

    fun setMultipleChoice(multipleChoice: Boolean) {
        this.multipleChoice = multipleChoice
    }

    fun setOnValueChangedListener(onValueChangedListener: OnValueChangedListener?) {
        this.onValueChangedListener = onValueChangedListener
    }

    fun setTintIconEnabled(tintIconEnabled: Boolean) {
        this.tintIconEnabled = tintIconEnabled
    }

    companion object {
        /**
         * Number of columns used when gridMode is true; otherwise setOptions uses one column.
         */
        private const val GRID_MODE_COLUMNS_COUNT = 2
        /**
         * Returns the title of the first sub-field option whose value matches, or an empty string
         * when the list is null or nothing matches; a matching option with a null title yields
         * null.
         */
        private fun getSubfieldTitle(subFieldOptionList: List<FormSubFieldOption>?, subfieldValue: String): String? {
            if (subFieldOptionList != null) {
                val countSubFields = subFieldOptionList.size
                for (i in 0 until countSubFields) {
                    val option = subFieldOptionList.get(i)
                    if (subfieldValue == option?.value) {
                        return option?.title
                    }
                }
            }
            return ""
        }
    }
}
