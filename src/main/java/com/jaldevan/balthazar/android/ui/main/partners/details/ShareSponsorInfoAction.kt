/*
 * Forwards the fixed share text, possibly null, to the share callback on each invocation.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

class ShareSponsorInfoAction(
    private val onShareButtonClicked: (String?) -> Unit,
    private val shareText: String?,
) : (() -> Unit) {
    override fun invoke() {
        onShareButtonClicked(shareText)
    }
}
