/*
 * Stateless helpers for Android views: dp-to-pixel conversion and screen width from display
 * metrics, hiding the keyboard, setting and tinting backgrounds and drawables, styling part of a
 * TextView's text with spans, editing ConstraintLayout bottom constraints, blurring a snapshot of
 * one view into an ImageView, and reading the WebView provider. The object holds no fields, so
 * each call depends only on its arguments. The top-level functions at the end forward to the
 * object so Kotlin callers can drop the UIUtils prefix. The two pxToDp functions read the density
 * from the composition rather than from a Context.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import kotlin.math.roundToInt

/**
 * View helpers.
 */
object UIUtils {

    /**
     * The Int overload converts to Float and goes through the Float version, so both overloads
     * round the same way.
     */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int = dpToPx(context, dp.toFloat())

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int {
        // With a null context the system resources supply the display metrics, so the conversion
        // still returns a number.
        val metrics = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics
        // applyDimension multiplies dp by the density, and roundToInt rounds to the nearest pixel.
        // At density 2.625, 10dp gives 26.25 and becomes 26.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).roundToInt()
    }

    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        // Uses the same fallback to system resources as dpToPx when the context is null.
        return (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics.widthPixels
    }

    @JvmStatic
    fun closeKeyboard(view: View?) {
        view ?: return
        // The as? cast gives null instead of throwing when the service is not an
        // InputMethodManager; then no keyboard is hidden, but focus is still cleared.
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    @JvmStatic
    fun setViewBackground(context: Context?, view: View?, @DrawableRes drawableRes: Int) {
        // Without a context the resource cannot be loaded, so the view keeps its current
        // background.
        context ?: return
        setViewBackground(context, view, ContextCompat.getDrawable(context, drawableRes))
    }

    @JvmStatic
    fun setViewBackground(context: Context?, view: View?, drawable: Drawable?) {
        // A null drawable removes the background, and a null view makes this do nothing.
        view?.background = drawable
    }

    /**
     * Tints a mutated copy of the drawable, so other users of the same resource keep their colour.
     */
    @JvmStatic
    fun tintDrawableMutate(drawable: Drawable?, @ColorInt color: Int) {
        drawable ?: return
        DrawableCompat.setTint(drawable.mutate(), color)
    }

    @JvmStatic
    fun tintBackground(view: View?, @ColorInt color: Int) {
        // The background is mutated first so the filter stays on this view. SRC_IN keeps the
        // drawable's alpha shape and fills it with the colour. A view without a background is left
        // unchanged.
        view?.background?.mutate()?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Shows fullText with its part colouredPart in the given colour.
     */
    @JvmStatic
    fun colorTextView(textView: TextView, fullText: String, colouredPart: String?, @ColorInt color: Int) {
        val spannable = SpannableString(fullText)
        // Only the first occurrence gets the colour. A null, empty or absent part gives -1, and
        // the text is set without styling. For "Read the terms" and the part "terms", start is 9
        // and the span covers 9 to 14.
        val start = if (colouredPart.isNullOrEmpty()) -1 else fullText.indexOf(colouredPart)
        if (start >= 0) {
            // The !! holds because start is non-negative only when the part is non-empty.
            // EXCLUSIVE_EXCLUSIVE stops the span from spreading over text inserted at its edges.
            spannable.setSpan(
                ForegroundColorSpan(color),
                start, start + colouredPart!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = spannable
    }

    @JvmStatic
    fun underlinePartialTextView(textView: TextView, fullText: String, underlinedPart: String?) {
        val spannable = SpannableString(fullText)
        // Follows the same rule as colorTextView: only the first occurrence is underlined, and a
        // missing part leaves the text plain.
        val start = if (underlinedPart.isNullOrEmpty()) -1 else fullText.indexOf(underlinedPart)
        if (start >= 0) {
            spannable.setSpan(UnderlineSpan(), start, start + underlinedPart!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannable
    }

    /**
     * Shows fullText with its part fontPart in the given font.
     */
    @JvmStatic
    fun applyFontTextView(textView: TextView, fullText: String, fontPart: String?, @FontRes fontRes: Int) {
        val spannable = SpannableString(fullText)
        val typeface: Typeface? = ResourcesCompat.getFont(textView.context, fontRes)
        val start = if (fontPart.isNullOrEmpty()) -1 else fullText.indexOf(fontPart)
        // When no typeface is obtained, the text is still set, just without the font span.
        if (start >= 0 && typeface != null) {
            spannable.setSpan(TypefaceSpan(typeface), start, start + fontPart!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannable
    }

    @JvmStatic
    @ColorInt
    fun getTextColorFromStyle(context: Context, @StyleRes styleRes: Int): Int {
        // textColor is the only attribute requested, so it sits at index 0. Black is returned when
        // the style sets no text colour. The finally block recycles the array even if reading
        // fails.
        val array = context.obtainStyledAttributes(styleRes, intArrayOf(android.R.attr.textColor))
        try {
            return array.getColor(0, Color.BLACK)
        } finally {
            array.recycle()
        }
    }

    /**
     * The drawable resource id of that name, or 0.
     */
    @JvmStatic
    @DrawableRes
    fun getDrawableByResourceName(context: Context?, name: String?): Int {
        // getIdentifier also returns 0 when no drawable has that name, so callers must test the
        // result for 0.
        if (context == null || name.isNullOrEmpty()) return 0
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    @JvmStatic
    fun colorCompoundDrawableTopWithColor(context: Context?, @ColorInt color: Int, textView: TextView, mutate: Boolean) {
        val drawables = textView.compoundDrawables
        // compoundDrawables are ordered left, top, right, bottom. Index 1 is the top one, and a
        // view without a top drawable is left unchanged.
        val top = drawables[1] ?: return
        // With mutate false the tint goes on the drawable as loaded, so other users of the same
        // resource may show it too.
        val drawable = if (mutate) top.mutate() else top
        DrawableCompat.setTint(drawable, color)
        // The left, right and bottom drawables are passed back as they were, with only the top
        // replaced by the tinted one.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawable, drawables[2], drawables[3])
    }

    @JvmStatic
    fun colorizeToolbarOverflowButton(toolbar: Toolbar, @ColorInt color: Int) {
        // The icon is mutated before tinting, and a toolbar without an overflow icon is left
        // unchanged.
        toolbar.overflowIcon?.let { DrawableCompat.setTint(it.mutate(), color) }
    }

    /**
     * Unhooks the bottom of the view from its ConstraintLayout parent.
     */
    @JvmStatic
    fun removeBottomConstraint(view: View) {
        // Views whose parent is not a ConstraintLayout are left as they are.
        val params = view.layoutParams as? ConstraintLayout.LayoutParams ?: return
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        params.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        // The params are assigned back so the view lays itself out again with the edited
        // constraints.
        view.layoutParams = params
    }

    /**
     * Hooks the bottom of the view to the top of anchor.
     */
    @JvmStatic
    fun changeBottomTopOfConstraint(view: View, anchor: View) {
        val params = view.layoutParams as? ConstraintLayout.LayoutParams ?: return
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        // The constraint refers to the anchor by its id, so the anchor needs one.
        params.bottomToTop = anchor.id
        view.layoutParams = params
    }

    /**
     * Shows in imageView a blurred capture of view.
     */
    @JvmStatic
    fun blurView(activity: Activity?, view: View?, imageView: ImageView?, radius: Int) {
        // Returns early for missing arguments or a view not yet measured, whose width or height is
        // still 0.
        if (activity == null || view == null || imageView == null || view.width <= 0 || view.height <= 0) return
        val sampling = 4
        // The capture is a quarter of the view's size, plus one pixel per side. A 1080x600 view
        // gives a 271x151 bitmap, and a view narrower than 4 pixels still gets width 1.
        val bitmap = Bitmap.createBitmap(view.width / sampling + 1, view.height / sampling + 1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Scaling the canvas down lets the whole view draw into the small bitmap.
        canvas.scale(1f / sampling, 1f / sampling)
        view.draw(canvas)
        // The radius is clamped to 1..25, so 40 becomes 25 and 0 becomes 1.
        imageView.setImageBitmap(ImageTransformations.boxBlur(bitmap, radius.coerceIn(1, 25)))
        bitmap.recycle()
        imageView.visibility = View.VISIBLE
    }

    /**
     * The package name and version of the WebView implementation, or nulls.
     */
    @JvmStatic
    fun getWebviewInfo(context: Context?): Pair<String?, String?> {
        return try {
            // Any exception while reading the provider gives two nulls, the same as having no
            // provider.
            val info = WebView.getCurrentWebViewPackage()
            Pair(info?.packageName, info?.versionName)
        } catch (e: Exception) {
            Pair(null, null)
        }
    }
}

/**
 * Top-level forms of dpToPx. The Dp overload passes the raw value of the Dp.
 */
fun dpToPx(context: Context?, dp: Float): Int = UIUtils.dpToPx(context, dp)

fun dpToPx(context: Context?, dp: Dp): Int = UIUtils.dpToPx(context, dp.value)

/**
 * LocalDensity makes these callable only from composables; they divide pixels by the current
 * density.
 */
@Composable
fun pxToDp(px: Int): Dp = with(LocalDensity.current) { px.toDp() }

@Composable
fun pxToDp(px: Float): Dp = with(LocalDensity.current) { px.toDp() }

fun closeKeyboard(view: View?) = UIUtils.closeKeyboard(view)

/**
 * The extension passes the view's own context.
 */
fun View.setViewBackground(drawable: Drawable?) = UIUtils.setViewBackground(context, this, drawable)
