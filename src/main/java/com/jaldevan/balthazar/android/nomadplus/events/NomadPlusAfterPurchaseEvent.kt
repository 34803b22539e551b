package com.jaldevan.balthazar.android.nomadplus.events

import com.jaldevan.balthazar.android.core.model.error.Error

/**
 * Posted once a purchase flow ends; a null error means the purchase succeeded.
 */
class NomadPlusAfterPurchaseEvent(private val error: Error?, val productVendorId: String?) {

    val isSuccessful: Boolean
        get() = error == null

    fun error(): Error? = error
}
