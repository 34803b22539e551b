/*
 * Builds ready-to-start Android intents for email, sharing, calendar events, maps and the store,
 * and reads values out of the app's deeplinks. Deeplink parsing first unwraps a Onelink: the af_dp
 * query parameter wins, then deep_link_value, and otherwise the URI is used as is. Path ids, query
 * values, Base64 titles and gzipped parameters are then read from that unwrapped URI. launchUrl
 * decides between starting an external activity, recursing into the deeplink unwrapped from a
 * Onelink, and opening the in-app WebviewDialogActivity. Support email addresses come from the app
 * configuration service, with DEFAULT_EMAIL_SUPPORT as the fallback.
 */
package com.jaldevan.balthazar.android.core.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.CalendarContract
import android.util.Base64
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.jaldevan.balthazar.android.BuildConfig
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.testsdefrancaisv2.R
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.Date
import java.util.Locale
import java.util.zip.GZIPInputStream
import timber.log.Timber

object IntentUtils {

    const val DEFAULT_EMAIL_SUPPORT = "support@support.example"

    /**
     * Query parameter names read from Onelink URIs; af_dp is checked before deep_link_value in
     * each lookup below.
     */
    const val ONELINK_DEEPLINK_VALUE_PARAM = "deep_link_value"
    const val ONELINK_DEEPLINK_AF_DP_PARAM = "af_dp"
    const val ONELINK_SOURCE_PARAM = "source"

    var PLAY_STORE_URL: String = "https://play.google.com"

    fun createGeolocationIntent(locationQueryString: String?) : Intent {

        // The query is percent-encoded so spaces, commas and '#' in an address stay inside the q
        // parameter of the geo URI.
        val encodedLocationQueryString = Uri.encode(locationQueryString)
        return Intent(Intent.ACTION_VIEW).setData(Uri.parse("geo:0,0?q=$encodedLocationQueryString"))
    }

