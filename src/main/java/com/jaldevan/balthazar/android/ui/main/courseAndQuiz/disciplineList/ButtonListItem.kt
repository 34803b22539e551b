/*
 * List entry for a labeled button together with its click listener.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import android.view.View

data class ButtonListItem(val text: String, val clickListener: View.OnClickListener)  : IListItem
