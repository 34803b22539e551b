package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate

/**
 * The web view of a multiple-choice question, in a frame: it loads the quiz template and drives it
 * with the template's scripts (validateChoice, flip); the template answers through
 * BalthazarExerciseQuizWebViewClient's native-scheme links.
 */
class BalthazarExerciseQuizWebView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val webView = BalthazarWebView(context).apply {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Transparent, so the quiz background shows through.
        setBackgroundColor(Color.TRANSPARENT)
    }

    init {
        addView(webView)
    }

    /**
     * Set before set(), so the template's links are caught from the first page.
     */
    fun setListener(listener: BalthazarExerciseQuizWebViewClient.ExerciseQuizWebviewListener) {
        webView.webViewClient = BalthazarExerciseQuizWebViewClient(listener)
    }

    /**
     * Loads the question. With shuffleAnswers, the choices are shown in a random order; their
     * choiceIndex still names them in the template's answers.
     */
    fun set(model: ExerciseQuizMustacheItem, shuffleAnswers: Boolean) {
        val data = if (shuffleAnswers) model.copy(choices = model.choices.shuffled()) else model
        webView.loadMustacheTemplate(BalthazarWebViewTemplate.EXERCISE_ITEM_MULTICHOICE, data)
    }

    /**
     * Validates the choices selected so far; the template answers with didValidateAnswer.
     */
    fun validateMultichoiceSelection() {
        webView.evaluateJavascriptCompat("validateChoice()")
    }

    /**
     * Shows or hides the explanation card.
     */
    fun flipExplanationCard() {
        webView.evaluateJavascriptCompat("flip()")
    }
}
