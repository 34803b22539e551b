package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.view.View;

import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue;

/**
 * Told by a form field view when its value changes and when it gains or loses focus.
 */
public interface OnValueChangedListener {

    void onValueChanged(View formFieldView, FormFieldValue<?> formFieldValue);

    void onFocusChanged(View formFieldView, boolean hasFocus);
}
