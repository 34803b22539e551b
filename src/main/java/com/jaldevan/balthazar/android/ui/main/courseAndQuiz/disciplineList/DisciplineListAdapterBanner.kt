/*
 * Composable that shows the unlock banner for the revisions placement, with small padding on every
 * side, so the banner can be placed as an item inside the discipline list.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBanner
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBannerSource

@Composable
fun DisciplineListAdapterBanner() {
    NomadPlusUnlockBanner(
        location = NomadPlusUnlockBannerSource.REVISIONS,
        cardModifier = Modifier.padding(horizontal = paddingSmall, vertical = paddingSmall)
    )
}
