/*
 * List entry that stands for one ad slot of the given type.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.ads.model.AdType

data class AdListItem(val adType: AdType) : IListItem
