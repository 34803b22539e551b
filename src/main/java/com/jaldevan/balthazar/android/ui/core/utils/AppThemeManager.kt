/*
 * Holds the app's theme colors in one shared singleton and hands them out as color ints, hex
 * strings, ColorStateLists or Compose colors. init stores the application context, the services
 * and the app-config colors, then calls resetDefaultColors to pick the defaults. If a user is
 * logged in, it also calls initUserTheme to read a per-user color from the profile. Most context
 * getters resolve a color in a fixed order: a ColorableContext's customColorCode first, then the
 * user color, then the default. All state is mutable and shared by every caller, and defaultColor
 * stays 0 until init has run with a context.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceNamesForApp
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import timber.log.Timber

object AppThemeManager {

    /**
     * Used for the alternate color when init receives null, and again by getAlternateColorCode if
     * the stored value is null.
     */
    private const val DEFAULT_ALTERNATE_COLOR = "#6048fd"
    private const val DEFAULT_ALTERNATE_LIGHT_COLOR = "#e2defa"
    private const val STAGING_COLOR = "#90BA6B"
    private const val PREPROD_COLOR = "#6366F1"

    const val THEME_PROPERTY_COLOR = "appColor"
    const val THEME_PROPERTY_LOGO = "logoMedia"
    const val THEME_PROPERTY_LIBRARY_ROOT_DESCRIPTION = "libraryRootDescription"

    /**
     * Both flags are set only by resetDefaultColors, and staging takes priority over preprod
     * wherever they are read.
     */
    private var isUsingStagingDefaultColors = false
    private var isUsingPreprodDefaultColors = false
    /**
     * The initial value lasts only until resetDefaultColors runs. It becomes null if
     * appConfigRawMainColor is null and neither staging nor preprod applies.
     */
    private var defaultArgbColor: String? = "#F66929"
    /**
     * Non-null only when initUserTheme parsed the user's appColor to a nonzero int, so it always
     * matches userColor.
     */
    private var userArgbColor: String? = null
    /**
     * Remains 0 until resetDefaultColors runs with a stored appContext.
     */
    private var defaultColor: Int = 0

    @get:ColorInt
    private var defaultLightColor = 0

    /**
     * 0 is the marker for "no user color", so getMainColor and getLighterMainColor also treat a
     * parsed color equal to 0 as absent.
     */
    @get:ColorInt
    private var userColor = 0

    //App configuration
    private var appConfigRawAlternateColor: String? = null
    private var appConfigRawAlternateLightColor: String? = null

    private var appConfigRawMainColor: String? = null

    @ColorRes
    private var appConfigMainColor = 0

    @ColorRes
    private var appConfigMainLighterColor = 0

    /**
     * Public and read by getColorStateListDisciplinesIcons as the fallback icon tint resource.
     */
    @ColorRes
    var appConfigDisciplineIconColor = 0

    //App software context
    private var appContext: Context? = null
    /**
     * May be null, in which case initUserTheme does nothing and no user color is ever loaded.
     */
    private var userSessionManager: UserSessionManager? = null
    private var mediaDatasource: IMediaService? = null
    private var userPreferencesService: UserPreferencesService? = null

    //UserTheme
    private var userTheme: UserTheme? = null

    fun init(
        context: Context,
        userSessionManager: UserSessionManager?,
        mediaService: IMediaService?,
        userPreferencesService: UserPreferencesService,
        appConfigRawMainColor: String?,
        @ColorRes appConfigMainColor: Int,
        @ColorRes appConfigMainLighterColor: Int,
        @ColorRes appConfigDisciplineIconColor: Int,
        appConfigRawAlternateColor: String?,
        appConfigRawAlternateLightColor: String?,
        applyStagingColors: Boolean,
        applyPreprodColors: Boolean
    ) {
        // Only the application context is kept, so the singleton does not hold on to an Activity
        // passed in as context.
        this.appContext = context.applicationContext
        this.userSessionManager = userSessionManager
        this.mediaDatasource = mediaService
        this.userPreferencesService = userPreferencesService
        this.appConfigRawMainColor = appConfigRawMainColor
        this.appConfigMainColor = appConfigMainColor
        this.appConfigMainLighterColor = appConfigMainLighterColor
        this.appConfigDisciplineIconColor = appConfigDisciplineIconColor
        // A null alternate code is replaced here, so later reads only meet a null if the field is
        // changed elsewhere.
        this.appConfigRawAlternateColor = appConfigRawAlternateColor?:DEFAULT_ALTERNATE_COLOR
        this.appConfigRawAlternateLightColor = appConfigRawAlternateLightColor?:DEFAULT_ALTERNATE_LIGHT_COLOR
        // Must come after appContext and the config resource ids are stored, because
        // resetDefaultColors reads both.
        resetDefaultColors(applyStagingColors, applyPreprodColors)
        // When nobody is logged in, the user color fields keep whatever they held before, which is
        // null or 0 on first init.
        if (userSessionManager != null && userSessionManager.isLoggedIn) {
            initUserTheme()
        }
    }

    /**
     * Reset color manually, useful for staging or preprod environment
     */
    fun resetDefaultColors(
        shouldApplyStagingColor: Boolean,
        shouldApplyPreprodColor: Boolean
    ) {
        // Does nothing before init has stored a context, so the flags and defaults stay unchanged.
        appContext?.let { appCtx ->
            isUsingStagingDefaultColors = shouldApplyStagingColor
            isUsingPreprodDefaultColors = shouldApplyPreprodColor
            // Staging is tested before preprod, so passing true for both gives staging colors.
            defaultColor =
                if (shouldApplyStagingColor) Color.parseColor(STAGING_COLOR)
                else if (shouldApplyPreprodColor) Color.parseColor(PREPROD_COLOR)
                else ContextCompat.getColor(
                    appCtx,
                    appConfigMainColor
                )
            defaultArgbColor =
                if (isUsingStagingDefaultColors) STAGING_COLOR
                else if (isUsingPreprodDefaultColors) PREPROD_COLOR
                else appConfigRawMainColor
            // In staging or preprod the light default is the same color as the main default; no
            // lightening is applied.
            defaultLightColor =
                if (isUsingStagingDefaultColors) Color.parseColor(STAGING_COLOR)
                else if (isUsingPreprodDefaultColors) Color.parseColor(PREPROD_COLOR)
                else ContextCompat.getColor(
                    appCtx,
                    appConfigMainLighterColor
                )
        }
    }

    /**
     * A ColorableContext whose code is null, empty or unparseable falls back to the main color,
     * meaning user color first and then default.
     */
    fun getColorForContext(context: Context): Int {
        if (context is ColorableContext) {
            return toColorInt(context.customColorCode) ?: getMainColor()
        }
        return getMainColor()
    }

    fun getAlternateColor(): Int {
        return toColorInt(getAlternateColorCode()) ?: getMainColor()
    }

    fun getAlternateColorCode(): String {
        return appConfigRawAlternateColor?: DEFAULT_ALTERNATE_COLOR
    }

    fun getColorCodeForContext(context: Context): String? {
        if (context is ColorableContext) {
            return context.customColorCode ?:getMainColorCode()
        }
        return getMainColorCode()
    }

    fun getColorStateListForContext(context: Context): ColorStateList {
        // The main code is substituted only for a null custom code. An empty or bad code still
        // reaches toColorInt, returns null and falls back to getMainColor.
        val customColorCode: String? = if (context is ColorableContext) context.customColorCode ?: getMainColorCode()
        else getMainColorCode()
        return ColorStateList.valueOf(toColorInt(customColorCode) ?: getMainColor())
    }

    fun getAlternateColorStateList(): ColorStateList {
        // Parses the code directly, with no fallback of the kind getAlternateColor has.
        return ColorStateList.valueOf(Color.parseColor(getAlternateColorCode()))
    }

    fun getComposeColorForContext(context: Context): ComposeColor {
        if (context is ColorableContext) {
            // A ColorableContext goes through getColorForContext, so its fallback is the int from
            // getMainColor rather than the string from getMainColorCode.
            return ComposeColor(getColorForContext(context))
        }
        return getMainComposeColor()
    }

    fun getMainComposeColor(): ComposeColor {
        // Built from the stored strings rather than userColor. The user code wins over the default
        // code, matching getMainColorCode.
        return ComposeColor(Color.parseColor(userArgbColor?: defaultArgbColor))
    }

    fun getLightBackgroundComposeColor(): ComposeColor {
        // A fixed opaque ARGB value, not derived from any theme setting.
        return ComposeColor(0xFFFFF5EF)
    }

    fun getColorStateListDisciplinesIcons(context: Context): ColorStateList {
        if (context is ColorableContext) {
            val customColorCode = context.customColorCode
            //If custom color is null then revert to the color set to icons in AppConfig
            if (!customColorCode.isNullOrEmpty()) {
                return ColorStateList.valueOf(Color.parseColor(context.customColorCode))
            }
        }
        return ColorStateList.valueOf(ContextCompat.getColor(context, appConfigDisciplineIconColor))
    }

    fun getSemiTransparentMainColor(): Int {
        // Prefixing "#48" to the six RGB digits sets alpha to 0x48 (72 of 255). For example, main
        // color #F66929 becomes #48F66929.
        return Color.parseColor("#48" + getMainColorAsHex().replace("#", ""))
    }

    fun getSemiTransparentColorForContext(context: Context): Int {
        if (context is ColorableContext
            && !context.customColorCode.isNullOrEmpty()) {
            // If the prefixed code fails to parse, toColorInt returns null and execution falls
            // through to the main semi-transparent color.
            toColorInt("#48" + context.customColorCode?.replace("#", ""))
                ?.let {
                return it
            }
        }
        return getSemiTransparentMainColor()
    }

    fun getLighterMainColor(): Int {
        // With no user color, the config's lighter resource is used as is. A user color is
        // lightened by blending instead.
        return if (userColor == 0) defaultLightColor
        else getLighterColor(getMainColor())
    }

    fun getLighterColorForContext(context: Context): Int {
        return if (context is ColorableContext) {
            val customColor = toColorInt(context.customColorCode)
            if (customColor != null) {
                getLighterColor(customColor)
            } else {
                getLighterMainColor()
            }
        } else {
            getLighterMainColor()
        }
    }

    fun getDarkerMainColor(): Int {
        return getDarkerColor(getMainColor())
    }

    fun getLighterColor(originalColor: Int): Int {
        // Moves each channel 25% of the way to white. A red channel of 64 gives 64*0.75 + 255*0.25
        // = 111.75.
        return ColorUtils.blendARGB(originalColor, 0xFFFFFFFF.toInt(), 0.25f)
    }

    fun getDarkerColor(originalColor: Int): Int {
        // Moves each channel halfway to black, so a red channel of 246 (0xF6) becomes 123.
        return ColorUtils.blendARGB(originalColor, 0xFF000000.toInt(), 0.5f)
    }

    @ColorInt
    fun getMainColor(): Int {
        // The user color overrides the default whenever it is nonzero.
        return if (userColor == 0)
            defaultColor
        else
            userColor
    }

    @ColorInt
    fun getAppDefaultColor(): Int {
        // Ignores any user color; this is the environment or config default only.
        return defaultColor
    }

    /**
     * Can return null when no user code is set and the default code is null.
     */
    fun getMainColorCode(): String? {
        return userArgbColor ?: defaultArgbColor
    }

    fun getMainColorAsHex(): String {
        return toColorCode(getMainColor())
    }

    fun getMainColorStateList(): ColorStateList {
        return ColorStateList.valueOf(getMainColor())
    }

    fun toColorCode(@ColorInt colorInt: Int): String {
        // The mask drops the alpha byte, and the padding below brings the result to six lowercase
        // digits. For example, 0xFF0000FF gives "ff", which becomes "#0000ff".
        var hexColor = Integer.toHexString(0x00FFFFFF and colorInt)
        if (hexColor.length == 5) hexColor = "0$hexColor"
        if (hexColor.length == 4) hexColor = "00$hexColor"
        if (hexColor.length == 3) hexColor = "000$hexColor"
        if (hexColor.length == 2) hexColor = "0000$hexColor"
        if (hexColor.length == 1) hexColor = "00000$hexColor"
        return "#$hexColor"
    }

    fun getAlternateComposeColor(): ComposeColor {
        return try {
            // Any parse failure, including a null code, is caught and replaced with the main
            // Compose color.
            ComposeColor(Color.parseColor(appConfigRawAlternateColor))
        }catch (e: Exception) {
            Timber.e("Could not get alternateColor for Compose")
            getMainComposeColor()
        }
    }

    @ColorInt
    fun getAlternateLightColor(): Int {
        return try {
            // Falls back to getAlternateColor, which itself falls back to the main color.
            Color.parseColor(appConfigRawAlternateLightColor)
        }catch (e: Exception) {
            Timber.e("Could not get alternateColor for Compose")
            getAlternateColor()
        }
    }

    fun getAlternateLightComposeColor(): ComposeColor {
        return try {
            ComposeColor(Color.parseColor(appConfigRawAlternateLightColor))
        }catch (e: Exception) {
            Timber.e("Could not get alternateColor for Compose")
            getLightBackgroundComposeColor()
        }
    }

    fun getStatusBarColor(): Int {
        return getMainColor()
    }

    fun getTabLayoutBackgroundColor(): Int {
        return getDarkerMainColor()
    }

    @ColorInt
    fun getToolbarBackgroundColorForContext(context: Context): Int {
        // Unlike most context getters, the fallback here is the lighter main color, not the main
        // color.
        return if (context is ColorableContext) {
            toColorInt(context.customColorCode)
                ?: getLighterMainColor()
        } else getLighterMainColor()
    }

    fun getToolbarBackgroundColorStateListForContext(context: Context): ColorStateList {
        return ColorStateList.valueOf(getToolbarBackgroundColorForContext(context))
    }

    fun getToolbarBackgroundComposeColorForContext(context: Context): ComposeColor {
        return ComposeColor(getToolbarBackgroundColorForContext(context))
    }

    @ColorInt
    fun getQuizBackgroundColorForContext(context: Context): Int {
        return if (context is ColorableContext) {
            // A custom code wins. Otherwise a dark night mode picks the grey card resource and the
            // default mode picks white.
            toColorInt(context.customColorCode)
                ?: if (isInDarkMode()) ContextCompat.getColor(
                    context,
                    R.color.color_card_background_light_grey
                )
                else Color.WHITE
        } else if (isInDarkMode()) ContextCompat.getColor(
            context,
            R.color.color_card_background_light_grey
        )
        else Color.WHITE
    }

    fun getQuizBackgroundColorCodeForContext(context: Context): String {
        return toColorCode(getQuizBackgroundColorForContext(context))
    }

    fun getQuizBackgroundComposeColorForContext(context: Context): ComposeColor {
        // Round-trips through toColorCode, which drops alpha, so any alpha in the quiz color is
        // lost.
        return ComposeColor.parseColor(getQuizBackgroundColorCodeForContext(context))
    }

    @ColorInt
    fun getStatsAnimationEndColor(): Int {
        return getMainColor()
    }


    /**
     * This will return a drawable File tinted to the main theme color
     */
    fun getThemeTintedDrawable(context: Context, drawableRes: Int): Drawable? {
        // Returns null when the resource cannot be loaded; otherwise the drawable is tinted in
        // place with the main color.
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        if (drawable != null) {
            DrawableCompat.setTint(drawable, getMainColor())
        }
        return drawable
    }

    /**
     * This will return a drawable File tinted to the 'context color'
     */
    fun getTintedDrawableForContext(context: Context, drawableRes: Int): Drawable? {
        // Same as getThemeTintedDrawable, but the tint follows getColorForContext, so a
        // ColorableContext's custom color is used.
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        if (drawable != null) {
            DrawableCompat.setTint(drawable, getColorForContext(context))
        }
        return drawable
    }

    /**
     * This will return a drawable File tinted to the main theme color
     */
    fun getThemeTintedDrawable(context: Context, drawable: Drawable?): Drawable? {
        if (drawable != null) {
            DrawableCompat.setTint(drawable, getMainColor())
        }
        return drawable
    }

    /**
     * Each field holds the toString of the matching entry in the profile's theme map, or null if
     * that entry is missing.
     */
    data class UserTheme(
        val appColor: String?,
        val logoMediaId: String?,
        val libraryRootDescription: String?
    )

    fun initUserTheme() {
        userSessionManager?.loggedUser?.userProfile?.let {
            // Only a Map value counts; any other type leaves userTheme and the colors unchanged.
            val userTheme = UserProfileUtils.getValueForField(it, "theme")
            if (userTheme is Map<*, *>) {
                this.userTheme = UserTheme(
                    userTheme[THEME_PROPERTY_COLOR]?.toString(),
                    userTheme[THEME_PROPERTY_LOGO]?.toString(),
                    userTheme[THEME_PROPERTY_LIBRARY_ROOT_DESCRIPTION]?.toString()
                )
                // A missing appColor leaves the previous userColor and userArgbColor in place. An
                // unparseable one resets them to 0 and null.
                if (this.userTheme?.appColor != null) {
                    userColor = toColorInt(this.userTheme?.appColor) ?: 0
                    userArgbColor = if (userColor != 0) this.userTheme?.appColor else null
                }
            }
        }
    }

    /**
     * Clears only the user layer; the default colors chosen by resetDefaultColors stay as they
     * are.
     */
    fun resetUserTheme() {
        userTheme = null
        userColor = 0
        userArgbColor = null
    }

    fun getUserThemeRootLibraryDescription(): String? {
        return userTheme?.libraryRootDescription
    }

    fun getUserThemeLogoMedia(): MediaWithFile? {
        // Returns null when there is no logo id or no media service.
        return userTheme?.logoMediaId?.let { mediaId ->
            mediaDatasource?.getMediaWithFile(mediaId)
        }
    }

    fun applyThemedBorderColor(view: View?) {
        try {
            val viewBackground = view?.background
            // Only GradientDrawable backgrounds get the 1px themed stroke; other views are left
            // untouched, and any exception is logged and swallowed.
            if (view != null && viewBackground is GradientDrawable) {
                viewBackground.setStroke(
                    1.getAsPx(),
                    getColorForContext(view.context)
                )
            }
        } catch (exception: Exception) {
            Timber.e("Error applying theme color for view border")
        }
    }

    fun toColorInt(colorCode: String?): Int? {
        // Null or empty input returns null without parsing, and a malformed code is logged and
        // also yields null.
        if (colorCode?.isNotEmpty() == true) {
            try {
                return Color.parseColor(colorCode)
            } catch (e: Exception) {
                Timber.e("Could not parse color code")
            }
        }
        return null
    }

    fun shouldApplyDyslexicFont(): Boolean {
        // The "== true" comparison yields false for a null service, a missing preference or a
        // non-Boolean value.
        return userPreferencesService?.getPreferenceValue(
            UserPreferenceNamesForApp.TEXT_DYSLEXIC_MODE.preferenceName
        ) == true
    }

    fun isInDarkMode(): Boolean {
        // Only an explicit MODE_NIGHT_YES counts. Modes such as following the system return false
        // even when the UI is dark.
        return AppCompatDelegate.MODE_NIGHT_YES == AppCompatDelegate.getDefaultNightMode()
    }

    // The same values read as properties.
    @get:JvmName("mainColorValue")
    val mainColor: Int get() = getMainColor()
    /**
     * Each JvmName is needed because these properties' default JVM getter names would clash with
     * the existing getX methods of the same name.
     */
    @get:JvmName("mainColorCodeValue")
    val mainColorCode: String? get() = getMainColorCode()
    @get:JvmName("mainComposeColorValue")
    val mainComposeColor: ComposeColor get() = getMainComposeColor()
    @get:JvmName("alternateColorCodeValue")
    val alternateColorCode: String get() = getAlternateColorCode()
    @get:JvmName("alternateComposeColorValue")
    val alternateComposeColor: ComposeColor get() = getAlternateComposeColor()
    @get:JvmName("alternateLightColorValue")
    val alternateLightColor: Int get() = getAlternateLightColor()
    @get:JvmName("lightBackgroundComposeColorValue")
    val lightBackgroundComposeColor: ComposeColor get() = getLightBackgroundComposeColor()
}
