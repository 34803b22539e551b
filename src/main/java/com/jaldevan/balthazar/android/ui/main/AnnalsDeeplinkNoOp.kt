package com.jaldevan.balthazar.android.ui.main

// Ignores the value passed back for an annals deeplink
object AnnalsDeeplinkNoOp : (String) -> Unit {
    /**
     * A shared singleton is enough, since the callback holds no state.
     */
    override fun invoke(it: String) {}
}
