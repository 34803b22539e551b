/*
 * Turns sponsor, event, job and My Future navigation destinations into fragments or activity
 * intents, returning null when it cannot serve a destination. Several branches are gated by remote
 * feature flags read through a user session manager, which is fetched lazily from ServiceProvider.
 * getStartingIntent can call itself: a content section with a PDF is re-resolved as a
 * SponsorInfoContentPDF destination. For MyFuture it switches the bottom tab of a MainActivity as
 * a side effect instead of building an intent. Composable building does nothing, and activity
 * results go to the interface default.
 */
package com.jaldevan.balthazar.android.app.navigation.features

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoType
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.balthazar.android.ui.main.events.details.EventDetailsActivity
import com.jaldevan.balthazar.android.ui.main.events.list.EventsListActivity
import com.jaldevan.balthazar.android.ui.main.jobs.JobContentActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentActivity
import com.jaldevan.balthazar.android.ui.main.partners.list.contacted.SponsorInfoContactedListActivity
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureBoxActivity
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureFragment
import com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.SchoolBasketActivity
import com.jaldevan.balthazar.android.ui.main.webview.WebviewFullScreenActivity
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object BusinessNavigationProvider : INavigationProvider {

    /**
     * Lazy, so the service lookup runs on the first flag check rather than when the object is
     * created. The `as` cast throws ClassCastException if the registered service is not a
     * UserSessionManager.
     */
    private val userSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }

    /**
     * The MY_FUTURE flag gates the My Future fragment, the school basket, the events agenda, My
     * Future box content and the MainActivity tab switch.
     */
    private fun isMyFutureEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.MY_FUTURE)
    }

    override fun getFragment(destination: NavigableDestination): Fragment? {
        // Only MyFuture can yield a fragment here. When its flag is off, that branch does not
        // return and control falls to the final null.
        when (destination) {
            is NavigableDestination.MyFuture -> {
                if (isMyFutureEnabled()) {
                    return MyFutureFragment.newInstance(destination.title)
                }
            }
            else -> return null
        }

        return null
    }

    override fun getStartingIntent(context: Context, destination: NavigableDestination): Intent? {
        // Branches that only return inside an if fall through to the null at the end when their
        // condition fails.
        when (destination) {
            NavigableDestination.SchoolBasket -> {
                // Both flags must be on. With MY_FUTURE off, SCHOOL_BASKET is not read, because &&
                // stops at the first false.
                if (isMyFutureEnabled() && userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.SCHOOL_BASKET)) {
                    return SchoolBasketActivity.getStartingIntent(context)
                }
            }
            NavigableDestination.EventsAgenda -> {
                if (isMyFutureEnabled()) {
                    return EventsListActivity.getStartingIntent(context)
                }
            }
            is NavigableDestination.EventDetails -> {
                return EventDetailsActivity.getStartingIntent(context, destination.eventId, destination.sponsorInfoColor)
            }
            is NavigableDestination.EventsListForSponsorInfo -> {
                return EventsListActivity.getStartingIntentForSponsorInfo(context, destination.sponsorInfoId, destination.sponsorInfoColor)
            }
            is NavigableDestination.MyFuture -> {
                // Produces no intent, so the caller gets null even when the tab is switched. If
                // the context is not a MainActivity, nothing happens at all.
                if (context is MainActivity && isMyFutureEnabled()) {
                    context.selectMainBottomTab(ContentType.PARTNERS)
                }
            }
            is NavigableDestination.MyFutureBoxContent -> {
                // A null box or a disabled flag falls through to null.
                if (destination.myFutureBox != null && isMyFutureEnabled()) {
                    return MyFutureBoxActivity.getStartingIntent(context, destination.myFutureBox)
                }
            }
            is NavigableDestination.SponsorInfoPageById -> {
                return SponsorInfoActivity.getStartingIntent(context, destination.sponsorInfoId)
            }
            is NavigableDestination.SponsorInfoPage -> {
                return SponsorInfoActivity.getStartingIntent(context, destination.sponsorInfoId,
                    destination.sponsorInfo, destination.sponsorInfoColor)
            }
            is NavigableDestination.SponsorInfoQuiz -> {
                return ExerciseActivity.getStartingIntent(context, ExerciseScreenParams(
                    ExerciseMode.SPONSORINFO,
                    exerciseId = destination.quizId,
                    sponsorInfoId = destination.sponsorInfoId,
                    sponsorInfoColorCode = destination.sponsorInfoColor))
            }
            is NavigableDestination.SponsorInfoContentSection -> {
                // orEmpty makes a null mediaPDF count as empty, so only a non-empty PDF path takes
                // the recursive route. That route lands in the SponsorInfoContentPDF branch below,
                // carrying the sponsor's display color.
                if (destination.sponsorContent.mediaPDF.orEmpty().isNotEmpty()) {
                    return getStartingIntent(context, NavigableDestination.SponsorInfoContentPDF(destination.sponsorContent,
                        destination.sponsorInfo?.sponsorInfo?.displayColor))
                } else {
                    // If sponsorInfo or its inner sponsorInfo is null, the safe-call chain gives
                    // null. That is not equal to SPECIAL_OPS, so the sponsor page branch is used.
                    return if (SponsorInfoType.SPECIAL_OPS == destination.sponsorInfo?.sponsorInfo?.sponsorInfoType) {
                        SponsorInfoContentActivity.getStartingIntent(
                            context = context,
                            sponsorInfo = destination.sponsorInfo,
                            sponsorInfoContent = destination.sponsorContent
                        )
                    } else {
                        SponsorInfoActivity.getStartingIntent(
                            context = context,
                            sponsorInfoId = destination.sponsorInfo?.sponsorInfo?.id,
                            sponsorInfo = destination.sponsorInfo,
                            selectedContentPosition = destination.sponsorInfo?.sponsorInfo?.contents?.indexOfFirst { it.id == destination.sponsorContent.id }
                        )
                    }
                }
            }
            is NavigableDestination.SponsorInfoJobContent -> {
                return JobContentActivity.getStartingIntent(context, destination.sponsorInfoContent, destination.sponsorInfoColor)
            }
            is NavigableDestination.SponsorInfoContentPDF -> {
                // Takes the parent sponsor from the content itself, not from the destination.
                return PDFViewerActivity.getStartingIntentForSponsorInfoContent(context, destination.sponsorContent.parentSponsorInfo,
                    destination.sponsorContent.mediaPDF, destination.sponsorContent.title, destination.sponsorInfoColor)
            }
            is NavigableDestination.SponsorInfoContactedList -> {
                return SponsorInfoContactedListActivity.getStartingIntent(context)
            }
            is NavigableDestination.EditUserDataForLeadConfirmation -> {
                return LoginActivity.getEditLeadUserInformationIntent(context, destination.source)
            }
            is NavigableDestination.SponsorInfoUrlInFullScreenWebview -> {
                // A null URL yields a null intent instead of opening the webview.
                return destination.sponsorInfoUrl?.let {
                    WebviewFullScreenActivity.getStartingIntent(context, it, destination.sponsorInfoTitle)
                }
            }
            else -> return null
        }

        return null
    }

    @Composable
    override fun buildComposable(destination: NavigableDestination, modifier: Modifier) {

    }

    /**
     * Passes the result straight to the interface's default handling, adding nothing of its own.
     */
    override fun handleActivityResult(context: Context?, result: ActivityResult) {
        super.handleActivityResult(context, result)
    }

}
