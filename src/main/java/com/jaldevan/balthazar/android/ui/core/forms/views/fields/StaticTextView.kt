package com.jaldevan.balthazar.android.ui.core.forms.views.fields

/**
 * A field view whose label holds links to posts.
 */
interface StaticTextView {
    fun onLabelLinkClicked(postIdToOpen: String?)
}
