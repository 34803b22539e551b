package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

import android.net.Uri
import android.webkit.WebView

import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient

class BalthazarExerciseQuizWebViewClient(private val listener: ExerciseQuizWebviewListener) : BalthazarWebViewClient(listener) {

    companion object {
        private const val NATIVE_SCHEME_HREF = "jaldevan://"
        private const val QUESTION_EXPLANATION_APPEARED = "question/explanationDidAppear"
        private const val QUESTION_EXPLANATION_DISAPPEARED = "question/explanationDidDisappear"
        /**
         * The trailing "?" means this prefix matches only when a query string follows the path.
         */
        private const val QUESTION_ANSWER_VALIDATED = "question/didValidateAnswer?"
        private const val QUESTION_CHOICE_SELECTION_CHANGED = "question/choiceSelectionChanged?"
        private const val QUERY_PARAM_IS_CORRECT = "isCorrect"
        private const val QUERY_PARAM_INDEXES = "indexes"
    }

    interface ExerciseQuizWebviewListener : WebViewClientListener {
        fun onAnswerValidated(isCorrect: Boolean, selectedIndexes: List<Int>)
        fun onExplanationVisibilityToggled(isShowing: Boolean)
        fun onChoiceSelectionChanged(selectedIndexes: List<Int>)
    }

    // Forwards the quiz template's native-scheme callbacks to the listener
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith(NATIVE_SCHEME_HREF)) {
            val contentUri = url.substring(NATIVE_SCHEME_HREF.length)
            if (contentUri.startsWith(QUESTION_EXPLANATION_APPEARED)) {
                listener.onExplanationVisibilityToggled(true)
            } else if (contentUri.startsWith(QUESTION_EXPLANATION_DISAPPEARED)) {
                listener.onExplanationVisibilityToggled(false)
            } else if (contentUri.startsWith(QUESTION_ANSWER_VALIDATED)) {
                val uri = Uri.parse(url)
                // A missing isCorrect value, or any value other than "true" in any letter case,
                // becomes false through toBoolean.
                val isCorrect = uri.getQueryParameter(QUERY_PARAM_IS_CORRECT)
                val indexes = uri.getQueryParameter(QUERY_PARAM_INDEXES)
                listener.onAnswerValidated(isCorrect.toBoolean(), indexes.toSelectedIndexes())
            } else if (contentUri.startsWith(QUESTION_CHOICE_SELECTION_CHANGED)) {
                val uri = Uri.parse(url)
                val indexes = uri.getQueryParameter(QUERY_PARAM_INDEXES)
                listener.onChoiceSelectionChanged(indexes.toSelectedIndexes())
            }
        }
        // The return value comes from the base class, so whether a native-scheme URL still loads
        // is decided there.
        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Parses a comma list such as "0,2,x" into [0, 2]. Null or empty gives an empty list, and an
     * entry that toInt rejects is dropped rather than failing the whole list, so "0, 2" gives [0]
     * because of the space.
     */
    private fun String?.toSelectedIndexes(): List<Int> {
        return if (this.isNullOrEmpty()) {
            emptyList()
        } else {
            split(",")
                .mapNotNull { indexString ->
                    try {
                        indexString.toInt()
                    } catch (exception: Exception) {
                        null
                    }
                }
        }

    }
}
