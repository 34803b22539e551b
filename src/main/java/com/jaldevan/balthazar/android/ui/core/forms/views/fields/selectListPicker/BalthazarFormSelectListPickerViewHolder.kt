/*
 * One row of the select-list picker. newInstance inflates the row, finds its title view and
 * resolves the two text colours once. Each bind sets the title, the checked state and a fresh
 * click handler. An unselected row at the choice limit only shows a toast with the limit. Any
 * other row toggles its check mark and reports the new state to the presenter.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

class BalthazarFormSelectListPickerViewHolder private constructor(

    itemView: View, private val presenter: BalthazarFormSelectListPickerMvp.IPresenter?

) : BaseListViewHolder<FormFieldOption?>(itemView) {

    /**
     * Set by newInstance. The cast in the five-argument update requires this view to be a
     * CheckedTextView or null.
     */
    private var titleTextView: TextView? = null

    /**
     * These stay 0 when newInstance gets a null context.
     */
    var colorEnabled: Int = 0
    var colorDisabled: Int = 0

    override fun update(position: Int, item: FormFieldOption?) {
        // A null item leaves the text from the row's previous binding.
        if (item != null) {
            titleTextView?.setText(item.title)
        }
    }

    fun update(position: Int, item: FormFieldOption?, isSelected: Boolean, maxChoicesReached: Boolean, maxChoicesLimit: Int) {
        update(position, item)

        val titleTextViewTI : CheckedTextView? = titleTextView as CheckedTextView?
        titleTextViewTI?.isChecked = isSelected
        // Both branches install a listener, so a recycled holder never keeps the handler from its
        // previous binding.
        if(!isSelected && maxChoicesReached){
            this.itemView.setOnClickListener {
                // The limit is formatted into the label, for example 3 when three choices are
                // allowed.
                Toast.makeText(itemView.context, getLabel(itemView.context, R.string.profilingScreen_options_maxNumberReached, maxChoicesLimit), Toast.LENGTH_SHORT).show()
            }
            this.titleTextView?.setTextColor(colorDisabled)
        }else{
            this.itemView.setOnClickListener {
                // The toggle works on the root item view, so rows whose root is not a
                // CheckedTextView do nothing on click. The state after toggling is what the
                // presenter receives.
                if (itemView is CheckedTextView) {
                    val cb: CheckedTextView = itemView as CheckedTextView
                    cb.isChecked = !cb.isChecked
                    presenter?.onOptionSelected(item, position, cb.isChecked)
                }
            }
            this.titleTextView?.setTextColor(colorEnabled)
        }
    }

    companion object {
        fun newInstance(
            context: Context?, parent: ViewGroup, presenter: BalthazarFormSelectListPickerMvp.IPresenter?
        ): BalthazarFormSelectListPickerViewHolder {
            // attachToRoot is false because the RecyclerView adds the row to the parent itself.
            val itemView: View = LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.item_view_form_field_autocomplete,
                    parent, false
                )

            val holder = BalthazarFormSelectListPickerViewHolder(itemView, presenter)
            holder.titleTextView = itemView.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.item_form_select_list_picker_title_textview)
            if(context != null){
                holder.colorDisabled = ContextCompat.getColor(context, R.color.greyish_4)
                holder.colorEnabled = ContextCompat.getColor(context, R.color.defaultTextColor)
            }
            return holder
        }
    }
}
