/*
 * A dialog activity where the member enters a voucher code. A text watcher and setActivating keep
 * the validate button enabled only for a non-blank code and while no request is running.
 * activateCode gets the manager from the core service provider and locks the input. It then calls
 * activateVoucher, whose callbacks switch the dialog to its success or error form. After a
 * success, isActivated turns the validate button into a close button. Both callbacks check
 * isFinishing and isDestroyed before touching the views.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils

import timber.log.Timber

/**
 * Dialog where the member types a gift code. The code is sent to the server; once it is accepted,
 * the Nomad Plus manager refreshes the profile, which is where the subscription state comes from.
 */
class NomadPlusVoucherDialogActivity : BaseActivity() {

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, NomadPlusVoucherDialogActivity::class.java)
        }
    }

    private lateinit var editCode: EditText
    private lateinit var txtIntro: TextView
    private lateinit var txtError: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var btnValidate: Button

    /**
     * isActivating blocks a second send while a request runs. isActivated is set only by
     * displaySuccess.
     */
    private var isActivating = false
    private var isActivated = false

    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher_dialog)
        // A touch outside the dialog closes it, even while a request is running.
        setFinishOnTouchOutside(true)

        editCode = findViewById(R.id.edit_voucher_code)
        txtIntro = findViewById(R.id.txt_voucher_intro)
        txtError = findViewById(R.id.txt_voucher_error)
        progressBar = findViewById(R.id.progress_bar)
        btnValidate = findViewById(R.id.btn_validate)

        txtIntro.text = getLabel(R.string.nomadplus_voucher_intro_text)
        btnValidate.text = getLabel(R.string.common_validate)

        findViewById<ImageView>(R.id.btn_close).setOnClickListener { finish() }

        editCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Any edit hides the previous error and rechecks the button. A code of only spaces
            // keeps it disabled.
            override fun afterTextChanged(s: Editable?) {
                txtError.visibility = View.GONE
                btnValidate.isEnabled = !isActivating && !s.isNullOrBlank()
            }
        })
        // The keyboard's Done action sends only when the button is enabled. Returning false leaves
        // the action unconsumed, so the default handling still runs.
        editCode.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && btnValidate.isEnabled) {
                activateCode()
            }
            false
        }

        btnValidate.setOnClickListener {
            // Once the code is accepted, the button only closes the dialog.
            if (isActivated) finish() else activateCode()
        }
    }

    private fun activateCode() {
        // Surrounding spaces are trimmed before the empty check and before sending.
        val code = editCode.text?.toString()?.trim()
        if (code.isNullOrEmpty() || isActivating) return

        // The as? cast gives null when the service is missing or not an INomadPlusManager. The
        // error is then shown with a null error for ErrorUtils to describe.
        val nomadPlusManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as? INomadPlusManager
        if (nomadPlusManager == null) {
            Timber.e("Nomad Plus manager not available, cannot activate voucher")
            displayError(null)
            return
        }

        // The input and the button are locked before the call, and only displaySuccess or
        // displayError unlock them.
        setActivating(true)
        // No product vendor id is sent; the success handler receives the one to pass on.
        nomadPlusManager.activateVoucher(
            voucherCode = code,
            productVendorId = null,
            onCodeValidSuccessHandler = { productVendorId ->
                // The activation does not refresh the profile itself: this refreshes it and
                // notifies the subscription status change, if any.
                nomadPlusManager.onPurchaseReady(productVendorId)
                if (!isFinishing && !isDestroyed) {
                    displaySuccess()
                }
            },
            onErrorHandler = { error ->
                if (!isFinishing && !isDestroyed) {
                    displayError(error)
                }
            }
        )
    }

    private fun setActivating(activating: Boolean) {
        isActivating = activating
        progressBar.visibility = if (activating) View.VISIBLE else View.GONE
        editCode.isEnabled = !activating
        // The button state depends on the current text, so unlocking over an empty field still
        // leaves the button disabled.
        btnValidate.isEnabled = !activating && !editCode.text.isNullOrBlank()
    }

    private fun displaySuccess() {
        setActivating(false)
        isActivated = true
        txtError.visibility = View.GONE
        editCode.visibility = View.GONE
        txtIntro.text = getLabel(R.string.nomadplus_voucher_confirm_text)
        btnValidate.text = getLabel(R.string.common_alert_closeButton_text)
        // setActivating(false) above enables the button only for non-blank text. Setting it here
        // keeps the close button usable in every case.
        btnValidate.isEnabled = true
    }

    private fun displayError(error: Error?) {
        setActivating(false)
        // The input stays visible and enabled, so the member can correct the code and send it
        // again.
        txtError.text = ErrorUtils.getErrorMessage(this, error)
        txtError.visibility = View.VISIBLE
    }
}
