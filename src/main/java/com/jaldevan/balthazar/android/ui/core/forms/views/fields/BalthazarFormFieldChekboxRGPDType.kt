/*
 * Presents a yes/no consent question as two styled radio buttons and exposes the answer as a
 * three-state boolean, where no selection means UNKNOWN. setValue applies a value and only then
 * attaches the checked-change listener, so user choices are not reported or restyled until
 * setValue has run once. After that, each change notifies the listener and restyles both buttons.
 * When the answer becomes FALSE, it also opens a dialog built from the popinRGPD map passed to
 * setFormFieldConfig. Accepting that dialog calls setValue with TRUE, which moves the selection
 * back to yes through the same change path.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBooleanThreeStates
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity
import com.jaldevan.balthazar.android.user.model.User
import timber.log.Timber

class BalthazarFormFieldChekboxRGPDType : LinearLayout, BalthazarFormFieldView,
    StaticTextView, RadioGroup.OnCheckedChangeListener {

    /**
     * Every constructor runs initView, which assigns these from the inflated layout before any
     * other method can use them.
     */
    private lateinit var radioGroup: RadioGroup
    private lateinit var radioYes: RadioButton
    private lateinit var radioNo: RadioButton
    private var onValueChangedListener: OnSelectValueChangedListener? = null
    /**
     * Holds the keys title, text, textOk and textCancel. While it is null, choosing no opens no
     * dialog.
     */
    private var configPopin: Map<*, *>? = null
    /**
     * Colors used by refreshButtons. Unselected buttons take the theme main color for the icon and
     * the option text style for the text. Selected buttons use white for both, on a background
     * tinted with the main color.
     */
    @ColorInt
    private var unselectedIconTintColor: Int = 0
    @ColorInt
    private var selectedIconTintColor: Int = 0
    @ColorInt
    private var selectedTextColor: Int = 0
    @ColorInt
    private var unselectedTextColor: Int = 0
    private var currentUser: User? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = VERTICAL
        unselectedIconTintColor = AppThemeManager.mainColor
        unselectedTextColor = UIUtils.getTextColorFromStyle(this.context, R.style.FormField_OptionText)
        selectedIconTintColor = ContextCompat.getColor(context, R.color.colorWhite)
        selectedTextColor = ContextCompat.getColor(context, R.color.colorWhite)

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_form_field_checkbox_rgpd, this, true)

        radioGroup = findViewById(R.id.radio_group)
        radioYes = findViewById(R.id.radio_yes)
        radioNo = findViewById(R.id.radio_no)
    }

    override fun getValue(): FormFieldValue<*> {
        // checkedRadioButtonId is -1 when nothing is checked, which matches neither button, so
        // that case falls through to UNKNOWN.
        if (radioYes.id == radioGroup.checkedRadioButtonId) {
            return FormFieldValueBooleanThreeStates(BooleanThreeState.TRUE)
        } else if (radioNo.id == radioGroup.checkedRadioButtonId) {
            return FormFieldValueBooleanThreeStates(BooleanThreeState.FALSE)
        }
        else {
            return FormFieldValueBooleanThreeStates(BooleanThreeState.UNKNOWN)
        }
    }

    /**
     * Null or UNKNOWN clears the group. A non-null value of another type leaves the selection
     * unchanged, but the listener is still attached and both buttons are restyled.
     */
    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        formFieldValue?.let {
            val value = it.value
            if (value is BooleanThreeState) {
                if (BooleanThreeState.TRUE == value) {
                    radioYes.isChecked = true
                    radioNo.isChecked = false
                } else if (BooleanThreeState.FALSE == value) {
                    radioNo.isChecked = true
                    radioYes.isChecked = false
                } else {
                    radioGroup.clearCheck()
                }
            }
        } ?: run {
            radioGroup.clearCheck()
        }
        // From this point on, check changes go through onCheckedChanged, including the ones this
        // method makes on later calls.
        radioGroup.setOnCheckedChangeListener(this)
        // Both buttons are restyled because checking one unchecks the other within the group.
        refreshButtons(radioNo)
        refreshButtons(radioYes)
    }

    private fun refreshButtons(radioButton: RadioButton) {
        // A checked button gets a white icon and white text on a rounded background tinted with
        // the main color. An unchecked button gets a main-color icon and option-style text on a
        // pale grey bordered background.
        if (radioButton.isChecked) {
            UIUtils.colorCompoundDrawableTopWithColor(context, selectedIconTintColor, radioButton, true)
            val background = ContextCompat.getDrawable(context, com.jaldevan.testsdefrancaisv2.R.drawable.orange_radius_8dp)
            DrawableCompat.setTint(background!!, AppThemeManager.mainColor)
            UIUtils.setViewBackground(context, radioButton, background)
            radioButton.setTextColor(selectedTextColor)
        } else {
            UIUtils.colorCompoundDrawableTopWithColor(context, unselectedIconTintColor, radioButton, true)
            UIUtils.setViewBackground(context, radioButton, com.jaldevan.testsdefrancaisv2.R.drawable.border_card_pale_grey_radius_8dp)
            radioButton.setTextColor(unselectedTextColor)
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // The listener hears every change before the buttons are restyled, including a move back
        // to yes caused by the dialog.
        this.onValueChangedListener?.onValueChanged(this, this.getValue())

        refreshButtons(radioNo)
        refreshButtons(radioYes)
        // For example, tapping no yields FALSE here and opens the dialog, while tapping yes yields
        // TRUE and opens nothing.
        val value = this.getValue() as? FormFieldValueBooleanThreeStates

        if (value?.value == BooleanThreeState.FALSE) {
            showRGPDConfigPopin()
        }
    }

    override fun onLabelLinkClicked(postIdToOpen: String?) {
        postIdToOpen?.let { context.startActivity(SinglePostActivity.getSinglePostStartingIntent(context, it)) }
    }

    fun setOnValueChangedListener(onValueChangedListener: OnSelectValueChangedListener?) {
        this.onValueChangedListener = onValueChangedListener
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {}

    /**
     * Both arguments are ignored, so no label spans or link handling are set up here.
     */
    fun setLabel(title: String?, links: List<ContentChild>?) {}

    /**
     * A config that is not a map, has no popinRGPD key, or holds a non-map value under it keeps
     * any popin config set earlier.
     */
    fun setFormFieldConfig(config: Any?) {
        if (config is Map<*,*>) {
            val configPopinTmp = config["popinRGPD"]
            if (configPopinTmp is Map<*,*>) {
                configPopin = configPopinTmp
            }
        }
    }

    private fun showRGPDConfigPopin() {
        configPopin?.let{
            try {
                // Missing or non-string entries become empty strings instead of failing.
                val title = it["title"] as? String ?: ""
                val text = it["text"] as? String ?: ""
                val textOk = it["textOk"] as? String ?: ""
                val textCancel = it["textCancel"] as? String ?: ""
                val rgpdDialog = BigDialogFragment.newInstance(
                    title,
                    text,
                    textOk,
                    textCancel
                )
                rgpdDialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                    override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                        // Because the change listener is already attached, this setValue call
                        // fires onCheckedChanged, which reports TRUE to the listener.
                        setValue(FormFieldValueBooleanThreeStates(BooleanThreeState.TRUE))
                    }

                    override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                        // Only closes the dialog, so the field stays on no.
                        rgpdDialog.dismissAllowingStateLoss()
                    }
                })
                // The cast throws if the view's context is not a FragmentActivity. The catch then
                // logs the failure and no dialog is shown.
                rgpdDialog.show((context as FragmentActivity).supportFragmentManager, "dialog_rgpd")
            } catch (e: Exception) {
                Timber.e("Could not show RGPD Dialog")
            }
        }
    }

    fun setCurrentUser(currentUser: User?) {
        this.currentUser = currentUser
    }
}
