/*
 * Shows a title, an HTML message and a single OK button in the shared dialog_simple layout,
 * rebuilt from its arguments Bundle each time the dialog is created. linkedHtml parses the message
 * once and swaps every URL span for a ClickableSpan that routes the link through navigateTo and
 * then dismisses. LinkMovementMethod on the message view is what lets those spans receive taps.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.R

/**
 * A dialog with an optional title, an HTML message and an OK button. A tapped link opens as a
 * deeplink, in the external web browser when asked, and closes the dialog.
 */
class SimpleHTMLDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val openUrlInExternalWebBrowser = args.getBoolean(ARG_OPEN_URL_IN_EXTERNAL_WEB_BROWSER, false)

        val view = layoutInflater.inflate(R.layout.dialog_simple, null)
        view.findViewById<View>(R.id.btn_support)?.visibility = View.GONE
        view.findViewById<View>(R.id.layout_progressBar)?.visibility = View.GONE
        view.findViewById<View>(R.id.btn_dontask)?.visibility = View.GONE
        // The cancel view is hidden too, so OK is the only button; it just dismisses and reports
        // to no listener.
        view.findViewById<View>(R.id.btn_cancel)?.visibility = View.GONE

        view.findViewById<TextView>(R.id.txt_title)?.apply {
            val title = args.getString(ARG_TITLE)
            text = title
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.txt_message)?.apply {
            // A null HTML argument becomes an empty string, so the message view is left blank but,
            // unlike the title, stays visible.
            text = linkedHtml(args.getString(ARG_HTML_TEXT) ?: "", openUrlInExternalWebBrowser)
            // Without LinkMovementMethod the TextView would not route touches to the
            // ClickableSpans, and tapping a link would do nothing.
            movementMethod = LinkMovementMethod.getInstance()
        }

        val dialog = AlertDialog.Builder(requireContext()).setView(view).create()
        view.findViewById<TextView>(R.id.btn_ok)?.apply {
            text = getString(R.string.common_alert_OkButton_text)
            setOnClickListener { dismissAllowingStateLoss() }
        }
        return dialog
    }

    /**
     * The HTML with each of its links replaced by one that navigates through the app.
     */
    private fun linkedHtml(htmlText: String, openUrlInExternalWebBrowser: Boolean): CharSequence {
        // fromHtml returns a Spanned, and copying it into a SpannableStringBuilder makes its spans
        // replaceable. For a message reading "Read terms" where "terms" is a link, one URL span
        // covers 5..10.
        val spanned = SpannableStringBuilder(HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_COMPACT))
        spanned.getSpans(0, spanned.length, URLSpan::class.java).forEach { urlSpan ->
            val start = spanned.getSpanStart(urlSpan)
            val end = spanned.getSpanEnd(urlSpan)
            // Start, end and flags are read before removeSpan because a removed span no longer
            // reports its position; the replacement reuses them so it covers exactly the same
            // characters.
            val flags = spanned.getSpanFlags(urlSpan)
            spanned.removeSpan(urlSpan)
            spanned.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Each ClickableSpan captures its own urlSpan, so every link keeps its own
                    // URL, while the external-browser choice is the same for all links in the
                    // dialog.
                    navigateTo(NavigableDestination.Deeplink(urlSpan.url, openUrlInExternalWebBrowser))
                    dismissAllowingStateLoss()
                }
            }, start, end, flags)
        }
        return spanned
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_HTML_TEXT = "htmlText"
        private const val ARG_OPEN_URL_IN_EXTERNAL_WEB_BROWSER = "openUrlInExternalWebBrowser"

        @JvmStatic
        fun newInstance(
            title: String?,
            htmlText: String?,
            openUrlInExternalWebBrowser: Boolean = false
        ): SimpleHTMLDialogFragment = SimpleHTMLDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_HTML_TEXT, htmlText)
                putBoolean(ARG_OPEN_URL_IN_EXTERNAL_WEB_BROWSER, openUrlInExternalWebBrowser)
            }
        }
    }
}
