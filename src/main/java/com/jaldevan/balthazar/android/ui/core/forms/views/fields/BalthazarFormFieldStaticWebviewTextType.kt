/*
 * Shows read-only text in a web view as a form field, instead of taking input. Every constructor
 * calls initView, which inflates the layout and caches the web view. After that, setStaticText
 * renders the text through the static-text mustache template using the app's main color, and logs
 * any failure instead of throwing. getValue always returns null and setValue does nothing, so the
 * form gets no value from this field. onLabelLinkClicked opens the single-post screen for the id
 * it receives.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity
import com.jaldevan.balthazar.android.user.model.User
import timber.log.Timber

class BalthazarFormFieldStaticWebviewTextType : FrameLayout, BalthazarFormFieldView,
    StaticTextView {

    /**
     * Assigned by initView, which every constructor calls, so it is set before setStaticText can
     * use it.
     */
    private lateinit var staticTextWebView: BalthazarWebView

    private var currentUser: User? = null

    /**
     * Static text has no user-entered value, so this is always null.
     */
    override fun getValue(): FormFieldValue<*>? = null

    override fun setValue(value: FormFieldValue<*>?) {}

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout and the
        // lookup below finds the web view inside it.
        LayoutInflater.from(context).inflate(R.layout.view_form_field_statictext_webview, this, true)
        staticTextWebView = findViewById(R.id.webview_content)
    }



    fun setStaticText(text : String?, links : List<ContentChild>?) {
        // A null text leaves the web view untouched; nothing is loaded or cleared.
        if (text != null) {
            try {
                // The text is rendered with AppThemeManager's current main color code, so the
                // template output follows the app theme.
                staticTextWebView.loadMustacheTemplate(
                    BalthazarWebViewTemplate.STATIC_TEXT,
                    SimpleMustacheData(
                        null,
                        text,
                        AppThemeManager.mainColorCode
                    )
                )
            } catch (ex: Exception) {
                // A failure here is logged and swallowed, so one bad field does not break the
                // whole form.
                Timber.e(ex, "Error loading content for 'staticText' field !")
            }
        }
    }

    /**
     * Reached through StaticTextView, for example from a LabelLinkClickableSpan tap; a null id is
     * ignored.
     */
    override fun onLabelLinkClicked(postIdToOpen: String?) {
        if (postIdToOpen != null) {
            context.startActivity(SinglePostActivity.getSinglePostStartingIntent(context, postIdToOpen))
        }
    }

    /**
     * Static text never shows an error, so this does nothing.
     */
    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
    }
}
