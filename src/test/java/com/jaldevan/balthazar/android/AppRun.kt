package com.jaldevan.balthazar.android

import com.jaldevan.balthazar.android.core.network.retrofit.moshi.ApiMemberMoshiAdapter
import com.jaldevan.balthazar.android.core.storage.file.EncryptionUtils
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import com.jaldevan.balthazar.android.user.network.mappers.ApiProfileFieldListMapper
import com.jaldevan.balthazar.android.user.network.mappers.ApiUserMapper
import com.jaldevan.balthazar.android.user.storage.mappers.FileUserMapperInverse
import com.jaldevan.balthazar.server.Json
import com.jaldevan.balthazar.server.LocalServer
import com.jaldevan.balthazar.server.Members
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.robolectric.RuntimeEnvironment
import java.io.Closeable
import java.io.File

/**
 * One run of the app from its start, as LaunchApp does it: the local server, the app pointed at it through its own
 * debug setting, and a phone that launches the manifest's launcher activity. For tests under AppTestRunner with
 * @LazyApplication(ON), so that the setting is written before the Application starts.
 *
 * [signedIn]: the e-mail of a seed member of the local server (e.g. "camille@example.com") who is then already signed
 * in when the app starts, as after a real sign-in on an earlier start: `AppRun(signedIn = "camille@example.com")`.
 */
class AppRun(signedIn: String? = null) : Closeable {
    val server = LocalServer().also { it.start(0) }
    val phone = Phone()

    init {
        signedIn?.let { presetSignedIn(it) }
        LaunchApp.presetString(LaunchApp.DEBUG_PREFS, LaunchApp.DEBUG_BASE_URL, server.baseUrl)
        signedIn?.let { check(File(phone.app.filesDir, LOGGED_USER).exists()) { "the signed-in member was not preset" } }
    }

    /** Launches the app as its icon does and idles until the first screens have settled. */
    fun start() = phone.start()

    /**
     * Stores what a sign-in with e-mail and password stores (UserLoginService.onLoginWithSuccess, SigninViewModel),
     * before the Application starts: the member the server's sign-in answers with and the profile it answers on
     * /profile, in the app's own logged-user file (refresh token encrypted with the install's keys, kept in its
     * preferences), and the last e-mail used.
     */
    private fun presetSignedIn(email: String) {
        val member = synchronized(server.store) { Members.byEmail(server.store, email)?.also { Members.signIn(it) } }
            ?: error("no member $email on the local server")
        val token = member["token"] as String
        val signIn = server.call("POST", "/auth/token", mapOf("token" to token))
        check(signIn.status == 200) { "sign-in of $email: ${signIn.status}" }
        val profile = server.call("GET", "/profile", headers = mapOf("AdamMemberToken" to token))
        val moshi = Moshi.Builder().add(ApiMemberMoshiAdapter()).build()  // as RetrofitManager's
        val user = ApiUserMapper().map(moshi.adapter(ApiUser::class.java).fromJson(Json.write(signIn.json)))!!
        if (profile.status == 200) {
            val fields = moshi.adapter<List<ApiProfileField?>>(
                Types.newParameterizedType(List::class.java, ApiProfileField::class.java)).fromJson(Json.write(profile.json))
            user.userProfile = ApiProfileFieldListMapper().map(fields)
            user.profileSavedAt = System.currentTimeMillis()
            user.isProfilingSubmitted = true
        }
        val keys = EncryptionUtils.generateKey()
        val dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("$PACKAGE-dataDir").toFile()
        val file = File(dataDir, "files/$LOGGED_USER").also { it.parentFile.mkdirs() }
        FileUtils.writeJsonContentFileWithMoshi(file, FileContentStorageModel.USER,
            listOf(FileUserMapperInverse(keys).map(user)), prettyPrintJson = true)
        writePrefs(File(dataDir, "shared_prefs/${SharedPreferencesUtils.SHARED_PREFERENCES_CACHE_NAME}.xml"), mapOf(
            SECRET_KEYS to keys.toString(), SharedPreferencesUtils.LAST_USER_EMAIL_USED to email))
    }

    private fun writePrefs(file: File, values: Map<String, String>) {
        file.parentFile.mkdirs()
        file.writeText("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n" + values.entries.joinToString("") {
            "    <string name=\"${it.key}\">${it.value.replace("&", "&amp;").replace("<", "&lt;")}</string>\n"
        } + "</map>\n")
    }

    override fun close() {
        phone.close()
        server.stop()
    }

    companion object {
        private const val PACKAGE = "com.jaldevan.testsdefrancaisv2"
        /** Where FileContentStorage keeps the logged user, under the files directory. */
        private val LOGGED_USER = FileContentStorage.CONTENT_CACHE_DIRECTORY + "/" + FileContentStorageModel.USER.storageFileName()
        /** EncryptionUtils' preference of the install's keys. */
        private const val SECRET_KEYS = "com.jaldevan.sharedPrefs.secretKeys"
    }
}
