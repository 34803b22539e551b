package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

/**
 * The lifecycle steps a BaseActivity reports to its behaviors.
 */
enum class ActivityState {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
