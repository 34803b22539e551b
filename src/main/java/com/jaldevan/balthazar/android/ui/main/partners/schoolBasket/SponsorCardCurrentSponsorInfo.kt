/*
 * Each invocation returns a new, independent Compose state that starts with no sponsor (null).
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

internal object SponsorCardCurrentSponsorInfo : () -> MutableState<SponsorInfoWithMedias?> {
    override fun invoke(): MutableState<SponsorInfoWithMedias?> {
        return mutableStateOf(null)
    }
}
