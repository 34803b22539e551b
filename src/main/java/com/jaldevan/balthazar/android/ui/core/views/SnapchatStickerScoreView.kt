/*
 * Shows a quiz result sticker. Each constructor inflates the layout and tints its background, then
 * init fills in the title, the score text, and a mention string and icon chosen from the score.
 * Both lists are read with the same bucket index, so their orders must stay aligned.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.databinding.ViewSnapchatStickerBinding
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedView
import kotlin.math.roundToInt

class SnapchatStickerScoreView : ConstraintLayout, ThemedView {

    // UI members
    private lateinit var binding: ViewSnapchatStickerBinding
    /**
     * Mention texts ordered from the lowest score bucket to the highest, matching iconList
     * position for position.
     */
    private val mentionList: List<Int> = listOf(
        R.string.courseAndQuiz_quizResult_snap_sticker_mention_1_text,
        R.string.courseAndQuiz_quizResult_snap_sticker_mention_2_text,
        R.string.courseAndQuiz_quizResult_snap_sticker_mention_3_text,
        R.string.courseAndQuiz_quizResult_snap_sticker_mention_4_text,
    )
    /**
     * Icons for the same four buckets in the same order as mentionList; their resource names carry
     * each bucket's range on a twenty-point scale.
     */
    private val iconList: List<Int> = listOf(
        com.jaldevan.balthazar.android.R.drawable.ic_snapchat_sticker_0_9,
        com.jaldevan.balthazar.android.R.drawable.ic_snapchat_sticker_10_13,
        com.jaldevan.balthazar.android.R.drawable.ic_snapchat_sticker_14_16,
        com.jaldevan.balthazar.android.R.drawable.ic_snapchat_sticker_17_20,
    )

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    /**
     * Called from every constructor, so binding is always set before init can run.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {

        // Clear views
        removeAllViews()

        // Inflate
        binding = ViewSnapchatStickerBinding.inflate(LayoutInflater.from(context), this)

        // Set default background colors
        ImageViewCompat.setImageTintList(binding.backgroundImage, getViewColorStateList())
    }

    /**
     * Must be called after construction to show a result; scorePercent is read on a 0–100 scale.
     */
    fun init(quizName: String, scorePercent: Float) {
        // Set quiz name
        binding.txtTitle.text = "${getLabel(context, R.string.common_quiz)} $quizName"

        // Set quiz score
        val scoreOnFive: Int = (scorePercent / 5).roundToInt()
        // The displayed text is formatted from the raw percent, while the bucket below uses the
        // rounded twenty-point value; a NaN percent makes roundToInt above throw.
        binding.txtScore.text = FlavorUtils.getDisplayScore(scorePercent)

        // Set correct mention
        val index = when {
            // Example: 85 percent gives 17 and index 3; 70 gives 14 and index 2; 50 gives 10 and
            // index 1; 45 gives 9 and index 0. Negative values also fall to index 0.
            scoreOnFive > 16 -> 3
            scoreOnFive > 13 -> 2
            scoreOnFive > 9 -> 1
            else -> 0
        }
        // The same index picks both the mention and the icon.
        binding.txtMention.text = context.getString(mentionList[index])

        // Set correct icon
        binding.icon.setImageResource(iconList[index])
    }
}
