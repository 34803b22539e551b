/*
 * Watches web view navigations for links with the app scheme and turns a choices-selected link
 * into a listener callback. The question and answer indexes and the isCorrect flag are read from
 * the query string. The base client's decision is always returned, so this class only observes and
 * never changes how a URL is handled.
 */
package unnamed

import android.net.Uri
import android.webkit.WebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient

class BalthazarQuizDynamicExerciceLinkWebClient(
    private val webviewListener: QuizDynamicExerciceLinkWebviewListener
) : BalthazarWebViewClient(webviewListener) {

    interface QuizDynamicExerciceLinkWebviewListener : BalthazarWebViewClient.WebViewClientListener {
        fun onChoicesPairSelect(questionChoiceSelectedQuestionIndex: Int?, answerChoiceSelectedQuestionIndex: Int?, isCorrect: Boolean)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        when {
            url.startsWith(APP_LINK_SCHEME) -> {
                // The scheme is stripped so the path prefix can be matched.
                val fullUrl = url.substring(APP_LINK_SCHEME.length)

                when {
                    fullUrl.startsWith(QUESTION_CHOICES_PAIR_SELECTED) -> {
                        val uri = Uri.parse(url)

                        val choiceQuestionSelectedQuestionIndex =
                            uri.getQueryParameter("question")?.toIntOrNull()
                        val answerChoiceSelectedQuestionIndex =
                            uri.getQueryParameter("answer")?.toIntOrNull()
                        val isCorrect = uri.getQueryParameter("isCorrect")?.toBoolean() ?: false
                        webviewListener?.onChoicesPairSelect(
                            choiceQuestionSelectedQuestionIndex,
                            answerChoiceSelectedQuestionIndex,
                            isCorrect
                        )
                    }
                }
            }
        }

        return super.shouldOverrideUrlLoading(view, url)
    }

    companion object {
        private const val APP_LINK_SCHEME = "exampleapp://"
        private const val QUESTION_CHOICES_PAIR_SELECTED = "dynamicExerciceLink/choicesSelected?"
    }
}
