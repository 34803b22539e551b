// Stand-in for the loading-button-android library (com.github.leandroborgesferreira), which no registry serves here: the button's states.
package com.github.leandroborgesferreira.loadingbutton.presentation

/** Where a CircularProgressButton is: not drawn yet, showing its text, spinning, or showing its done mark. */
enum class State {
    BEFORE_DRAW, IDLE, PROGRESS, DONE
}
