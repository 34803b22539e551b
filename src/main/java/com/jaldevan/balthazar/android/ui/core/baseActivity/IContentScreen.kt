package com.jaldevan.balthazar.android.ui.core.baseActivity

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * A screen showing content of a discipline; AppNavigation passes its discipline id on to the
 * screens it opens.
 */
interface IContentScreen {

    /**
     * The discipline id this screen was opened with, if any.
     */
    fun getDisciplineId(): String? {
        return when (this) {
            is Activity -> intent?.getStringExtra("EXTRA_DISCIPLINE_ID")
            is Fragment -> activity?.intent?.getStringExtra("EXTRA_DISCIPLINE_ID")
            else -> null
        }
    }
}
