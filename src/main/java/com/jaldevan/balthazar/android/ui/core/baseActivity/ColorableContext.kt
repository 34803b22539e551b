package com.jaldevan.balthazar.android.ui.core.baseActivity

import android.app.Activity
import android.view.View
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import timber.log.Timber

/**
Define a Context (usually an Activity) that can be colored. This interface extends from `Object` so its usually more pertinent to use it in small scopes to reduce function signatures, like a fragment asking the hosting activity to recolor itself.

`customColorCode` will represent the current color code used to stylize the UI.
 */
interface ColorableContext {
    /**
     * Null means no color could be resolved or validated.
     */
    val customColorCode: String?
    fun changeCustomColorCode(colorCode: String) {}

    /**
    Process a colored context's UI refresh to align with app theme & context color.
    - parameter activity: the Activity containing the UI elements to recolor
    - parameter toolbarView: the ViewGroup (usually a Toolbar or an AppBar) to recolor
     */
    fun refreshToolbarAndStatusBarColor(activity: Activity?, toolbarView: View?) {
        // Any failure is only logged and leaves the current colors in place.
        try {
            // With a null activity nothing is recolored, not even the toolbar.
            activity?.let { actualActivity ->
                toolbarView?.backgroundTintList =
                    AppThemeManager.getToolbarBackgroundColorStateListForContext(actualActivity)
                actualActivity.window?.statusBarColor =
                    AppThemeManager.getToolbarBackgroundColorForContext(actualActivity)
            }
        } catch (e: Exception) {
            Timber.e("Could not recolor app bar/status bar")
        }
    }

    /**
    Checks if the parameter can be used to parse a color code and if yes, parse it to recolor a provided Activity UI.
    Provide fallback color code (eg. discipline) to handle conditional chain in final code.
    - parameter activity: Activity/Context to style using the color code
    - parameter colorCode: actual color code (format #AABBCC)
    - returns: processed color code, `null` if `colorCode` was invalid and usually indicates usage of a fallback
     */
    fun getValidatedColorCode(activity: Activity?, colorCode: String?): String? {
        val colorInt = colorCode.toColorInt()
        return if (colorInt != null) {
            // This overrides the status bar color set by refreshToolbarAndStatusBarColor.
            activity?.window?.statusBarColor = colorInt
            colorCode
        } else {
            null
        }
    }

    /**
    Try to initialise this class color code from the intent of the context that declares the view, in order
    1. from the custom color code extra
    2. from the discipline extra, or its closest parent with a customer color
    3. from the category extra's closest parent with a customer color
    Provide fallback color code (eg. discipline) to handle conditional chain in final code.
    - parameter libraryBookContentDatasource: data source used to resolve the categories given in the intent
    - parameter fallbackColorCode: fallback color code to use if OK conditions not met
    - returns: resolved validated color code
     */
    fun initCustomColor(
        libraryBookContentDatasource: ILibraryBookContentDatasource?,
        fallbackColorCode: String? = null
    ): String? {

        // Non-Activity implementers skip every intent lookup, and their fallback is returned
        // unparsed.
        if (this is Activity) {
            val activity = this

            val extraColorCode = activity.intent.getStringExtra("EXTRA_CUSTOM_COLOR_CODE")
            // A non-empty custom extra always wins. If it fails to parse, null is returned and no
            // later source is tried.
            if (extraColorCode != null && extraColorCode.isNotEmpty()) {
                return getValidatedColorCode(activity, extraColorCode)
            }

            // The category extra is used only when no discipline id is given. A discipline that
            // resolves to nothing goes straight to the fallback.
            if (activity.intent.getStringExtra("EXTRA_DISCIPLINE_ID")?.isNotEmpty() == true &&
                libraryBookContentDatasource != null
            ) {
                val discipline = libraryBookContentDatasource.getCategoryById(
                    activity.intent?.getStringExtra("EXTRA_DISCIPLINE_ID")
                )

                discipline?.let { nonNullDiscipline ->
                    val color = nonNullDiscipline.customerColor
                    // The discipline's own color is preferred over any parent's. If it is invalid,
                    // the result is null instead of a parent's color.
                    if (color != null && color.isNotEmpty()) {
                        return getValidatedColorCode(activity, nonNullDiscipline.customerColor)
                    }
                    ContentUtils.getClosestCategoryParentWithCustomerColor(
                        nonNullDiscipline,
                        libraryBookContentDatasource
                    )?.let { closestParentWithCustomerColor ->
                        return getValidatedColorCode(
                            activity,
                            closestParentWithCustomerColor.customerColor
                        )
                    }
                }
            } else if (libraryBookContentDatasource != null) {
                // The category's own customerColor is not checked here, only the parent lookup.
                activity.intent.getParcelableExtra<Category>("EXTRA_CATEGORY")?.let { category ->
                    ContentUtils.getClosestCategoryParentWithCustomerColor(
                        category,
                        libraryBookContentDatasource
                    )?.let { closestParentWithCustomerColor ->
                        return getValidatedColorCode(
                            activity,
                            closestParentWithCustomerColor.customerColor
                        )
                    }
                }
            }

            // A valid fallback also recolors the status bar. An invalid one yields null.
            return getValidatedColorCode(activity, fallbackColorCode)
        } else {
            return fallbackColorCode
        }
    }
}
