/*
 * Runs as an update step on the FrameLayout that hosts the quiz web view. Each flag set in the
 * shared Compose state triggers one JavaScript call on the first child, validateChoice() or
 * flip(), provided that child is a BalthazarWebView.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

import android.widget.FrameLayout

import androidx.compose.runtime.MutableState

import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView

import kotlin.jvm.internal.Lambda

private class ExerciseItemQuizWebviewEffectLambda(
    private val injectValidateMultichoiceSelection: MutableState<Boolean>,
    private val injectFlipExplanation: MutableState<Boolean>,
) : Lambda<Unit>(1), (FrameLayout) -> Unit {
    override fun invoke(frameLayout: FrameLayout) {
        if (injectValidateMultichoiceSelection.value) {
            (frameLayout.getChildAt(0) as? BalthazarWebView)?.evaluateJavascriptCompat(
                "validateChoice()"
            )
            // Clearing the flag stops the call from repeating on the next update; the flag is
            // cleared even when the child is not a web view.
            injectValidateMultichoiceSelection.value = false
        }
        if (injectFlipExplanation.value) {
            (frameLayout.getChildAt(0) as? BalthazarWebView)?.evaluateJavascriptCompat(
                "flip()"
            )
            injectFlipExplanation.value = false
        }
    }
}
