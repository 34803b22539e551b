/*
 * Names two session phases, ENTER and EXIT.
 */
package com.jaldevan.balthazar.android.appEvents.service

enum class LastAppEventSessionType {
    ENTER, EXIT
}
