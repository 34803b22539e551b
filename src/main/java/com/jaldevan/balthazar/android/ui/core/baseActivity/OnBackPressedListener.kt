package com.jaldevan.balthazar.android.ui.core.baseActivity

/**
 * A screen part that handles the back key itself.
 */
interface OnBackPressedListener {
    fun onBackPressed()
}
