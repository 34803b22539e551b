package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.view.View;

import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue;

/**
 * A value listener that is also told which option of a select field was just added.
 */
public interface OnSelectValueChangedListener extends OnValueChangedListener {

    void onSelectOptionSelected(View formFieldView, FormFieldValue<?> formFieldValue, String optionValue);
}
