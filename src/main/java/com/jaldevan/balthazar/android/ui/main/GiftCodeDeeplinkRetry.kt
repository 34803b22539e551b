/*
 * Calls processGiftCodeFromDeeplink with the stored code again, matching the () -> Unit retry
 * callback type.
 */
package com.jaldevan.balthazar.android.ui.main

internal class GiftCodeDeeplinkRetry(
    private val presenter: MainPresenter,
    private val giftCode: String,
) : () -> Unit {
    override fun invoke() {
        presenter.processGiftCodeFromDeeplink(giftCode)
    }
}
