/*
 * Wraps the AndroidX Credential Manager to sign in with Google, fetch a stored credential and save
 * a password. The Activity and the CredentialManager are resolved once, when the object is built;
 * with a null context both are null, and each public method then fails, returns null or only logs.
 * sendSignInCredentialRequest passes the response through handleSignIn and returns a Result, while
 * getCredential and savePasswordCredential catch every exception and log it with Timber.
 */
package com.jaldevan.balthazar.android.core.credential

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import androidx.credentials.CreatePasswordRequest
import androidx.credentials.Credential
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialOption
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPasswordOption
import androidx.credentials.PasswordCredential
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.GetCredentialException

import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.jaldevan.balthazar.android.R

import timber.log.Timber

class AppCredentialManager(
    val context: Context?
) {

    companion object {

        /**
         * Follows baseContext down the ContextWrapper chain until it reaches an Activity. If the
         * chain ends without one, for example with an application context, it throws, and because
         * the activity property calls it, the constructor throws too.
         */
        private fun findActivity(context: Context): Activity {
            if (context is Activity) {
                return context
            } else if (context is ContextWrapper) {
                return findActivity(context.baseContext)
            }
            throw IllegalStateException("no activity")
        }
    }

    /**
     * Falls back to an empty string when the context is null; in that case credentialManager is
     * also null, so no request is ever sent.
     */
    private val WEB_CLIENT_ID: String = context?.getString(R.string.google_web_client_Id) ?: ""

    private val activity: Activity? = context?.let { findActivity(it) }
    private val credentialManager: CredentialManager? = activity?.let { CredentialManager.create(it) }

    suspend fun sendSignInCredentialRequest(): Result<GoogleIdTokenCredential?> {
        // Not filtering by authorized accounts offers every Google account on the device,
        // including ones never used with this app, which suits a first sign-in.
        val signInWithGoogleOption = GetGoogleIdOption.Builder()
            .setServerClientId(WEB_CLIENT_ID)
            .setAutoSelectEnabled(true)
            .setFilterByAuthorizedAccounts(false)
            .build()
        val signInRequest = GetCredentialRequest.Builder()
            .addCredentialOption(signInWithGoogleOption)
            .build()
        // Only GetCredentialException is caught here; any other exception reaches the caller,
        // unlike in the other two public methods.
        try {
            val credentialManager = credentialManager
            val activity = activity
            return if (credentialManager == null || activity == null) {
                Result.failure(Exception("context is null"))
            } else {
                val result = credentialManager.getCredential(activity, signInRequest)
                handleSignIn(result)
            }
        } catch (t: GetCredentialException) {
            return Result.failure(t)
        }
    }

    private fun handleSignIn(result: GetCredentialResponse): Result<GoogleIdTokenCredential?> {
        // Handle the successfully returned credential.
        val credential = result.credential
        // Only a CustomCredential of the Google ID token type yields a non-null success. Passkey
        // and password responses give Result.success(null), so callers must read null as "not a
        // Google credential" rather than as an error.
        return when (credential) {
            is PublicKeyCredential -> {
                val responseJson = credential.authenticationResponseJson
                Result.success(null)
            }
            is PasswordCredential -> {
                val username = credential.id
                val password = credential.password
                Result.success(null)
            }
            is CustomCredential -> {
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        // Builds the Google credential from the response Bundle; malformed data
                        // raises GoogleIdTokenParsingException, which becomes a failed Result.
                        val googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(credential.data)

                        Result.success(googleIdTokenCredential)
                    } catch (e: GoogleIdTokenParsingException) {
                        Timber.e(e, "handleSignIn - Received an invalid google id token response")
                        Result.failure(e)
                    }
                } else {
                    // Catch any unrecognized custom credential type here.
                    val e = Exception("handleSignIn - Unexpected type of credential: " + credential.type)
                    Timber.e(e)
                    Result.failure(e)
                }
            }
            else -> {
                // Catch any unrecognized credential type here.
                val e = Exception("handleSignIn - Unexpected type of credential: " + credential.type)
                Timber.e(e)
                Result.failure(e)
            }
        }
    }

    /**
     * Always asks for a saved password, and also for a Google ID when withGoogleIdOption is true,
     * limited to accounts already authorized. The raw Credential is returned, so the caller must
     * check its type. It returns null when no manager or activity exists and for any exception,
     * including a user cancel or no available credential.
     */
    suspend fun getCredential(withGoogleIdOption: Boolean): Credential? {
        try {
            val googleIdOption = GetGoogleIdOption.Builder()
                .setServerClientId(WEB_CLIENT_ID)
                .setAutoSelectEnabled(true)
                .setFilterByAuthorizedAccounts(true)
                .build()

            val options = arrayListOf<CredentialOption>(GetPasswordOption())
            if (withGoogleIdOption) {
                options.add(googleIdOption)
            }

            val request = GetCredentialRequest(
                options
            )

            val credentialManager = credentialManager
            if (credentialManager == null) {
                Timber.e("getPasswordCredential - context is null")
                return null
            } else {
                val activity = activity
                return if (activity == null) {
                    Timber.e("getPasswordCredential - context is null")
                    null
                } else {
                    // Launch sign in flow and return credential
                    val result = credentialManager.getCredential(activity, request)
                    result.credential
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "getPasswordCredential - error")
            return null
        }
    }

    /**
     * Failures are only logged, so the caller learns nothing about whether the password was saved.
     */
    suspend fun savePasswordCredential(username: String, password: String) {
        try {
            val credentialManager = credentialManager
            if (credentialManager == null) {
                Timber.e("savePasswordCredential - context is null")
            } else {
                val activity = activity
                if (activity == null) {
                    Timber.e("savePasswordCredential - context is null")
                } else {
                    val request = CreatePasswordRequest(id = username, password =  password)
                    credentialManager.createCredential(activity, request)
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "savePasswordCredential - error")
        }
    }

}
