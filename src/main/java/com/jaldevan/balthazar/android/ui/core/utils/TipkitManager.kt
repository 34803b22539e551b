/*
 * Queues one screen's onboarding tips and shows them one at a time as balloon popups. Each shown
 * tip is recorded in shared preferences so that later sessions skip it. Callers enqueue
 * view-anchored TipkitXML or Compose-backed TipkitCompose tips, then call
 * startTipkitsDisplayForScreen, which shows the queue head. That tip's dismiss callback removes
 * it, saves its id and shows the next one, until the empty queue runs onLastTipkitDismissed. A
 * Compose tip can only show after withTipkitCompose has stored its BalloonWindow in the state made
 * by initTipkitComposeState. The queue and the cached preferences are process-wide state shared by
 * every caller of this object.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.LifecycleOwner

import com.jaldevan.balthazar.android.ui.core.R
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import com.skydoves.balloon.compose.Balloon
import com.skydoves.balloon.compose.BalloonWindow
import com.skydoves.balloon.compose.rememberBalloonBuilder

import java.util.LinkedList

import timber.log.Timber

object TipkitManager {

    /**
     * Set from the first non-null context that reaches getSharedPreferences and kept after that;
     * it stays null until then.
     */
    private var sharedPreferences: SharedPreferences? = null

    /**
     * The head of this FIFO queue is the tip being shown; an entry leaves only when its balloon is
     * dismissed or the queue is reset.
     */
    private val tipkitsQueue = LinkedList<INomadTipkit>()

    fun addTipkitXMLToQueue(tipkit: TipkitXML) {
        // Ids are unique in the queue, so enqueuing the same tip again while it is pending or
        // showing does nothing.
        if (tipkitsQueue.any { it.id() == tipkit.id() }) {
            return
        }

        // The context comes from the anchor view; with no anchor and no cached preferences, the
        // tip counts as not yet displayed and is queued.
        if (!isTipkitAlreadyDisplayed(
                context = tipkit.anchorView?.context,
                tipkitId = tipkit.id()
            ) &&
            !DISABLED_TIPS.contains(tipkit.id())
        ) {
            tipkitsQueue.add(tipkit)
        }
    }

    fun addTipkitComposeToQueue(tipkit: TipkitCompose) {
        if (tipkitsQueue.any { it.id() == tipkit.id() }) {
            return
        }

        // No context is available here, so the displayed check for Compose tips happens only in
        // doShowTipkit.
        if (!DISABLED_TIPS.contains(tipkit.id())) {
            tipkitsQueue.add(tipkit)
        }
    }

    fun startTipkitsDisplayForScreen(
        context: Context,
        lifecycleOwner: LifecycleOwner?,
        delayInMS: Long = 0,
        onLastTipkitDismissed: (() -> Unit)? = null
    ) {
        try {
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread that has one; otherwise the exception is only logged.
            Handler().postDelayed(
                {
                    doConsumeNextTipkitInQueue(
                        context = context,
                        lifecycleOwner = lifecycleOwner,
                        onLastTipkitDismissed = onLastTipkitDismissed
                    )
                },
                delayInMS
            )
        } catch (e: Exception) {
            Timber.e("Error displaying Tip")
        }
    }

    /**
     * Drops pending tips without marking them displayed, so they can be enqueued again; saved
     * records are untouched.
     */
    fun resetTipkitsQueue() {
        tipkitsQueue.clear()
    }

    // Shows the queued tips one after another: each dismissal marks the tip as displayed and shows the next one
    private fun doConsumeNextTipkitInQueue(
        context: Context,
        lifecycleOwner: LifecycleOwner?,
        onLastTipkitDismissed: (() -> Unit)?
    ) {
        try {
            // peek leaves the tip in the queue while it shows, so the duplicate check still
            // rejects it until onDismissed removes it by reference.
            val peekTip = tipkitsQueue.peek()
            if (peekTip != null) {
                Timber.d("next tip to show = ${peekTip.id()}")
                // doShowTipkit may call onDismissed synchronously for skipped tips, so the
                // recursion walks through them in one call stack; three already-shown tips recurse
                // three levels, then onLastTipkitDismissed runs.
                doShowTipkit(
                    context = context,
                    tipkit = peekTip,
                    lifecycleOwner = lifecycleOwner,
                    onDismissed = {
                        tipkitsQueue.remove(peekTip)
                        Timber.d("tip ${peekTip.id()}  dismissed. Remaining in queue = ${tipkitsQueue.map { it.id() }}")
                        saveTipkitDisplayed(
                            context = context,
                            tipkitId = peekTip.id()
                        )
                        doConsumeNextTipkitInQueue(
                            context = context,
                            lifecycleOwner = lifecycleOwner,
                            onLastTipkitDismissed = onLastTipkitDismissed
                        )
                    }
                )
            } else {
                // This also runs at once if the queue was empty when the display started.
                onLastTipkitDismissed?.invoke()
            }
        } catch (e: Exception) {
            Timber.e("Error displaying Tip")
        }
    }

    private fun doShowTipkit(
        context: Context,
        tipkit: INomadTipkit,
        lifecycleOwner: LifecycleOwner?,
        onDismissed: () -> Unit
    ) {
        // Compose tips are first filtered here; the skip path still goes through onDismissed,
        // which rewrites the saved flag and advances the queue.
        if (isTipkitAlreadyDisplayed(
                context = context,
                tipkitId = tipkit.id()
            )
        ) {
            onDismissed()
            return
        }

        when (tipkit) {
            is TipkitXML -> {
                val anchor = tipkit.anchorView
                if (anchor != null) {
                    // An explicit owner wins; otherwise an Activity-like context is used, and the
                    // balloon is tied to that lifecycle.
                    val ownerForBalloon = lifecycleOwner ?: (context as? LifecycleOwner)

                    val balloon = createBalloonForTipkitXML(
                        context = context,
                        lifecycleOwner = ownerForBalloon,
                        tipkit = tipkit
                    )
                    // The listener is attached before showing, so closing through the button, a
                    // tap or the lifecycle all advance the queue.
                    balloon.setOnBalloonDismissListener {
                        onDismissed()
                    }
                    // Posting delays the check until the anchor's next message-queue turn; an
                    // anchor that is not VISIBLE then is skipped and, through onDismissed,
                    // recorded as displayed.
                    anchor.post {
                        try {
                            if (tipkit.anchorView?.visibility == View.VISIBLE) {
                                balloon.showAlignBottom(anchor)
                            } else {
                                onDismissed()
                            }
                        } catch (e: Exception) {
                            Timber.e("Error displaying Tip")
                        }
                    }

                } else {
                    onDismissed()
                }
            }
            is TipkitCompose -> {
                // withTipkitCompose fills this state from onBalloonWindowInitialized; if that
                // composable has not run yet, the window is null and the tip is skipped.
                val balloonWindow =
                    tipkit.tipkitComposeState?.wrappedState as? BalloonWindow
                if (balloonWindow != null) {
                    try {
                        balloonWindow.setOnBalloonDismissListener {
                            onDismissed()
                        }
                        balloonWindow.showAlignBottom()
                    } catch (e: Exception) {
                        Timber.e("Error displaying Tip")
                    }
                } else {
                    onDismissed()
                }
            }
        }
    }

    private fun createBalloonForTipkitXML(context: Context, lifecycleOwner: LifecycleOwner?, tipkit: TipkitXML): Balloon {
        // Tablets get a balloon 40% of the screen width; phones get 90%.
        val widthRatio = if (TabletUtils.isTablet(context)) 0.4f else 0.9f
        val balloon = Balloon.Builder(context)
            .setWidthRatio(widthRatio)
            .setArrowSize(10)
            .setArrowPosition(0.5f)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setArrowColor(Color.BLACK)
            .setHeight(BalloonSizeSpec.WRAP)
            .setMarginHorizontal(8)
            .setElevation(8)
            .setCornerRadius(8f)
            .setBackgroundColorResource(R.color.colorCardBackgroundOpaque)
            .setBalloonAnimation(BalloonAnimation.CIRCULAR)
            .setLifecycleOwner(lifecycleOwner)
            .setLayout(R.layout.layout_tipkit)
            .build()

        // The content is filled after build: the tip layout must contain txt_title, txt_message
        // and icon, while btn_close is optional.
        balloon.getContentView().let { balloonLayout ->
            balloonLayout.findViewById<TextView>(R.id.txt_title).let {
                it.text = tipkit.tipTitle
            }
            balloonLayout.findViewById<TextView>(R.id.txt_message).let {
                it.text = tipkit.tipDescription
            }
            balloonLayout.findViewById<ImageView>(R.id.icon).let {
                it.setImageResource(tipkit.tipImageResId)
            }
            balloonLayout.findViewById<View>(R.id.btn_close)?.let { btnClose ->
                btnClose.setOnClickListener {
                    balloon.dismiss()
                }
            }
            // A tap anywhere on the balloon also dismisses it, which fires the dismiss listener
            // and moves to the next tip.
            balloonLayout.setOnClickListener {
                balloon.dismiss()
            }
        }

        return balloon
    }

    @Composable
    fun withTipkitCompose(
        tipkitCompose: TipkitCompose,
        modifier: Modifier = Modifier,
        composable: @Composable () -> Unit
    ) {
        // The wrapped content is the balloon's anchor; its window reaches the tip state only
        // through onBalloonWindowInitialized, and tapping the row or the close icon dismisses it.
        Balloon(
            modifier = modifier,
            builder = rememberBalloonBuilder {
                setWidthRatio(0.9f)
                setArrowSize(10)
                setArrowPosition(0.5f)
                setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                setArrowColor(Color.BLACK)
                setBackgroundColor(Color.WHITE)
                setBalloonAnimation(BalloonAnimation.CIRCULAR)
                setMarginHorizontal(8)
                setElevation(8)
                setCornerRadius(8f)
                setBackgroundColorResource(R.color.colorCardBackgroundOpaque)
                // Focusable, with dismissal on outside, balloon or overlay taps, so any tap closes
                // the tip and the queue's dismiss listener runs.
                setFocusable(true)
                setDismissWhenTouchOutside(true)
                setDismissWhenClicked(true)
                setDismissWhenOverlayClicked(true)
            },
            onBalloonWindowInitialized = {
                (tipkitCompose.tipkitComposeState as? BalloonWindowWrapper)?.balloonWindow = it
            },
            balloonContent = {
                Row(
                    modifier = Modifier.clickable {
                        (tipkitCompose.tipkitComposeState as? BalloonWindowWrapper)?.balloonWindow?.dismiss()
                    }
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = tipkitCompose.title)
                        Text(text = tipkitCompose.description)
                    }
                    IconButton(
                        onClick = {
                            (tipkitCompose.tipkitComposeState as? BalloonWindowWrapper)?.balloonWindow?.dismiss()
                        }
                    ) {
                        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                    }
                }
            },
            content = {
                Box {
                    composable()
                }
            }
        )
    }

    fun initTipkitComposeState(tipkitComposeState: Any?): ITipkitComposeState {
        // A value that is not a BalloonWindow gives a wrapper with a null window, which
        // withTipkitCompose fills in later.
        return BalloonWindowWrapper(tipkitComposeState as? BalloonWindow)
    }

    fun clearTipkitsDisplayedSaved(context: Context) {
        // Wipes every saved record, so all tips become showable again; the in-memory queue is not
        // changed.
        getSharedPreferences(context)?.edit()?.clear()?.apply()
    }

    private fun saveTipkitDisplayed(context: Context, tipkitId: TipkitID) {
        // The key is the id's name and the value is always true; apply writes asynchronously.
        getSharedPreferences(context)?.edit()?.putBoolean(tipkitId.name, true)?.apply()
    }

    private fun isTipkitAlreadyDisplayed(context: Context?, tipkitId: TipkitID): Boolean {
        // A missing key, or preferences that are not available yet, both read as not displayed.
        return getSharedPreferences(context)?.getBoolean(tipkitId.name, false) ?: false
    }

    private fun getSharedPreferences(context: Context?): SharedPreferences? {
        // Only the first non-null context is used, through its application context; later contexts
        // are ignored once preferences are cached.
        if (sharedPreferences == null) {
            sharedPreferences = context?.applicationContext?.getSharedPreferences("PREFS_TIPKITS", Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }
}
