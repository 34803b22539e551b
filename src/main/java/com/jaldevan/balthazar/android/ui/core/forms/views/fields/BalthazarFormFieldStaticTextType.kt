/*
 * A form field that shows read-only rich text and holds no form value. setStaticText removes the
 * element wrapping each image from the HTML, renders the result to spans with images loaded
 * through PicassoHtmlImageGetter, and passes them to FormFieldUtils with the links and the current
 * user. Link taps come back through onLabelLinkClicked, which opens a single-post screen. setValue
 * and setErrorState do nothing and getValue always returns null.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.webview.PicassoHtmlImageGetter
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity
import com.jaldevan.balthazar.android.user.model.User
import org.jsoup.Jsoup
import org.jsoup.parser.Parser
import timber.log.Timber

class BalthazarFormFieldStaticTextType : FrameLayout, BalthazarFormFieldView, StaticTextView {

    private lateinit var staticTextTextView: TextView
    /**
     * Read on each setStaticText, so it only affects text set after setCurrentUser.
     */
    private var currentUser: User? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_form_field_statictext, this, true)
        staticTextTextView = findViewById(R.id.form_field_statictext_textview)
    }

    fun setStaticText(text: String?, links: List<ContentChild>?) {
        // Null text clears the view and skips all parsing.
        if (text == null) {
            staticTextTextView.text = text
            return
        }

        var content: String = text
        try {
            try {
                // The XML parser keeps the markup as given, without adding html or body wrappers.
                val doc = Jsoup.parse(content, "", Parser.xmlParser())
                val imgs = doc.select("img")
                val parents = imgs.mapNotNull { it.parent() }
                // Each image's parent element is unwrapped, so "<p><img/></p>" becomes "<img/>";
                // top-level images have the document as parent, whose parentNode is null, so it is
                // skipped.
                for (parent in parents) {
                    if (parent.parentNode() != null) parent.unwrap()
                }
                content = doc.html()
            }
            catch (e : Exception) {
                // On a parse failure the original text is rendered unchanged.
                Timber.e(e, "Error parsing HTML content")
            }
            val imgGetter = PicassoHtmlImageGetter(staticTextTextView)
            // From API 24 the compact mode is used, which separates block elements with single
            // line breaks.
            val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT, imgGetter, null)
            else
                Html.fromHtml(content, imgGetter, null)
            // Null entries in links are dropped before building the spannable.
            staticTextTextView.text = FormFieldUtils.createStaticTextSpannable(spanned, this, links?.filterNotNull() ?: emptyList(), currentUser)
        }
        catch (e : Exception) {
            // Any rendering failure is only logged, leaving the previous text on screen.
            Timber.e(e, "Error loading content for 'staticText' field !")
        }
    }

    override fun onLabelLinkClicked(postIdToOpen: String?) {
        // A null post id is ignored.
        postIdToOpen?.let { postId ->
            context.startActivity(SinglePostActivity.getSinglePostStartingIntent(context, postId))
        }
    }

    override fun setValue(value: FormFieldValue<*>?) {
        // No-op.
    }

    override fun getValue(): FormFieldValue<*>? {
        return null
    }

    fun setCurrentUser(currentUser: User?) {
        this.currentUser = currentUser
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        // no-op
    }

}
