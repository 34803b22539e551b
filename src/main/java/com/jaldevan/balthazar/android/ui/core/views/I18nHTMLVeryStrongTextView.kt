package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import com.jaldevan.balthazar.android.ui.core.R
import java.util.regex.Pattern

/**
 * Un textview qui applique au texte entre les balises HTML <strong></strong> que l'on peut trouver dans les json
 * une font spécifique (font_black).
 */
open class I18nHTMLVeryStrongTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Null or empty text is passed through untouched.
        if (text == null || text.length <= 0) {
            super.setText(text, type)
            return
        }

        try {

            // On travail à partir d'un string
            val stringValue = text.toString().replace("&lt;", "<").replace("&gt;", ">")

            // On va faire une expression régulière pour récupérer le texte à l'intérieur des balises <strong> </strong>
            val pattern = Pattern.compile("<strong>(.+?)</strong>", Pattern.DOTALL)
            val matcher = pattern.matcher(stringValue)

            // Text without a strong tag makes group(1) throw, so it ends up in the HtmlCompat
            // fallback below.
            matcher.find()
            val searchedString : String = matcher.group(1) ?: ""

            // Every strong tag is stripped, but only the first matched span receives the font.
            val modifiedHtml = stringValue.replace("<strong>", "").replace("</strong>", "")

            // On définit le font
            val spannableString = SpannableString(modifiedHtml)
            val typeface: Typeface? = ResourcesCompat.getFont(context, R.font.font_black)

            // On applique la font sur la portion de texte à l'intérieur des balises <strong>
            val index = stringValue.substring(0, matcher.start(1)).replace("<strong>", "").replace("</strong>", "").length
            if(index>=0 && index+searchedString.length<=modifiedHtml.length)
                spannableString.setSpan(CustomTypefaceSpan(typeface!!), index, index + searchedString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            super.setText(spannableString, type)
        } catch (ex: Exception) {
            // The fallback renders HTML in legacy mode. If that also fails, the raw text is shown.
            try {
                val withoutBracketsHtml = text.toString().replace("&lt;", "<").replace("&gt;", ">")
                super.setText(HtmlCompat.fromHtml(withoutBracketsHtml ,HtmlCompat.FROM_HTML_MODE_LEGACY), type)
            } catch (ex: Exception) {
                super.setText(text, type)
            }
        }
    }
}
