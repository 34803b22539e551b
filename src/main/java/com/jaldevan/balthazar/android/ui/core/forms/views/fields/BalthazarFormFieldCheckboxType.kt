/*
 * Shows one checkbox with a linkable label as a form field and reads and writes its state as a
 * boolean form value. initView inflates the layout, finds the two child views and wires the click
 * handler. Each user tap sends the current value to the registered listener, while setValue
 * changes the box without any notification. Label links come back through onLabelLinkClicked and
 * open a post screen. Call setCurrentUser before setLabel so that the user reaches the span
 * builder.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBoolean
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity
import com.jaldevan.balthazar.android.user.model.User

class BalthazarFormFieldCheckboxType : LinearLayout, BalthazarFormFieldView, StaticTextView {

    /**
     * Assigned from the inflated layout, and every use is null-safe.
     */
    private var checkBox: CheckBox? = null
    private var onValueChangedListener: OnSelectValueChangedListener? = null
    private var labelTextView: TextView? = null
    private var currentUser: User? = null

    constructor(context: Context): super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = VERTICAL

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_form_field_checkbox, this, true)

        checkBox = this.findViewById(R.id.form_field_checkbox_checkbox)
        // This is a click listener rather than a checked-change listener, so only taps notify the
        // listener and changes made by setValue stay silent.
        checkBox?.setOnClickListener { onCheckboxClicked() }
        labelTextView = this.findViewById(R.id.form_field_checkbox_label_textview)
    }

    override fun getValue(): FormFieldValue<*> {
        return FormFieldValueBoolean(checkBox?.isChecked)
    }

    /**
     * A null value or a value of any other type leaves the box as it is. A three-state UNKNOWN or
     * FALSE unchecks it.
     */
    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        formFieldValue?.let {
            val value = it.value
            when (value) {
                is Boolean -> checkBox?.isChecked = value
                is BooleanThreeState -> checkBox?.isChecked = (value == BooleanThreeState.TRUE)
            }
        }
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        // Nothing to do;
    }

    fun setOnValueChangedListener(onValueChangedListener: OnSelectValueChangedListener?) {
        this.onValueChangedListener = onValueChangedListener
    }

    private fun onCheckboxClicked(){
        this.onValueChangedListener?.onValueChanged(this, this.getValue())
    }

    fun setLabel(title: String?, links: List<ContentChild>?) {
        // The spans are built with this view as the link handler, so a tapped link arrives at
        // onLabelLinkClicked. currentUser is read at this moment, so setting it afterwards does
        // not affect a label that already exists.
        labelTextView?.text = FormFieldUtils.createStaticTextSpannable(SpannableStringBuilder(title), this, links?.mapNotNull { it }.orEmpty(), currentUser)
        labelTextView?.isClickable = true
        // Without LinkMovementMethod, the clickable spans in the TextView would not receive taps.
        labelTextView?.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onLabelLinkClicked(postIdToOpen: String?) {
        // A null post id is ignored.
        postIdToOpen?.let{
            context.startActivity(SinglePostActivity.getSinglePostStartingIntent(context, it))
        }
    }

    fun setCurrentUser(currentUser: User?) {
        this.currentUser = currentUser
    }

}
