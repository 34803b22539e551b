/*
 * Builds the quiz item's view from a Context: a transparent BalthazarWebView sized width by
 * height, given the quiz web view client wired to the listener and loaded with the multichoice
 * template filled from mustacheData. It is then wrapped as the only child of a FrameLayout of the
 * same size. The effect step depends on the web view sitting at child index 0 when it looks it up.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout

import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate

import kotlin.jvm.internal.Lambda

private class ExerciseItemQuizWebviewLambda(
    private val mustacheData: Any?,
    private val width: Int,
    private val height: Int,
    private val webviewListener: BalthazarExerciseQuizWebViewClient.ExerciseQuizWebviewListener,
) : Lambda<FrameLayout>(1), (Context) -> FrameLayout {
    override fun invoke(context: Context): FrameLayout {
        return BalthazarWebView(context)
            .apply {
                layoutParams = ViewGroup.LayoutParams(width, height)
                webViewClient = BalthazarExerciseQuizWebViewClient(webviewListener)
                setBackgroundColor(Color.TRANSPARENT)
                loadMustacheTemplate(
                    template = BalthazarWebViewTemplate.EXERCISE_ITEM_MULTICHOICE,
                    mustacheData = mustacheData
                )
            }
            .let { webView ->
                FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(width, height)
                    addView(webView)
                }
            }
    }
}
