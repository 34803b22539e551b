package com.jaldevan.balthazar.android

import android.content.Context
import android.credentials.CreateCredentialException
import android.credentials.CreateCredentialRequest
import android.credentials.CreateCredentialResponse
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.jaldevan.balthazar.google.GoogleSignInService
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.Executor

/**
 * The phone's credential service (not the app's code), as on a phone with no credential provider: a request to save
 * a password or to pick a saved one is answered at once with "no provider can do it" (Robolectric's own
 * CredentialManager has no service behind it and never answers, so the app's sign-in would wait forever); a request
 * for a Google ID token is answered by the Google sign-in service's stand-in (stubs/google) when the phone has an account.
 * Registered in src/test/resources/robolectric.properties.
 */
@Implements(value = CredentialManager::class, minSdk = 34)
class ShadowCredentialManager {
    @Implementation
    protected fun createCredential(context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?,
                                   executor: Executor, callback: OutcomeReceiver<CreateCredentialResponse, CreateCredentialException>) {
        executor.execute { callback.onError(CreateCredentialException(CreateCredentialException.TYPE_NO_CREATE_OPTIONS, "no credential provider")) }
    }

    @Implementation
    protected fun getCredential(context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?,
                                executor: Executor, callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>) {
        // A Google ID token request goes to Google's sign-in service (its stand-in), which picks an account of the phone.
        val google = request.credentialOptions.firstOrNull { it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL }
            ?.let { GetGoogleIdOption.createFrom(it.credentialRetrievalData) }
            ?.let { GoogleSignInService.credential(it.serverClientId, it.filterByAuthorizedAccounts) }
        if (google != null) executor.execute { callback.onResult(GetCredentialResponse(Credential(google.type, google.data))) }
        else executor.execute { callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "no credential provider")) }
    }
}
