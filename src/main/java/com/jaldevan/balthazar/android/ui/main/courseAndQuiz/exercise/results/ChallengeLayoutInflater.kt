/*
 * Stateless view factory that inflates the challenge details layout from the given context with no
 * parent, for embedding in Compose.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.jaldevan.balthazar.android.R

internal object ChallengeLayoutInflater : (Context) -> View? {

    override fun invoke(context: Context): View? {
        return LayoutInflater.from(context).inflate(R.layout.layout_challenge_details, null)
    }
}
