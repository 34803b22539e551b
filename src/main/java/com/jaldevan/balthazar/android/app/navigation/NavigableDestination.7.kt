package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement

/**
 * Sealed, so a when over destinations can be exhaustive without an else; a new subtype must then
 * be handled there.
 */
sealed interface NavigableDestination {
	data class MyAccount(
		val title: String?
	) : NavigableDestination

	data class MyFuture(
		val title: String? = null
	) : NavigableDestination

	data class MyFutureBoxContent(
		val myFutureBox: MyFutureBox?
	) : NavigableDestination

	data class NomadPlusChildSendEmailToParent(
		val forTemplateSolo: Boolean,
		val sourceLocation: String?
	) : NavigableDestination

	data class NomadPlusPaywallForLockScreen(
		val forProductVendorId: String?,
		val fromContentId: String?,
		val fromContentType: ContentType?
	) : NavigableDestination

	/**
	 * Paywall variants differ only in which identifier picks the paywall; source defaults to null
	 * so callers may omit it.
	 */
	data class NomadPlusPaywallForPlacement(
		val placement: PurchasePlacement?,
		val source: String? = null
	) : NavigableDestination

	data class NomadPlusPaywallForPlacementId(
		val placementId: String?,
		val source: String? = null
	) : NavigableDestination

	data class NomadPlusPaywallForPresentation(
		val presentationId: String?,
		val source: String? = null
	) : NavigableDestination

	data class NomadPlusPaywallForProduct(
		val productVendorId: String?,
		val source: String? = null
	) : NavigableDestination

	/**
	 * Unlike MyAccount, this title is non-null and required.
	 */
	data class NomadPlusSubscriptionDetails(
		val title: String
	) : NavigableDestination

	object NomadPlusVoucher : NavigableDestination

	object PlanningAddEvaluation : NavigableDestination

	data class PlanningDetailEvaluation(
		val assessmentId: String?
	) : NavigableDestination

	data class PostById(
		val postId: String?
	) : NavigableDestination
}
