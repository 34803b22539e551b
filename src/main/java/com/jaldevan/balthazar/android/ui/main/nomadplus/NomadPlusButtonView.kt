/*
 * A button that offers a paid plan on quiz result screens. The setup methods map either a result
 * mention or a star count to a placement and a label. If no label comes back, the button is
 * hidden. Otherwise the button shows the label and, when tapped, opens a paywall. The paywall is
 * chosen by product id when one is given, else by the placement. The background is built once at
 * construction, and each setup call replaces the text, the click listener and the visibility.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.CustomIconCenteredTextView
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsMention
import com.jaldevan.testsdefrancaisv2.R

/**
 * Every constructor runs initView, so the background is in place whichever way the view is
 * inflated or created.
 */
class NomadPlusButtonView : CustomIconCenteredTextView, ThemedView {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    /**
     * Builds a two-state background: a grey shape when the view is disabled, and a tinted shape in
     * every other state. The context check means nothing is set when context is null.
     */
    private fun initView() {
        context?.let {
            // mutate() gives this drawable its own state, so tinting it does not recolour other
            // users of the same drawable resource.
            val buttonDrawable = ContextCompat.getDrawable(it, R.drawable.orange_radius_8dp)?.mutate()?.apply {
                DrawableCompat.setTint(this, getViewColor())
            }

            // StateListDrawable picks the first entry whose states match. The empty state array
            // matches everything, so it must come after the disabled entry, or the disabled look
            // would never show.
            val stateListDrawable = StateListDrawable().apply {
                addState(intArrayOf(-android.R.attr.state_enabled), ContextCompat.getDrawable(it, R.drawable.pinkish_grey_radius_22dp))
                addState(intArrayOf(), buttonDrawable)
            }

            UIUtils.setViewBackground(it, this, stateListDrawable)
        }
    }

    /**
     * Each known mention gives both a placement and a label, for example RETAKE gives
     * QUIZ_RESULT_1 and the _1_ label. A null or unlisted mention gives no label, and the button
     * is hidden.
     */
    fun setupForQuizMention(mention: ExerciseResultsMention?, productId: String?, asParentInChildLibraryBook: Boolean) {
        var placement: PurchasePlacement? = null
        val text = when(mention) {
            ExerciseResultsMention.REPEAT_A_YEAR -> {
                placement = PurchasePlacement.QUIZ_RESULT_0
                getLabel(context, R.string.courseAndQuiz_quizResult_nomadplusbutton_0_text)
            }
            ExerciseResultsMention.RETAKE -> {
                placement = PurchasePlacement.QUIZ_RESULT_1
                getLabel(context, R.string.courseAndQuiz_quizResult_nomadplusbutton_1_text)
            }
            ExerciseResultsMention.GOOD_ENOUGH -> {
                placement = PurchasePlacement.QUIZ_RESULT_2
                getLabel(context, R.string.courseAndQuiz_quizResult_nomadplusbutton_2_text)
            }
            ExerciseResultsMention.WELL -> {
                placement = PurchasePlacement.QUIZ_RESULT_3
                getLabel(context, R.string.courseAndQuiz_quizResult_nomadplusbutton_3_text)
            }
            ExerciseResultsMention.VERY_WELL -> {
                placement = PurchasePlacement.QUIZ_RESULT_4
                getLabel(context, R.string.courseAndQuiz_quizResult_nomadplusbutton_4_text)
            }
            ExerciseResultsMention.PERFECT -> {
                placement = PurchasePlacement.QUIZ_RESULT_5
                getLabel(context, R.string.courseAndQuiz_quizResult_nomadplusbutton_5_text)
            }
            else -> null
        }

        // An empty label hides the button just as a null one does. In that branch the old text and
        // click listener are left as they were.
        if (text.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            this.text = text
            // productId takes precedence over the placement. Whenever this listener is set, the
            // mention was one of the listed cases, so placement holds a value by then.
            setOnClickListener {
                if (productId != null) {
                    navigateTo(context, NavigableDestination.NomadPlusPaywallForProduct(productId))
                } else {
                    navigateTo(context, NavigableDestination.NomadPlusPaywallForPlacement(placement, placement?.analyticsSource))
                }
            }
            // Setting VISIBLE again lets a reused view come back after an earlier call hid it.
            visibility = View.VISIBLE
        }
    }

    /**
     * Works the same way as setupForQuizMention, but keyed on a star count from 0 to 5. For
     * example, stars = 3 gives QUIZ_INTERMEDIATE_RESULT_3 and its label, while stars = 6 or null
     * hides the button.
     */
    fun setupForQuizIntermediate(stars: Int?, productId: String?, asParentInChildLibraryBook: Boolean) {
        var placement: PurchasePlacement? = null
        val text = when(stars) {
            0 -> {
                placement = PurchasePlacement.QUIZ_INTERMEDIATE_RESULT_0
                getLabel(context, R.string.courseAndQuiz_quizResult_nomadplusbutton_intermediate_0_text)
            }
            1 -> {
                placement = PurchasePlacement.QUIZ_INTERMEDIATE_RESULT_1
                getLabel(context, R.string.courseAndQuiz_quizResult_nomadplusbutton_intermediate_1_text)
            }
            2 -> {
                placement = PurchasePlacement.QUIZ_INTERMEDIATE_RESULT_2
                getLabel(context, R.string.courseAndQuiz_quizResult_nomadplusbutton_intermediate_2_text)
            }
            3 -> {
                placement = PurchasePlacement.QUIZ_INTERMEDIATE_RESULT_3
                getLabel(context, R.string.courseAndQuiz_quizResult_nomadplusbutton_intermediate_3_text)
            }
            4 -> {
                placement = PurchasePlacement.QUIZ_INTERMEDIATE_RESULT_4
                getLabel(context, R.string.courseAndQuiz_quizResult_nomadplusbutton_intermediate_4_text)
            }
            5 -> {
                placement = PurchasePlacement.QUIZ_INTERMEDIATE_RESULT_5
                getLabel(context, R.string.courseAndQuiz_quizResult_nomadplusbutton_intermediate_5_text)
            }
            else -> null
        }
        // The text is assigned before the check, so a hidden button's text is cleared to the null
        // or empty label.
        this.text = text
        if (text.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            setOnClickListener {
                if (productId != null) {
                    navigateTo(context, NavigableDestination.NomadPlusPaywallForProduct(productId))
                } else if (placement != null) {
                    navigateTo(context, NavigableDestination.NomadPlusPaywallForPlacement(placement, placement.analyticsSource))
                }
            }
            visibility = View.VISIBLE
        }
    }

}