    @JvmStatic
    fun createUrlIntent(redirectUrl:String?): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl))
    }

    /**
     * When no user is logged in, both the email and member id placeholders in the body are filled
     * with "?".
     */
    fun createEmailEmptyContentSupportIntent(context: Context, userSessionManager: UserSessionManager): Intent{

        val userEmail: String?
        val userId:String?

        val loggedUser = userSessionManager.loggedUser
        if(loggedUser !=null){
            userEmail = loggedUser.email
            userId = loggedUser.memberId
        }else{
            userEmail = "?"
            userId = "?"
        }

        // The first string comes from this app's R and the app name from the shared module's R, so
        // the subject reads as the localized prefix, a space and the app name.
        val subject = context.getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_supportEmail_object_text) + " " +  context.getString(com.jaldevan.balthazar.android.R.string.app_name)
        val body = context.getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_supportEmail_content_text,userEmail, userId)
        return createEmailIntent(getEmailSupportAddress(context), subject, body)
    }

    /**
     * Falls back to DEFAULT_EMAIL_SUPPORT when there is no app configuration or its emailSupport
     * value is empty. The final elvis also covers a null that TextUtils.isEmpty lets through.
     */
    fun getEmailSupportAddress(context: Context): String {
        var emailSupport: String? = DEFAULT_EMAIL_SUPPORT
        val appConfigurationService = ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService
        if(appConfigurationService.getAppConfiguration() != null){
            emailSupport = appConfigurationService.getAppConfiguration()!!.emailSupport
        }

        if (TextUtils.isEmpty(emailSupport)) {
            emailSupport = DEFAULT_EMAIL_SUPPORT
        }
        return emailSupport ?: DEFAULT_EMAIL_SUPPORT
    }

    fun createEmailSupportIntent(context: Context): Intent {

        // Uses ACTION_VIEW with a bare mailto URI, so the mail app opens with only the recipient
        // filled in.
        return Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + getEmailSupportAddress(context)))
    }

    fun createFileShareIntent(fileUri: Uri?, fileMimeType: String?): Intent {

        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read a content URI, such as the
        // FileProvider URI built in launchFileShareIntent.
        return Intent()
            .setAction(Intent.ACTION_SEND)
            .putExtra(Intent.EXTRA_STREAM, fileUri)
            .setType(fileMimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /**
     * Begin and end times are epoch milliseconds from Date.time. A null date is simply omitted,
     * and the all-day extra is only added when entireDays is true.
     */
    fun createInsertCalendarIntent(title: String?, startDate: Date?, endDate: Date?, address: String?, entireDays: Boolean): Intent {

        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, title)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, address)
        if (startDate != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.time)
        }
        if (endDate != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.time)
        }
        if (entireDays) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
        }
        return intent
    }

    fun createStoreIntent(context: Context, playStoreAppId: String): Intent {

        // Tries the market scheme first. If no activity can handle it, for example on a device
        // without the store app, the https store page is used instead so a browser can open it.
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$playStoreAppId"))
        val storeAvailable: Boolean = isIntentAvailable(context, intent)

        if (!storeAvailable) {

            intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$playStoreAppId"))
        }

        return intent
    }

    /**
     * Get the launch intent of the package with passed package name.
     *
     * @param context - Context of application.
     * @return Intent with package name (or null if not found).
     */
    fun createIntentForPackageName(context: Context, packageName: String?): Intent? {

        val manager = context.packageManager
        // A null packageName throws a NullPointerException here, and isAppInstalled passes its
        // argument straight through.
        return manager.getLaunchIntentForPackage(packageName!!)
    }

    fun isIntentAvailable(context: Context, intent: Intent?): Boolean {

        val packageManager = context.packageManager
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivity can reach. A null intent throws.
        val list = packageManager.queryIntentActivities(intent!!, PackageManager.MATCH_DEFAULT_ONLY)
        return list.size > 0
    }

    fun createShareIntent(shareText: String?): Intent {

        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        return sharingIntent
    }

    fun createReportContentEmailIntent(context: Context, contentText: String?, userInfoText: String?): Intent? {

        // String concatenation turns a null contentText into the text "null".
        var body = contentText +"\n\n"
        body += context.getString(R.string.errorReporting_email_footer_text)
        // After trimIndent, this raw string adds a newline followed by userInfoText on its own
        // line, provided userInfoText is a single line.
        body += """
             
             $userInfoText
             """.trimIndent()
        // The footer reads e.g. "Android/13 com.jaldevan.testsdefrancaisv2/7.0.5". Locale.US
        // keeps the formatting independent of the device locale.
        body += String.format(Locale.US,"\nAndroid/%s %s/%s", Build.VERSION.RELEASE, BuildConfig.APPLICATION_ID, BuildConfig.VERSION_NAME)

        // May return null by its signature, but as written it always returns the intent from
        // createEmailIntent.
        return createEmailIntent(getEmailSupportAddress(context), context.getString(R.string.errorReporting_email_title), body)
    }

    fun createShareByEmailIntent(recipient: String?, subject: String?, emailText: String?): Intent {

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto. The
        // recipient is also repeated in EXTRA_EMAIL for apps that read the extra instead of the
        // URI.
        val email = Intent(Intent.ACTION_SENDTO)
        email.data = Uri.parse("mailto:$recipient")
        email.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
        email.putExtra(Intent.EXTRA_SUBJECT, subject)
        email.putExtra(Intent.EXTRA_TEXT, emailText)
        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // allows starting from a non-activity context
        return email
    }

    fun createEmailIntent(recipient: String?, subject: String?, emailText: String?):Intent{

        // ACTION_SEND with the message/rfc822 type offers every app that accepts that MIME type,
        // not only those that handle mailto.
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailText)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)

        return emailIntent
    }


    fun createGmailIntent(recipient: String, subject: String, emailText: String):Intent{

        // Newlines are sent as CRLF "%0D%0A". The subject and body are percent-encoded before
        // being placed in the mailto URI.
        return Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$recipient?subject=" + Uri.encode(subject) +"&body=" + Uri.encode(emailText.replace("\n", "\r\n"))))
    }

    /**
     * Returns the path segment that directly follows the first segment equal to modelPathSegment
     * in the unwrapped URI. For example, with segment "category", the path /category/42/list gives
     * "42". If "category" is the last segment, or the URI is null, the result is null.
     */
    fun getIdFromDeeplinkUri(deeplink: Uri?, modelPathSegment:String): String?{

        var resultId:String? = null

        if(deeplink !=null) {

            var curDeeplinkUri: Uri =deeplink
            //search for af_dp param
            val afDpParam = deeplink.getQueryParameter(ONELINK_DEEPLINK_AF_DP_PARAM)
            if(afDpParam != null){
                curDeeplinkUri = afDpParam.toUri()
            }else{
                val deepLinkValueParam = getDeeplinkValueParamFromOnelink(deeplink)
                if(deepLinkValueParam !=null){
                    curDeeplinkUri = deepLinkValueParam.toUri()
                }
            }

            val pathSegments = curDeeplinkUri.pathSegments
            run {
                var i = 0
                val size = pathSegments.size
                while (i < size) {
                    val pathSegment = pathSegments[i]
                    if (modelPathSegment == pathSegment) {
                        // Pre-increment moves i onto the following segment. The loop then breaks,
                        // so any later occurrence of modelPathSegment is ignored.
                        val nextIndex = ++i
                        if(nextIndex < size) {
                            resultId = pathSegments[nextIndex]
                        }
                        break
                    }
                    i++
                }
            }
        }

        return resultId
    }

    /**
     * Unwraps the Onelink exactly as getIdFromDeeplinkUri does, then reads queryParamName from the
     * inner URI. The outer Onelink's own parameters are not searched once an inner link exists.
     */
    fun getQueryParamFromDeeplinkUri(deeplink: Uri?, queryParamName:String): String?{

        deeplink ?: return null

        //search for af_dp param
        var curDeeplinkUri: Uri =deeplink
        val afDpParam = deeplink.getQueryParameter(ONELINK_DEEPLINK_AF_DP_PARAM)
        if(afDpParam != null){
            curDeeplinkUri = afDpParam.toUri()
        }else{
            val deepLinkValueParam = getDeeplinkValueParamFromOnelink(deeplink)
            if(deepLinkValueParam !=null){
                curDeeplinkUri = deepLinkValueParam.toUri()
            }
        }

        return curDeeplinkUri.getQueryParameter(queryParamName)
    }

    /**
     * Expects the segment after modelPathSegment to hold a UTF-8 title in Base64. Malformed Base64
     * raises IllegalArgumentException, which is logged, and null is returned.
     */
    fun getDecodedTitleFromDeeplinkUri(deeplinkUri: Uri?, modelPathSegment:String): String?{
        val titleValueBase64Encoded = getIdFromDeeplinkUri(deeplinkUri, modelPathSegment) ?: return null
        var decodedValue: String? = null
        try{
            decodedValue = Base64.decode(titleValueBase64Encoded, Base64.DEFAULT).toString(StandardCharsets.UTF_8)
        }catch (e: Exception){
            Timber.e("Error decoding Base64 Title")
        }

        return decodedValue
    }
    fun getSourceParamFromDeeplinkUri(deeplink: Uri?):String?{
        return getQueryParamFromDeeplinkUri(deeplink, ONELINK_SOURCE_PARAM)
    }

    /**
     * Expects the query value to be Base64 of gzip data and returns the decompressed text, or null
     * when the parameter is missing or either decoding step fails.
     */
    fun getDecompressedParamFromDeeplinkUri(deeplinkUri: Uri?, queryParamName:String): String?{

        val paramNamePathSegmentBase64Encoded = getQueryParamFromDeeplinkUri(deeplinkUri, queryParamName)?: return null
        var decompressedParamPathSegment:String? = null
        try{
            // Query decoding turns a literal '+' into a space, so spaces are turned back into '+'
            // here before the Base64 decode.
            val gzippedParam = Base64.decode(paramNamePathSegmentBase64Encoded.replace(" ", "+"), Base64.DEFAULT)
            decompressedParamPathSegment = ByteArrayInputStream(gzippedParam).run {

                // readText decodes as UTF-8 by default. The streams are not closed, but they only
                // wrap an in-memory array.
                GZIPInputStream(this).bufferedReader().readText()

            }
        }catch (e: Exception){
            Timber.e("Error decoding GZipped param ")
        }

        return decompressedParamPathSegment
    }

    //return the deeplink from the onelink
    fun getDeeplinkParamFromOnelink(deeplinkUri: Uri?): String?{

        if(deeplinkUri !=null) {

            //search for af_dp param
            val afDpParam = getDeeplinkAfDpFromOnelink(deeplinkUri)
            if(afDpParam == null){
                //search for deep_link_value param
                val deepLinkValueParam = getDeeplinkValueParamFromOnelink(deeplinkUri)
                if(deepLinkValueParam !=null){
                    return deepLinkValueParam
                }
            }else{
                return afDpParam
            }
        }

        return null
    }

    fun getDeeplinkAfDpFromOnelink(deeplinkUri: Uri?):String?{

        var afDpParam:String? = null
        if(deeplinkUri !=null) {
            afDpParam = deeplinkUri.getQueryParameter(ONELINK_DEEPLINK_AF_DP_PARAM)
        }

        return afDpParam
    }

    fun getDeeplinkValueParamFromOnelink(deeplinkUri: Uri?):String?{

        var deepLinkValueParam:String? = null
        if(deeplinkUri !=null) {
            deepLinkValueParam =
                deeplinkUri.getQueryParameter(ONELINK_DEEPLINK_VALUE_PARAM)
        }

        return deepLinkValueParam
    }

    /**
     * Matches by prefix against the store template string formatted with the configured
     * appsflyerDeeplinkId, so only Onelinks built for this app are unwrapped.
     */
    private fun isOnelinkForCurrentApp(context: Context, url:String?):Boolean{

        if(url !=null){

            val deeplinkPrefix = context.getString(R.string.appsflyer_deeplink_template_store, CoreUIModuleConfiguration.appsflyerDeeplinkId)
            return url.startsWith(deeplinkPrefix)
        }

        return false
    }

    /**
     * The path segment names come from string resources, so the deeplink format can differ per
     * build without code changes.
     */
    fun getCategoryIdFromDeeplinkUri(context: Context, deeplinkUri: Uri?):String?{
         return getIdFromDeeplinkUri(deeplinkUri, context.getString(R.string.app_deeplink_category_path_segment))
    }

    fun getDisciplineTitleFromDeeplinkUri(context: Context, deeplinkUri: Uri?):String?{
        return getDecodedTitleFromDeeplinkUri(deeplinkUri, context.getString(R.string.app_deeplink_discipline_path_segment))
    }

    fun getNomadPlusProductIdFromDeeplinkUri(context: Context, deeplinkUri: Uri?):String?{
        return getIdFromDeeplinkUri(deeplinkUri, context.getString(R.string.app_deeplink_nomad_plus_product_path_segment))
    }

    /**
     * Matches by substring over the whole URI string, query included, and the first matching
     * branch wins. A URI that contains both the course path and the profile path is therefore
     * COURSE_AND_QUIZ. Both the coaching path and the add-member path map to HOME, and anything
     * unmatched or null stays UNKNOWN.
     */
    fun getContentTypeFromDeeplinkUri(context: Context, deeplinkUri: Uri?): ContentType{

        var result = ContentType.UNKNOWN

        if(deeplinkUri !=null){

            val contentPathInDeeplink = deeplinkUri.toString()

            if(contentPathInDeeplink.contains(context.getString(R.string.app_deeplink_course_and_quiz_path))){

                result = ContentType.COURSE_AND_QUIZ
            }else if(contentPathInDeeplink.contains(context.getString(R.string.app_deeplink_sponsorinfos_path))){

                result = ContentType.PARTNERS
            }else if(contentPathInDeeplink.contains(context.getString(R.string.app_deeplink_profile_path))){

                result = ContentType.PROFILE
            }else if(contentPathInDeeplink.contains(context.getString(R.string.app_deeplink_nomad_plus_path))){

                result = ContentType.NOMAD_PLUS
            }else if(contentPathInDeeplink.contains(context.getString(R.string.app_deeplink_events_path))){

                result = ContentType.AGENDA
            } else if(contentPathInDeeplink.contains(context.getString(R.string.app_deeplink_exams_path))){

                result = ContentType.EXAM
            }else if(contentPathInDeeplink.contains(context.getString(R.string.app_deeplink_tests_path))){

                result = ContentType.TESTING
            }else if(contentPathInDeeplink.contains(context.getString(R.string.app_deeplink_menu_path))){

                result = ContentType.SECONDARY_MENU
            }else if(contentPathInDeeplink.contains(context.getString(R.string.app_deeplink_rating_path))){

                result = ContentType.APPLICATION_RATING
            }else if(contentPathInDeeplink.contains(context.getString(R.string.app_deeplink_coaching_path))){

                result = ContentType.HOME
            }else if(contentPathInDeeplink.contains(context.getString(R.string.app_deeplink_for_you_path))){

                result = ContentType.FOR_YOU
            }else if(contentPathInDeeplink.contains(context.getString(R.string.app_deeplink_add_member))){

                result = ContentType.HOME
            }
        }

        return result
    }

    /**
     * Check if an app is installed.
     *
     * @param packageName - Application package.
     * @param context - Context of application.
     * @return boolean
     */
    fun isAppInstalled(packageName: String?, context: Context):Boolean{

        // Relies on getLaunchIntentForPackage returning null for packages that are absent or have
        // no launcher activity.
        return createIntentForPackageName(context, packageName) != null
    }

    /**
     * Empty input does nothing. Any exception raised while starting an activity, such as no app
     * handling the URI, is logged and swallowed, so callers get no failure signal.
     */
    fun launchUrl(context: Context, rawUrl: String?,  openInExternalWebBrowser:Boolean = false) {

        if (!TextUtils.isEmpty(rawUrl)) {

            var url = rawUrl

            try {

                // mailto links, app deeplinks in any of the three accepted forms, and direct file
                // links all go to an external activity instead of the webview.
                if (url!!.startsWith("mailto:") ||
                    url.startsWith(context.getString(R.string.app_deeplink_scheme_prefix)) ||
                    url.startsWith(context.getString(R.string.app_deeplink_host)) ||
                    url.startsWith(context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme)) ||
                    isUrlToFile(url)) {

                    if (url.startsWith(context.getString(R.string.app_deeplink_host))){
                        url = context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme) + "://" + url

                    }else if (url.startsWith(context.getString(R.string.app_deeplink_scheme_prefix))){
                        //deeplink with the generic scheme prefix => transform to the current app scheme
                        url = DeeplinkUtils.transformNomadSchemeDeeplinkToCurrentAppScheme(context, url)
                    }

                    context.startActivity(createUrlIntent(url))

                }else if(isOnelinkForCurrentApp(context,url)){

                    // The extracted link is launched recursively with the same browser flag, so it
                    // passes through the same routing as a URL given directly.
                    val deeplink = getDeeplinkParamFromOnelink(url.toUri())
                    if(deeplink != null && deeplink.isNotEmpty()){
                        Timber.d("Extracted deeplink = $deeplink from Onelink $url")
                        launchUrl(context, deeplink, openInExternalWebBrowser)
                    }else{

                        // If no inner deeplink is found, the Onelink itself is opened externally.
                        context.startActivity(createUrlIntent(url))
                    }

                }else {

                    // URLs starting with the appsflyer_deeplink_base string always leave the app,
                    // even when openInExternalWebBrowser is false.
                    if(openInExternalWebBrowser || url.startsWith(context.getString(R.string.appsflyer_deeplink_base))){

                        context.startActivity(createUrlIntent(url))

                    }else{

                        WebviewDialogActivity.start(context, url)
                    }
                }


            } catch (e: Exception) {
                Timber.e("Could not open url from webview $url")
            }

        }
    }

    /**
     * Only the very end of the string is checked after lowercasing. "a.PDF" matches, but
     * "a.pdf?x=1" does not.
     */
    fun isUrlToFile(url: String?):Boolean{
        return url?.lowercase(Locale.getDefault())?.run {
            this.endsWith(".pdf") || this.endsWith(".zip") || this.endsWith(".mp4") || this.endsWith(".docx") || this.endsWith(".ppt")
        } ?: false
    }

    /**
     * Returns null when the URL is empty or when no activity resolves for a VIEW intent on it, so
     * callers can skip startActivity.
     */
    fun getIntentForUrl(context: Context, url: String?): Intent? {

        if (TextUtils.isEmpty(url)) {
            return null
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val isIntentSafe = intent.resolveActivity(context.packageManager) != null
        return if (isIntentSafe) {
            intent
        } else {
            null
        }
    }

    fun launchFileShareIntent(context: Context, filePublicName:String, mimeType: String?, pdfFile: File){
        try {

            // Copying under filePublicName means the receiving app sees that name, not the
            // internal file name.
            val tempFile = File(FileContentStorage.getTemporaryMediaFilesDir(context), filePublicName)

            FileUtils.copy(pdfFile, tempFile)

            // If the copy left no file, or an empty one, the original file is shared instead.
            val fileToShare = if(tempFile.exists() && tempFile.length() > 0)
                tempFile
            else
                pdfFile

            // The authority must match a FileProvider declared in the manifest, and the shared
            // file must sit inside one of its configured paths, or getUriForFile throws. That
            // exception is logged like the other failures.
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", fileToShare)

            val intent = createFileShareIntent(uri, mimeType)
            context.startActivity(Intent.createChooser(intent, context.getLabel(R.string.sharingScreen_others_button_text)))

        } catch (e: Exception) {
            Timber.e("Could not share file $filePublicName")
        }

    }
}
