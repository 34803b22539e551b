/*
 * Turns each NavigableDestination into a way to reach that screen. It can hand back an Intent,
 * build a Fragment or render a composable, and some destinations are handled on the spot.
 * getStartingIntent returns an Intent for the caller to start, or null when there is nothing to
 * open or when it has already acted itself by starting an activity, showing a dialog or switching
 * the MainActivity tab in place. Paid content first gets a ContentLockStatus from
 * ContentLockedManager, with a sub-chapter resolved to its parent category, and then goes through
 * checkContentLockedIsFirstTry, which can hold the launch behind a first-try confirmation dialog.
 * The services used come lazily from ServiceProvider and live in this singleton for the rest of
 * the process. handleActivityResult is the return path: it reads an end-of-exercise HTML message
 * from a finished activity's result and shows it in a popin.
 */
package com.jaldevan.balthazar.android.app.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.SimpleFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleHTMLDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedFirstTryDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent.ExerciseAsParentDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.form.ExternalAppFormActivity
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.authToken.AuthTokenFromDeeplinkActivity
import com.jaldevan.balthazar.android.ui.login.profiling.ForceRefreshProfilingByStepActivity
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.about.AboutActivity
import com.jaldevan.balthazar.android.ui.main.about.AboutFragment
import com.jaldevan.balthazar.android.ui.main.adventure.AdventureActivity
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.AnnalsCorrectionDetailsActivity
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerActivity
import com.jaldevan.balthazar.android.ui.main.annals.locked.PostPDFLockedActivity
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingStatsDetailsActivity
import com.jaldevan.balthazar.android.ui.main.coaching.HomeHybridFragment
import com.jaldevan.balthazar.android.ui.main.coaching.results.CoachingResultsSubScreenForMember
import com.jaldevan.balthazar.android.ui.main.coaching.results.CoachingStatsAndResultsActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.TabletCourseAndQuizFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2Activity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list.DisciplineChaptersListActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.video.PostVideoOnDemandActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.random.ExerciseRandomDisabledDialogFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsActivity
import com.jaldevan.balthazar.android.ui.main.family.FamilyActivity
import com.jaldevan.balthazar.android.ui.main.family.placeholder.FamilyCreatePlaceholderByStepActivity
import com.jaldevan.balthazar.android.ui.main.favorites.FavoritesFragment
import com.jaldevan.balthazar.android.ui.main.foryou.ForYouFragment
import com.jaldevan.balthazar.android.ui.main.foryou.planning.detail.PlanningDetailActivity
import com.jaldevan.balthazar.android.ui.main.foryou.planning.selection.PlanningSelectionActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusVoucherDialogActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent.ChildSendEmailToParentActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.subscriptionDetails.NomadPlusSubscriptionDetailsActivity
import com.jaldevan.balthazar.android.ui.main.practice.PracticeActivity
import com.jaldevan.balthazar.android.ui.main.practice.list.PracticeListActivity
import com.jaldevan.balthazar.android.ui.main.practice.quiz.QuizDynamicExerciceLinkActivity
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.DimensionTestResultsActivity
import com.jaldevan.balthazar.android.ui.main.results.mixed.pager.SimplePagerResultFragment
import com.jaldevan.balthazar.android.ui.main.survey.SurveyListActivity
import com.jaldevan.balthazar.android.ui.main.survey.SurveyResultsActivity
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity
import com.jaldevan.balthazar.android.ui.main.webview.WebviewFullScreenActivity
import com.jaldevan.balthazar.android.ui.oral.video.record.VideoRecordingActivity
import com.jaldevan.balthazar.android.ui.oral.video.record.VideoRecordingTutoActivity
import com.jaldevan.balthazar.android.ui.oral.video.review.VideoAutoReviewActivity
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity
import com.jaldevan.balthazar.android.ui.profile.UserProfileActivity
import com.jaldevan.balthazar.android.ui.profile.edit.AvatarPickerFragment
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserActivity
import com.jaldevan.balthazar.android.ui.profile.menu.MyAccountActivity
import com.jaldevan.balthazar.android.ui.profile.menu.MyAccountFragment
import com.jaldevan.balthazar.android.ui.search.SearchActivity
import com.jaldevan.balthazar.android.ui.settings.UserPreferencesActivity
import com.jaldevan.balthazar.android.ui.timebomb.TimebombActivity
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.testsdefrancaisv2.R
import timber.log.Timber

/**
 * A Kotlin object, so one instance serves every caller, and the cached service references below
 * are shared by all of them.
 */
object CoreNavigationProvider : INavigationProvider {

    /**
     * Each service is resolved through ServiceProvider by lazy, so ServiceProvider is only asked
     * for it on first use, not when the object is created, and that same reference is then reused.
     */
    private val userSessionManager: UserSessionManager by lazy { ServiceProvider.userSessionManager }
    private val libraryService: LibraryService by lazy { ServiceProvider.libraryService }
    private val libraryBookContentService: ILibraryBookContentDatasource by lazy { ServiceProvider.libraryBookContentService }
    private val exerciseProgressionService: ExerciseProgressionsService by lazy { ServiceProvider.exerciseProgressionService }
    /**
     * Internal rather than private, so other code in the same module can reach the manager that
     * decides lock statuses for courses, exercises, PDFs and practice content.
     */
    internal val contentLockedManager: ContentLockedManager by lazy { ServiceProvider.contentLockedManager }
    /**
     * Family is an optional feature, so this can be null. When it is null, every call below made
     * through familyService?. yields null, and the family-capacity check then fails.
     */
    private val familyService: IFamilyService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.FAMILY) as IFamilyService?
    }

    /**
     * Resolves a destination by checking the when branches in order, where the first match wins.
     * Subtype checks use is and singleton destinations use ==. The result is either an Intent the
     * caller must start or null. Null means one of three things: the navigation already happened
     * here (an external launch, a dialog, a tab switch, or an activity started and the current one
     * finished), there is nothing to open because a required field was null, or the destination
     * matches no branch. Some branches call this method again with a substitute destination.
     */
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    override fun getStartingIntent(context: Context, destination: NavigableDestination): Intent? {
        return when {
            // IntentUtils starts the URL launch itself, in the app or in an external browser as
            // the flag asks, so this branch returns null and no second launch happens.
            destination is NavigableDestination.Deeplink -> {
                IntentUtils.launchUrl(
                    context = context,
                    rawUrl = destination.url,
                    openInExternalWebBrowser = destination.openInUrlExternalWebBrowser
                )
                null
            }
            destination is NavigableDestination.WebviewDialog -> {
                WebviewDialogActivity.getStartingIntent(context = context, url = destination.url)
            }
            // The sponsor redirect is done entirely by SponsorsUtils from the ad data, so there is
            // no Intent to return.
            destination is NavigableDestination.AdClick -> {
                SponsorsUtils.onAdRedirect(
                    context = context,
                    customAd = destination.customAd,
                )
                null
            }
            // The business service is looked up only now, as an optional feature, and may be null.
            // When customerCategory is null, the sponsor id, web link and colour are all passed as
            // null.
            destination is NavigableDestination.CustomerBanner -> {
                SponsorsUtils.onCustomerSponsorInfoRedirect(
                    context = context,
                    businessService = ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?,
                    customerSponsorInfoId = destination.customerCategory?.customerSponsorInfoId,
                    customerWebLink = destination.customerCategory?.customerWebLink,
                    customerColor = destination.customerCategory?.customerColor
                )
                null
            }
            // Only a BaseActivity can show the share dialog, so any other context does nothing.
            // contentInfos is spread into the varargs options, and a null list becomes an empty
            // array, so the call is still valid.
            destination is NavigableDestination.Sharing -> {
                (context as? BaseActivity)?.displayShareDialog(
                    sharingTypeData = destination.sharingType,
                    id = destination.contentId,
                    appEventToPropagate = destination.onDoneAppEvent,
                    options = *(destination.contentInfos?.toTypedArray() ?: arrayOf())
                )
                null
            }
            // The file share intent is launched inside IntentUtils, so null is returned here.
            destination is NavigableDestination.SharingFile -> {
                IntentUtils.launchFileShareIntent(
                    context = context,
                    filePublicName = destination.filePublicName,
                    mimeType = destination.mimeType,
                    pdfFile = destination.file
                )
                null
            }
            destination is NavigableDestination.Search -> {
                SearchActivity.getStartingIntent(context = context)
            }
            // Matched with == because SupportEmail is a single object, not a class with fields.
            destination == NavigableDestination.SupportEmail -> {
                IntentUtils.createEmailSupportIntent(context = context)
            }
            // The email body is filled from one format string in this order: item title, exercise
            // title, chapter title, discipline title, library book title. The user infos travel as
            // a separate text.
            destination is NavigableDestination.ReportErrorEmail -> {
                IntentUtils.createReportContentEmailIntent(
                    context = context,
                    contentText = context.getLabel(
                        R.string.errorReporting_email_quiz_text,
                        destination.exerciseItemTitle,
                        destination.exerciseTitle,
                        destination.chapterTitle,
                        destination.disciplineTitle,
                        destination.libraryBookTitle
                    ),
                    userInfoText = destination.userInfos
                )
            }
            // A destination without its own background colour falls back to the colour code
            // AppThemeManager gives for this context.
            destination is NavigableDestination.ImageFullScreen -> {
                PhotoViewerActivity.getStartingIntent(
                    context = context,
                    url = destination.url,
                    customBackgroundColorCode = destination.customBackgroundColorCode
                        ?: AppThemeManager.getColorCodeForContext(context)
                )
            }
            // A non-null progress takes precedence: the dialog shows that progress and show is
            // ignored. Only without a progress does show toggle the dialog on or off. Either way
            // only a BaseActivity is affected, and nothing is started.
            destination is NavigableDestination.SynchronizationDialog -> {
                (context as? BaseActivity)?.let {
                    if (destination.progress != null) {
                        it.displaySynchronizationDialogProgress(destination.progress)
                    } else {
                        it.toggleSynchronizationDialog(display = destination.show)
                    }
                }
                null
            }
            // asNewNavigation decides whether the timebomb intent clears the task.
            destination is NavigableDestination.Timebomb -> {
                TimebombActivity.getTimebombIntent(
                    context = context,
                    clearTask = destination.asNewNavigation
                )
            }
            destination is NavigableDestination.Welcome -> {
                // case when using autologin on a flavor with a unique account
                if (FlavorUtils.getAutoLoginCredentials() != null) {
                    // In auto-login mode the home screen is started right here and the current
                    // activity is finished, so the login screens are skipped. Returning null stops
                    // the caller from starting anything else.
                    context.startActivity(
                        MainActivity.getHomeStartingIntentForAutoLogin(
                            applicationContext = context,
                        )
                    )
                    (context as? Activity)?.finish()
                    null
                } else {
                    WelcomeActivity.getStartingIntent(
                        context = context,
                        createNewTask = destination.asNewNavigation
                    )
                }
            }
            // asNewNavigation takes priority over a target tab. Inside MainActivity the tab is
            // switched in place and null is returned, as for Home.
            destination is NavigableDestination.Main -> {
                // With a target tab, the new-navigation intent also carries selectedContentId and
                // openExerciseId. The plain tab intent further down carries only
                // selectedContentId.
                when {
                    destination.asNewNavigation -> {
                        when {
                            destination.targetTabContentType != null -> {
                                MainActivity.getHomeStartingIntentAsNewNavigationToTab(
                                    context = context,
                                    tabContent = destination.targetTabContentType,
                                    selectedContentId = destination.selectedContentId,
                                    openExerciseId = destination.openExerciseId
                                )
                            }
                            else -> {
                                MainActivity.getHomeStartingIntentAsNewNavigation(
                                    context = context
                                )
                            }
                        }
                    }
                    // Outside MainActivity a tab switch needs a new MainActivity intent. Inside
                    // it, the bottom tab is selected directly.
                    destination.targetTabContentType != null -> {
                        if (context !is MainActivity) {
                            MainActivity.getHomeStartingIntentToTab(
                                context = context,
                                tabContent = destination.targetTabContentType,
                                selectedContentId = destination.selectedContentId
                            )
                        } else {
                            context.selectMainBottomTab(
                                tabContent = destination.targetTabContentType,
                            )
                            null
                        }
                    }
                    else -> {
                        MainActivity.getHomeStartingIntent(context = context)
                    }
                }
            }
            // The message popin text goes with either intent, and asNewNavigation only picks which
            // home intent carries it.
            destination is NavigableDestination.MainWithPopin -> {
                if (destination.asNewNavigation) {
                    MainActivity.getHomeStartingIntentAsNewNavigation(
                        context = context,
                        withMessagePopin = destination.message
                    )
                } else {
                    MainActivity.getHomeStartingIntent(
                        context = context,
                        withMessagePopin = destination.message
                    )
                }
            }
            destination is NavigableDestination.MainWithGiftCode -> {
                MainActivity.getHomeStartingIntentWithGiftCode(
                    context = context,
                    giftCode = destination.giftCode
                )
            }
            // Same pattern as the other tab destinations: a MainActivity intent for the HOME tab
            // from elsewhere, or an in-place tab switch with a null result from MainActivity
            // itself.
            destination is NavigableDestination.Home -> {
                if (context !is MainActivity) {
                    MainActivity.getHomeStartingIntentToTab(
                        context = context,
                        tabContent = ContentType.HOME
                    )
                } else {
                    context.selectMainBottomTab(
                        tabContent = ContentType.HOME,
                    )
                    null
                }
            }
            // RESULT_OK is set on the current activity before the new-navigation home intent is
            // returned. A caller that launched this activity for a result gets OK once the
            // activity finishes, and the caller still has to start the returned intent.
            destination == NavigableDestination.MainAfterFreeLibraryBookSelected -> {
                (context as? Activity)?.setResult(Activity.RESULT_OK)
                MainActivity.getHomeStartingIntentAsNewNavigationAfterFreeLibraryPicked(context = context)
            }
            // The home intent on the COURSE_AND_QUIZ tab is started here and the current activity
            // is finished, so the caller gets null.
            destination == NavigableDestination.MainAfterLibraryBookDownloaded -> {
                context.startActivity(
                    MainActivity.getHomeStartingIntentAsNewNavigationToTab(
                        context = context,
                        tabContent = ContentType.COURSE_AND_QUIZ
                    )
                )
                (context as? Activity)?.finish()
                null
            }
            // Any of the referral, family, first-name and gift codes present on the destination
            // are forwarded to signup.
            destination is NavigableDestination.Signup -> {
                LoginActivity.getSignupStartingIntent(
                    context = context,
                    referralCode = destination.withReferralCode,
                    familyCode = destination.withFamilyCode,
                    firstName = destination.withFirstName,
                    giftCode = destination.withGiftCode
                )
            }
            destination is NavigableDestination.SignUpWithUserId -> {
                LoginActivity.getSignUpStartingIntentWithUserId(
                    context = context,
                    userId = destination.userId,
                    provider = destination.provider
                )
            }
            // The deeplink string is parsed into a Uri and handed over as intent data, together
            // with whether the sign-in came from the welcome screen.
            destination is NavigableDestination.SignIn -> {
                val uri = Uri.parse(destination.deeplink)
                AuthTokenFromDeeplinkActivity.getSignInStartingIntent(
                    context = context,
                    intentData = uri,
                    fromWelcomeScreen = destination.fromWelcomeScreen
                )
            }
            // firstProfiling only picks which of the two LoginActivity profiling intents is built.
            destination is NavigableDestination.Profiling -> {
                if (destination.firstProfiling) {
                    LoginActivity.getFirstProfilingStartingIntent(
                        context = context
                    )
                } else {
                    LoginActivity.getProfilingStartingIntent(
                        context = context
                    )
                }
            }
            destination is NavigableDestination.EditProfiling -> {
                LoginActivity.getEditProfilingStartingIntent(
                    context = context
                )
            }
            // This intent always asks for a new task.
            destination == NavigableDestination.EditUserForm -> {
                EditUserActivity.getStartingIntent(
                    context = context,
                    createNewTask = true
                )
            }
            destination == NavigableDestination.UserProfile -> {
                UserProfileActivity.getStartingIntent(
                    context = context
                )
            }
            destination is NavigableDestination.ExternalAppForm -> {
                ExternalAppFormActivity.getStartingIntent(
                    context = context
                )
            }
            destination is NavigableDestination.PostById -> {
                SinglePostActivity.getSinglePostStartingIntent(
                    context = context,
                    postId = destination.postId
                )
            }
            destination is NavigableDestination.MyAccount -> {
                MyAccountActivity.getStartingIntent(
                    context = context,
                    title = destination.title
                )
            }
            // Only a title is passed here. getFragment in this object maps this same destination
            // to AvatarPickerFragment, and Favorites below to FavoritesFragment.
            destination == NavigableDestination.AvatarPicker -> {
                SimpleFragmentActivity.getStartingIntent(
                    context = context,
                    title = context.getLabel(R.string.editUserProfileAvatarScreen_title_text)
                )
            }
            destination == NavigableDestination.Favorites -> {
                SimpleFragmentActivity.getStartingIntent(
                    context = context,
                    title = context.getLabel(R.string.favoritesScreen_navBar_title)
                )
            }
            // The box name and the deeplink origin are forwarded to the preferences screen.
            destination is NavigableDestination.UserPreferences -> {
                UserPreferencesActivity.getStartingIntent(
                    context = context,
                    boxName = destination.boxName,
                    fromDeeplink = destination.fromDeeplink
                )
            }
            // The application label comes from the package manager and is used with the member id
            // in both the subject and the body. A null memberId becomes an empty string, so the
            // format arguments keep their positions.
            destination is NavigableDestination.Support -> {
                val applicationName = context.applicationInfo?.let {
                    context.packageManager?.getApplicationLabel(it)
                }.toString()
                IntentUtils.createEmailIntent(
                    recipient = IntentUtils.getEmailSupportAddress(context = context),
                    subject = context.getLabel(
                        R.string.support_menu_subject,
                        applicationName,
                        destination.memberId.orEmpty()
                    ),
                    emailText = context.getLabel(
                        R.string.support_menu_message,
                        applicationName,
                        destination.memberId.orEmpty()
                    )
                )
            }
            // Without a FAQ URL nothing opens and null is returned.
            destination is NavigableDestination.FAQ -> {
                destination.faqUrl?.let { url ->
                    WebviewFullScreenActivity.getStartingIntentForSupport(
                        context = context,
                        url = url
                    )
                }
            }
            // The store page is addressed by this app's own package name.
            destination == NavigableDestination.AppRating -> {
                IntentUtils.createStoreIntent(context = context, playStoreAppId = context.packageName)
            }
            destination is NavigableDestination.AboutPage -> {
                AboutActivity.getStartingIntent(
                    context = context,
                    category = destination.category
                )
            }
            // CoachingQuizResults and Results both open the same stats-and-results activity.
            // Results additionally maps to a pager fragment in getFragment.
            destination == NavigableDestination.CoachingQuizResults -> {
                CoachingStatsAndResultsActivity.getStartingIntent(context = context)
            }
            destination is NavigableDestination.CoachingStatsDetails -> {
                CoachingStatsDetailsActivity.getStartingIntent(context = context)
            }
            destination is NavigableDestination.Results -> {
                CoachingStatsAndResultsActivity.getStartingIntent(context = context)
            }
            // Same tab pattern for COURSE_AND_QUIZ, and below for TRAINING and
            // COURSE_AND_QUIZ_CHILDREN_CONTENT. Each returns an intent when called outside
            // MainActivity, or switches the tab and returns null inside it.
            destination is NavigableDestination.CourseAndQuiz -> {
                if (context !is MainActivity) {
                    MainActivity.getHomeStartingIntentToTab(
                        context = context,
                        tabContent = ContentType.COURSE_AND_QUIZ
                    )
                } else {
                    context.selectMainBottomTab(
                        tabContent = ContentType.COURSE_AND_QUIZ,
                    )
                    null
                }
            }
            destination is NavigableDestination.Training -> {
                if (context !is MainActivity) {
                    MainActivity.getHomeStartingIntentToTab(
                        context = context,
                        tabContent = ContentType.TRAINING
                    )
                } else {
                    context.selectMainBottomTab(
                        tabContent = ContentType.TRAINING,
                    )
                    null
                }
            }
            destination is NavigableDestination.CourseAndQuizForChildrenContent -> {
                if (context !is MainActivity) {
                    MainActivity.getHomeStartingIntentToTab(
                        context = context,
                        tabContent = ContentType.COURSE_AND_QUIZ_CHILDREN_CONTENT
                    )
                } else {
                    context.selectMainBottomTab(
                        tabContent = ContentType.COURSE_AND_QUIZ_CHILDREN_CONTENT,
                    )
                    null
                }
            }
            // The discipline list opens under the parent category, with the discipline category id
            // as its preselected content.
            destination is NavigableDestination.DisciplinesList -> {
                DisciplineListActivity.getStartingIntent(
                    context = context,
                    selectedContentParentCategory = destination.parentCategory,
                    selectedContentCategory = destination.disciplineCategoryId
                )
            }
            destination is NavigableDestination.DisciplineChaptersList -> {
                DisciplineChaptersListActivity.getStartingIntent(
                    context = context,
                    parentCategory = destination.parentCategory
                )
            }
            // A null chapter category gives null, so nothing is opened.
            destination is NavigableDestination.Chapter -> {
                destination.chapterCategory?.let { chapterCategory ->
                    ChapterV2Activity.getStartingIntent(
                        context = context,
                        category = chapterCategory
                    )
                }
            }
            // The branches are checked in order. With both a category and an intro post, the
            // tutorial screen opens first. With only a category, recording starts directly.
            // Without a category, the result is null.
            destination is NavigableDestination.VideoRecording -> {
                when {
                    destination.category != null && destination.withIntroPost != null -> {
                        VideoRecordingTutoActivity.getStartingIntent(
                            context = context,
                            category = destination.category!!,
                            post = destination.withIntroPost
                        )
                    }
                    destination.category != null -> {
                        VideoRecordingActivity.getStartingIntent(
                            context = context,
                            category = destination.category
                        )
                    }
                    else -> null
                }
            }
            // Opens the auto-review of the last saved video for this category, or yields null when
            // there is no category.
            destination is NavigableDestination.VideoRecordingResults -> {
                destination.category?.let { category ->
                    VideoAutoReviewActivity.getStartingIntentForLastSavedVideo(
                        context = context,
                        videoRecorderCategory = category
                    )
                }
            }
            // Unlike most tab destinations, this one always builds a new-navigation home intent on
            // the ADVENTURE tab, even from inside MainActivity.
            destination is NavigableDestination.AdventureIntro -> {
                MainActivity.getHomeStartingIntentAsNewNavigationToTab(
                    context = context,
                    tabContent = ContentType.ADVENTURE
                )
            }
            // With a category, the adventure screen opens on that category; without one, it opens
            // in its default form.
            destination is NavigableDestination.Adventure -> {
                if (destination.adventureCategory != null) {
                    AdventureActivity.getStartingIntentForCategory(
                        context = context,
                        adventureCategory = destination.adventureCategory!!
                    )
                } else {
                    AdventureActivity.getStartingIntent(
                        context = context,
                    )
                }
            }
            // The exercise intent is built up front. It is returned as is when there is no parent
            // category. Otherwise it goes to the lock check, or it is not used at all when the
            // parent-mode modal is shown.
            destination is NavigableDestination.Exercise -> {
                val params = ExerciseScreenParams(
                    exerciseId = destination.exerciseId,
                    parentCategory = destination.parentCategory,
                    inParentTestMode = destination.forParentTestMode,
                    mode = destination.forceLocalExerciseMode
                )
                val exerciseIntent = ExerciseActivity.getStartingIntent(
                    context = context,
                    params = params
                )
                if (destination.parentCategory != null) {
                    var exerciseParentCategory = destination.parentCategory!!
                    // A sub-chapter's lock depends on its enclosing category, so the parent is
                    // looked up. For sub-chapter S with parent chapter C, the lock call gets (S,
                    // C). If no parent is found, it gets (S, S).
                    if (ContentType.SUB_CHAPTER == destination.parentCategory!!.contentType) {
                        libraryBookContentService.getParentCategory(destination.parentCategory!!)
                            ?.let { category ->
                                exerciseParentCategory = category
                            }
                    }
                    val lockStatus = contentLockedManager.getExerciseLockedStatus(
                        destination.parentCategory!!, exerciseParentCategory
                    )
                    // For content of a family child library book, opened outside parent test mode,
                    // a modal is shown instead of the exercise. freeFirstTry is true only for
                    // UNLOCKED_IS_FIRST_TRY and UNLOCKED_NO_FIRST_TRY_YET, and the modal path
                    // returns null.
                    if (isInFamilyChildLibraryBook(destination.parentCategory) && !destination.forParentTestMode) {
                        showExerciseAsParentModal(
                            context = context,
                            exerciseParams = params,
                            freeFirstTry = lockStatus == ContentLockStatus.UNLOCKED_IS_FIRST_TRY || lockStatus == ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET
                        )
                    } else {
                        // The validation callback is built from the destination and runs only if
                        // the user confirms the first-try dialog. For any other lock status the
                        // exercise intent comes back unchanged.
                        checkContentLockedIsFirstTry(
                            context = context,
                            lockStatus = lockStatus,
                            onFirstTryValidated = SaveExerciseChapterFreeConsumed(destination),
                            intentToOpenContent = exerciseIntent
                        )
                    }
                } else {
                    exerciseIntent
                }
            }
            // The random items are fetched only to test whether any exist. The intent itself
            // carries just RANDOM mode and the discipline, not the item list. The threshold and
            // max count passed are 5 and 10.
            destination is NavigableDestination.ExerciseRandomDiscipline -> {
                val exerciseRandomItems =
                    libraryBookContentService.getRandomExerciseItemsAlreadyAnsweredForDiscipline(
                        disciplineContent = destination.disciplineCategory,
                        answeredGlobalPercentThreshold = 5,
                        maxCount = 10,
                        exerciseProgressionsService = exerciseProgressionService
                    )
                if (exerciseRandomItems.isNotEmpty()) {
                    ExerciseActivity.getStartingIntent(
                        context = context,
                        params = ExerciseScreenParams(
                            mode = ExerciseMode.RANDOM,
                            parentCategory = destination.disciplineCategory
                        )
                    )
                } else {
                    // With no eligible items, a dialog explains that random mode is unavailable
                    // for this discipline. Showing a fragment can throw, for example after the
                    // activity state is saved, so the exception is logged and null is returned
                    // either way.
                    try {
                        (context as? BaseActivity)?.supportFragmentManager?.let { supportFragmentManager ->
                            ExerciseRandomDisabledDialogFragment
                                .newInstance(isForDiscipline = true)
                                .show(supportFragmentManager, "SimpleDialogFragment")
                        }
                    } catch (e: Exception) {
                        Timber.e("Error displaying QuizRandomDisabledDialogFragment ")
                    }
                    null
                }
            }
            // Random global mode needs at least one of the two daily-quiz feature flags to be on.
            destination is NavigableDestination.ExerciseRandomGlobal -> {
                val isRandomDailyQuizEnabled =
                    userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DAILY_QUIZ_FOR_MAIN_CONTENT) ||
                        userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DAILY_QUIZ_BY_LIBRARY_BOOK)
                // With both flags off, this falls back to the CourseAndQuiz destination through a
                // recursive call, so the tab pattern above decides between an intent and an
                // in-place switch.
                if (!isRandomDailyQuizEnabled) {
                    getStartingIntent(
                        context = context,
                        destination = NavigableDestination.CourseAndQuiz()
                    )
                } else {
                    val idOfMainLibraryContent = libraryService.getMainContentLibraryBookId()
                    val currentLibraryBookDisplayed = libraryService.getCurrentLibraryBookDisplayed()
                    // The current book id is read before any switch. Only when the main-content
                    // book is requested and a different book is displayed does the library switch
                    // back to main content.
                    if (destination.forMainContentLibraryBook && currentLibraryBookDisplayed != idOfMainLibraryContent) {
                        libraryService.switchBackToMainContent()
                    }
                    // Example: main book M is requested while book B is displayed. The switch runs
                    // and the query uses M. If forMainContentLibraryBook is false, the query uses
                    // B and no switch happens.
                    val libraryBookId =
                        if (destination.forMainContentLibraryBook) idOfMainLibraryContent else currentLibraryBookDisplayed
                    val exerciseRandomItems =
                        libraryBookContentService.getRandomExerciseItemsAlreadyAnswered(
                            libraryBookId = libraryBookId,
                            answeredGlobalPercentThreshold = 5,
                            maxCount = 10,
                            rootContentType = ContentType.COURSE_AND_QUIZ,
                            exerciseProgressionsService = exerciseProgressionService
                        )
                    // As for disciplines, the items only gate the launch. The intent carries
                    // RANDOM mode and the training type, and an empty result shows the
                    // non-discipline variant of the disabled dialog.
                    if (exerciseRandomItems.isNotEmpty()) {
                        ExerciseActivity.getStartingIntent(
                            context = context,
                            params = ExerciseScreenParams(
                                mode = ExerciseMode.RANDOM,
                                trainingType = destination.trainingType
                            )
                        )
                    } else {
                        try {
                            (context as? BaseActivity)?.supportFragmentManager?.let { supportFragmentManager ->
                                ExerciseRandomDisabledDialogFragment
                                    .newInstance(isForDiscipline = false)
                                    .show(supportFragmentManager, "SimpleDialogFragment")
                            }
                        } catch (e: Exception) {
                            Timber.e("Error displaying QuizRandomDisabledDialogFragment ")
                        }
                        null
                    }
                }
            }
            // Results follow the same family-child rule as exercises but never offer a free first
            // try and skip the lock check entirely.
            destination is NavigableDestination.ExerciseResults -> {
                val params = ExerciseScreenParams(
                    exerciseId = destination.exerciseId,
                    parentCategory = destination.parentCategory,
                    inParentTestMode = destination.forParentTestMode,
                    mode = destination.forceExerciseMode
                )
                if (isInFamilyChildLibraryBook(destination.parentCategory) && !destination.forParentTestMode) {
                    showExerciseAsParentModal(
                        context = context,
                        exerciseParams = params,
                        freeFirstTry = false
                    )
                } else {
                    ExerciseResultsActivity.getStartingIntent(
                        context = context,
                        params = params
                    )
                }
            }
            destination is NavigableDestination.DimensionTestCategoryResults -> {
                destination.dimensionTestCategory?.let { dimensionTestCategory ->
                    DimensionTestResultsActivity.getStartingIntent(
                        context = context,
                        dimensionTestCategory = dimensionTestCategory,
                        dimensionTestResultsCategory = destination.dimensionTestResultsCategory
                    )
                }
            }
            // A null or empty quiz session id gives a plain course intent. Otherwise the course
            // opens from an exercise, carrying the question id and the session id.
            destination is NavigableDestination.Course -> {
                val courseIntent = if (destination.fromQuizSessionId.isNullOrEmpty()) {
                    CourseActivity.getCourseStartingIntent(
                        context = context,
                        parentCategory = destination.chapterCategory,
                        post = destination.defaultPost
                    )
                } else {
                    CourseActivity.getCourseStartingIntentFromExercise(
                        context = context,
                        parentCategory = destination.chapterCategory,
                        post = destination.defaultPost,
                        exerciseItemId = destination.fromQuestionId,
                        exerciseSessionId = destination.fromQuizSessionId
                    )
                }
                // The lock check mirrors the exercise case: a sub-chapter is resolved to its
                // parent, and the default post also feeds the course lock status. A null chapter
                // means no lock check at all.
                if (destination.chapterCategory != null) {
                    var courseParentCategory = destination.chapterCategory!!
                    if (ContentType.SUB_CHAPTER == destination.chapterCategory!!.contentType) {
                        libraryBookContentService.getParentCategory(destination.chapterCategory!!)
                            ?.let { category ->
                                courseParentCategory = category
                            }
                    }
                    // On first-try validation, the chapter and the default post id, which may be
                    // null, are saved as the consumed free content before the course opens.
                    val lockStatus = contentLockedManager.getCourseLockedStatus(
                        destination.chapterCategory!!, courseParentCategory, destination.defaultPost
                    )
                    checkContentLockedIsFirstTry(
                        context = context,
                        lockStatus = lockStatus,
                        onFirstTryValidated = { contentLockedManager.saveCourseChapterFreeConsumedId(destination.chapterCategory, destination.defaultPost?.id) },
                        intentToOpenContent = courseIntent
                    )
                } else {
                    courseIntent
                }
            }
            // Same lock flow as Course, but built around a single post, whose id is saved on
            // first-try validation.
            destination is NavigableDestination.PostContent -> {
                val courseIntent = CourseActivity.getCourseStartingIntentForPost(
                    context = context,
                    parentCategory = destination.chapterCategory,
                    post = destination.post
                )
                if (destination.chapterCategory != null) {
                    var coursePostCategory = destination.chapterCategory!!
                    if (ContentType.SUB_CHAPTER == destination.chapterCategory!!.contentType) {
                        libraryBookContentService.getParentCategory(destination.chapterCategory!!)
                            ?.let { category ->
                                coursePostCategory = category
                            }
                    }
                    val lockStatus = contentLockedManager.getCourseLockedStatus(
                        destination.chapterCategory!!, coursePostCategory, destination.post
                    )
                    checkContentLockedIsFirstTry(
                        context = context,
                        lockStatus = lockStatus,
                        onFirstTryValidated = { contentLockedManager.saveCourseChapterFreeConsumedId(destination.chapterCategory, destination.post?.id) },
                        intentToOpenContent = courseIntent
                    )
                } else {
                    courseIntent
                }
            }
            // Both a parent category and a post are required. If either is missing, nothing opens
            // and the result is null.
            destination is NavigableDestination.PostVideoOnDemand -> {
                if (destination.parentCategory != null && destination.post != null) {
                    val lockStatus = contentLockedManager.getPostVideoOnDemandLockStatus(
                        destination.parentCategory!!, destination.post!!
                    )
                    val postVideoIntent = PostVideoOnDemandActivity.getStartingIntent(
                        context = context,
                        category = destination.parentCategory,
                        post = destination.post
                    )
                    checkContentLockedIsFirstTry(
                        context = context,
                        lockStatus = lockStatus,
                        onFirstTryValidated = SavePostVideoOnDemandFreeConsumedId(destination),
                        intentToOpenContent = postVideoIntent
                    )
                } else {
                    null
                }
            }
            // The lock status is computed before the intent because the intent itself carries it.
            // The category's own content type is passed to the lock lookup.
            destination is NavigableDestination.AnnalOrEssentialContent -> {
                if (destination.annalOrEssentialCategory != null) {
                    val lockStatus = contentLockedManager.getCategoryLockedStatus(
                        destination.annalOrEssentialCategory!!,
                        destination.annalOrEssentialCategory!!.contentType
                    )
                    val postPDFIntent = AnnalOrEssentialActivity.getStartingIntent(
                        context = context,
                        parentCategory = destination.annalOrEssentialCategory,
                        isExam = false,
                        lockStatus = lockStatus
                    )
                    checkContentLockedIsFirstTry(
                        context = context,
                        lockStatus = lockStatus,
                        onFirstTryValidated = SaveAnnalsOrEssentialFreeConsumed(destination),
                        intentToOpenContent = postPDFIntent
                    )
                } else {
                    null
                }
            }
            // As with annals, the lock status is computed first and also goes into the PDF viewer
            // intent. Both the category and the post are required, or the result is null.
            destination is NavigableDestination.ContentPDF -> {
                if (destination.parentCategory != null && destination.postWithPDF != null) {
                    val lockStatus = contentLockedManager.getPostPDFLockStatus(
                        destination.parentCategory!!, destination.postWithPDF!!
                    )
                    val postPDFIntent = PDFViewerActivity.getStartingIntentForPost(
                        context = context,
                        subjectPost = destination.postWithPDF,
                        parentCategory = destination.parentCategory,
                        lockStatus = lockStatus
                    )
                    checkContentLockedIsFirstTry(
                        context = context,
                        lockStatus = lockStatus,
                        onFirstTryValidated = SaveContentPdfFreeConsumed(destination),
                        intentToOpenContent = postPDFIntent
                    )
                } else {
                    null
                }
            }
            destination is NavigableDestination.LockedPDF -> {
                PostPDFLockedActivity.getStartingIntent(
                    context = context,
                    category = destination.category,
                    post = destination.postWithPDF
                )
            }
            destination is NavigableDestination.AnnalsCorrectionPost -> {
                AnnalsCorrectionDetailsActivity.getStartingIntent(
                    context = context,
                    mainAnnalsCategoryId = destination.annalsCategoryId,
                    correctionCategoryTitle = destination.correctionCategoryTitle,
                    post = destination.correction,
                    parentCategory = destination.parentCategory
                )
            }
            // An HTML dialog shows the destination's non-empty message with an empty title.
            // Otherwise a plain dialog shows the generic no-content label. Failures to show are
            // logged, and null is always returned.
            destination is NavigableDestination.PostNeedRefreshNotAvailableYet -> {
                try {
                    (context as? BaseActivity)?.let { activity ->
                        activity.supportFragmentManager?.let { fragmentManager ->
                            if (!destination.contentMessage.isNullOrEmpty()) {
                                SimpleHTMLDialogFragment
                                    .newInstance(
                                        title = "",
                                        htmlText = destination.contentMessage
                                    )
                                    .show(fragmentManager, "SimpleDialogFragment")
                            } else {
                                SimpleDialogFragment
                                    .newInstance(activity.getLabel(R.string.common_errorView_noContentError_title))
                                    .show(fragmentManager, "SimpleDialogFragment")
                            }
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("Error displaying Post needRefresh no media yet")
                }
                null
            }
            // The message depends on connectivity at this moment: the no-content label when
            // online, the no-internet text when offline.
            destination == NavigableDestination.PostNeedRefreshNotFound -> {
                try {
                    (context as? BaseActivity)?.let { activity ->
                        activity.supportFragmentManager?.let { fragmentManager ->
                            SimpleDialogFragment.newInstance(
                                title = activity.getLabel(R.string.common_errorView_title_text),
                                message = if (ConnectivityUtils.isOnline(context))
                                    activity.getLabel(R.string.common_errorView_noContentError_title)
                                else
                                    activity.getLabel(R.string.common_noInternet_text)
                            ).show(fragmentManager, "SimpleDialogFragment")
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("Error displaying Post needRefresh not found")
                }
                null
            }
            destination is NavigableDestination.QuizDynamicExerciceLink -> {
                QuizDynamicExerciceLinkActivity.getStartingIntent(
                    context = context,
                    quizId = destination.quizId
                )
            }
            // Post children take precedence over category children. With post children, this
            // recurses into PracticePager, using the first post child that passes
            // isPracticePDFPost as the initial post, or null if none passes. With only category
            // children, a list opens. Otherwise the result is null.
            destination is NavigableDestination.PracticeCategory -> {
                if (destination.praticeCategory?.childList?.any { it.type == ContentChildType.POST } == true) {
                    // post children: open the pager on the first practice PDF post
                    getStartingIntent(
                        context = context,
                        destination = NavigableDestination.PracticePager(
                            praticeCategory = destination.praticeCategory,
                            initialPost = libraryBookContentService.getCategoryPostChildren(
                                destination.praticeCategory
                            ).firstOrNull {
                                it.isPracticePDFPost()
                            }
                        )
                    )
                } else if (destination.praticeCategory?.childList?.any { it.type == ContentChildType.CATEGORY } == true) {
                    PracticeListActivity.getStartingIntent(
                        context = context,
                        category = destination.praticeCategory
                    )
                } else {
                    null
                }
            }
            // The lock check applies only when both a category and an initial post exist. If
            // either is null, for example when no post passed the PDF test above, PracticeActivity
            // opens directly without any lock status.
            destination is NavigableDestination.PracticePager -> {
                if (destination.praticeCategory != null && destination.initialPost != null) {
                    val lockStatus = contentLockedManager.getPracticePDFLockStatus(
                        parentPracticeCategory = destination.praticeCategory!!
                    )
                    val practicePagerIntent = PracticeActivity.getStartingIntent(
                        context = context,
                        practiceCategory = destination.praticeCategory,
                        initialPost = destination.initialPost
                    )
                    checkContentLockedIsFirstTry(
                        context = context,
                        lockStatus = lockStatus,
                        onFirstTryValidated = SavePracticePdfFreeConsumed(destination),
                        intentToOpenContent = practicePagerIntent
                    )
                } else {
                    PracticeActivity.getStartingIntent(
                        context = context,
                        practiceCategory = destination.praticeCategory,
                        initialPost = destination.initialPost
                    )
                }
            }
            destination == NavigableDestination.SurveysList -> {
                SurveyListActivity.getStartingIntent(context = context)
            }
            destination is NavigableDestination.SurveyQuizMultichoice -> {
                ExerciseActivity.getStartingIntent(
                    context = context,
                    params = ExerciseScreenParams(
                        mode = ExerciseMode.SURVEY,
                        exerciseId = destination.quizId,
                        parentCategory = destination.parentCategory,
                    )
                )
            }
            destination is NavigableDestination.SurveyQuizFinished -> {
                SurveyResultsActivity.getStartingIntent(
                    context = context,
                    surveyCategory = destination.surveyCategory
                )
            }
            destination is NavigableDestination.ContentLockedPopin -> {
                (context as? BaseActivity)?.let {
                    ContentLockedDialogFragment.display(
                        it.supportFragmentManager,
                        destination.contentType,
                        destination.productVendorId,
                        destination.fromContentId,
                    )
                }
                null
            }
            // A null or empty product id falls back, through a recursive call, to the paywall for
            // the DEFAULT_GLOBAL placement with the same analytics source.
            destination is NavigableDestination.NomadPlusPaywallForProduct -> {
                if (!destination.productVendorId.isNullOrEmpty()) {
                    NomadPlusPurchaseActivity.getStartingIntent(
                        context = context,
                        productVendorId = destination.productVendorId,
                        sourceForAnalytics = destination.source
                    )
                } else {
                    getStartingIntent(
                        context = context,
                        destination = NavigableDestination.NomadPlusPaywallForPlacement(
                            placement = PurchasePlacement.DEFAULT_GLOBAL,
                            source = destination.source
                        )
                    )
                }
            }
            // Placement and placement-id paywalls are opened without a content id.
            destination is NavigableDestination.NomadPlusPaywallForPlacement -> {
                NomadPlusPurchaseActivity.getStartingIntentForPlacement(
                    context = context,
                    placement = destination.placement,
                    contentId = null,
                    sourceForAnalytics = destination.source
                )
            }
            destination is NavigableDestination.NomadPlusPaywallForPlacementId -> {
                NomadPlusPurchaseActivity.getStartingIntentForPlacementId(
                    context = context,
                    placementId = destination.placementId,
                    contentId = null,
                    sourceForAnalytics = destination.source
                )
            }
            destination is NavigableDestination.NomadPlusPaywallForPresentation -> {
                NomadPlusPurchaseActivity.getStartingIntentForPresentation(
                    context = context,
                    plyPresentationId = destination.presentationId,
                    sourceForAnalytics = destination.source
                )
            }
            // The lock-screen paywall carries the product plus the id and type of the content the
            // user tried to open.
            destination is NavigableDestination.NomadPlusPaywallForLockScreen -> {
                NomadPlusPurchaseActivity.getStartingIntentFromLockScreen(
                    context = context,
                    productVendorId = destination.forProductVendorId,
                    fromContentId = destination.fromContentId,
                    fromContentType = destination.fromContentType
                )
            }
            destination is NavigableDestination.NomadPlusSubscriptionDetails -> {
                NomadPlusSubscriptionDetailsActivity.getStartingIntent(
                    context = context,
                    title = destination.title
                )
            }
            destination == NavigableDestination.NomadPlusVoucher -> {
                NomadPlusVoucherDialogActivity.getStartingIntent(context = context)
            }
            // The template choice and the source location are forwarded as they stand.
            destination is NavigableDestination.NomadPlusChildSendEmailToParent -> {
                ChildSendEmailToParentActivity.getStartingIntent(
                    context = context,
                    forTemplateSolo = destination.forTemplateSolo,
                    sourceLocation = destination.sourceLocation
                )
            }
            // Same in-place tab pattern as the other tabs, here for FOR_YOU.
            destination is NavigableDestination.ForYou -> {
                if (context !is MainActivity) {
                    MainActivity.getHomeStartingIntentToTab(
                        context = context,
                        tabContent = ContentType.FOR_YOU
                    )
                } else {
                    context.selectMainBottomTab(
                        tabContent = ContentType.FOR_YOU,
                    )
                    null
                }
            }

            // The planning screens take only the assessment id, which the detail screen needs.
            destination is NavigableDestination.PlanningAddEvaluation -> {
                PlanningSelectionActivity.getStartingIntent(context = context)
            }
            destination is NavigableDestination.PlanningDetailEvaluation -> {
                PlanningDetailActivity.getStartingIntent(context = context, assessmentId = destination.assessmentId)
            }
            // Any invitation code is passed to the family screen.
            destination is NavigableDestination.Family -> {
                FamilyActivity.getStartingIntent(context = context, invitationCode = destination.invitationCode)
            }
            // Shown over the activity; nothing is started.
            destination == NavigableDestination.FamilyJoinedDialog -> {
                // Like the other dialog branches, the failure of show is caught and logged so
                // navigation does not crash, and null is returned.
                try {
                    (context as? BaseActivity)?.let { activity ->
                        SimpleDialogFragment.newInstance(
                            title = activity.getLabel(R.string.family_joined_title),
                            message = activity.getLabel(R.string.family_joined_message)
                        ).show(activity.supportFragmentManager, "SimpleDialogFragment")
                    }
                } catch (e: Exception) {
                    Timber.e("Error displaying the family joined dialog")
                }
                null
            }
            // Without checkFamilyFirst, the placeholder flow always opens.
            destination is NavigableDestination.FamilyCreatePlaceholder -> {
                if (destination.checkFamilyFirst) {
                    // Both lookups read the stored profile; no avatar file is needed here.
                    val currentFamily = familyService?.getFamilyInformation(withAvatarMediaFile = false)
                    val cachedFamilyMembers = familyService?.getFamilyMembers(withAvatarsMediaFile = false)
                    when {
                        // The placeholder flow opens only if a family code exists and the family
                        // still has room. With a maximum of 4 and 3 cached members it opens, and
                        // with 4 members the result is null. A missing member list counts as 0.
                        currentFamily?.code != null && (currentFamily.maxMemberCount > (cachedFamilyMembers?.size ?: 0)) -> {
                            FamilyCreatePlaceholderByStepActivity.getStartingIntent(context = context)
                        }
                        else -> null
                    }
                } else {
                    FamilyCreatePlaceholderByStepActivity.getStartingIntent(context = context)
                }
            }

            // Null fields become empty strings, and mandatory becomes false, because the intent
            // builder takes non-null values.
            destination is NavigableDestination.FamilyRefreshProfiling -> {
                ForceRefreshProfilingByStepActivity.getFamilyRefreshProfilingIntent(
                    context = context,
                    step = destination.step ?: "",
                    profilingId = destination.profilingId ?: "",
                    placeholderId = destination.placeholderId ?: "",
                    mandatory = destination.mandatory ?: false
                )
            }
            else -> null
        }
    }

    /**
     * Builds the fragment for destinations shown inside a host screen, such as main tabs or
     * SimpleFragmentActivity pages. Object destinations are matched by equality and the others by
     * type. Unmatched destinations, or Results without a menu category, give null.
     */
    override fun getFragment(destination: NavigableDestination): Fragment? {
        return when (destination) {
            is NavigableDestination.Home -> {
                HomeHybridFragment.newInstance(title = destination.title)
            }
            is NavigableDestination.CourseAndQuiz -> {
                // Phones get the discipline list as a main tab with an initial selection, and
                // tablets get the combined course-and-quiz fragment, which takes only the
                // category.
                if (!destination.isTablet)
                    DisciplineListFragment.newInstanceAsMainTab(
                        category = destination.category,
                        initialSelectedContentId = destination.initialSelectedContentId
                    )
                else
                    TabletCourseAndQuizFragment.newInstance(category = destination.category)
            }
            is NavigableDestination.Training -> {
                DisciplineListFragment.newInstanceAsMainTab(
                    category = destination.category
                )
            }
            is NavigableDestination.AdventureIntro -> {
                // Which fragment serves the adventure intro is left to FlavorUtils, based on the
                // adventure category.
                FlavorUtils.getAdventureIntroFragment(destination.adventureCategory)
            }
            is NavigableDestination.CourseAndQuizForChildrenContent -> {
                if (!destination.isTablet)
                    DisciplineListFragment.newInstanceForFamilyChildrenContent(
                        category = destination.category
                    )
                else
                    TabletCourseAndQuizFragment.newInstanceForFamilyChildrenContent(
                        category = destination.category
                    )
            }
            is NavigableDestination.TrainingForChildrenContent -> {
                DisciplineListFragment.newInstanceForFamilyChildrenContent(
                    category = destination.category
                )
            }
            // Favorites, ForYou and AvatarPicker are matched by equality, so only those single
            // objects reach these branches.
            NavigableDestination.Favorites -> {
                FavoritesFragment.newInstance()
            }
            NavigableDestination.ForYou -> {
                ForYouFragment.newInstance()
            }
            NavigableDestination.AvatarPicker -> {
                AvatarPickerFragment.newInstance()
            }
            is NavigableDestination.MyAccount -> {
                MyAccountFragment.newInstance(title = destination.title)
            }
            is NavigableDestination.AboutPage -> {
                AboutFragment.newInstance(category = destination.category)
            }
            is NavigableDestination.Results -> {
                // Without a menu category there is no results fragment, and null is returned.
                destination.menuCategory?.let {
                    SimplePagerResultFragment.newInstance(menuCategory = it)
                }
            }
            else -> null
        }
    }

    /**
     * Renders a composable for the destinations that have one. Only CoachingQuizResultsForMember
     * draws anything; every other destination emits no UI.
     */
    @Composable
    override fun buildComposable(destination: NavigableDestination, composableModifier: Modifier) {
        when (destination) {
            is NavigableDestination.CoachingQuizResultsForMember -> {
                // A null isLoggedMember is treated as false. The empty-state composable, fake
                // results and reload handling come from the destination unchanged.
                CoachingResultsSubScreenForMember(
                    memberId = destination.memberId,
                    libraryBookId = destination.libraryBookId,
                    isLoggedMember = destination.isLoggedMember ?: false,
                    lastSyncRequestedForProgressionsV2Timestamp = destination.lastSyncRequestedForProgressionsV2Timestamp,
                    emptyResultsComposable = destination.emptyStateComposable,
                    fakeResults = destination.fakeResults,
                    showReloadButton = destination.showReloadButton,
                    onReloadButtonClicked = destination.onReloadButtonClicked
                )
            }
            else -> {}
        }
    }

    /**
     * Handles a result coming back from a launched activity. Only RESULT_OK with a non-empty
     * end-of-exercise string has an effect. Any other result code, missing data or empty text is
     * ignored.
     */
    @Suppress("DEPRECATION")
    override fun handleActivityResult(context: Context?, activityResult: ActivityResult) {
        when (activityResult.resultCode) {
            Activity.RESULT_OK -> {
                // The HTML comes from the RESULT_END_OF_EXERCISE_CONTENT extra. A separate boolean
                // extra, false by default, decides whether links in the popin open in an external
                // browser.
                activityResult.data?.let { data ->
                    data.getStringExtra("RESULT_END_OF_EXERCISE_CONTENT")
                        ?.takeIf { it.isNotEmpty() }?.let {
                            (context as? BaseActivity)?.supportFragmentManager?.let { fragmentManager ->
                                // only one end of exercise popin at a time
                                if (fragmentManager.findFragmentByTag("javaClass") == null) {
                                    // The no-argument Handler posts to the calling thread's
                                    // Looper, and the popin is shown 400 ms later. The show call
                                    // sits in a try because the activity may no longer accept
                                    // fragment transactions by then, and a failure is only logged.
                                    Handler().postDelayed({
                                        try {
                                            SimpleHTMLDialogFragment.newInstance(
                                                title = null,
                                                htmlText = it,
                                                openUrlInExternalWebBrowser = data.getBooleanExtra(
                                                    "RESULT_END_OF_EXERCISE_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER",
                                                    false
                                                )
                                            ).show(
                                                fragmentManager,
                                                "javaClass"
                                            )
                                        } catch (e: Exception) {
                                            Timber.e("Could not display endOfQuizContent popin")
                                        }
                                    }, 400L)
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * True when the category's library book id is among the ids of synced user content typed
     * CHILDREN_CONTENT. The list is rebuilt from libraryService on every call.
     */
    private fun isInFamilyChildLibraryBook(category: Category?) =
        category?.fromLibraryBookId in libraryService.getUserContentToSync()
            .filter { it.type == UserSynchroContentType.CHILDREN_CONTENT }.map { it.libraryBookId }


    /**
     * Gates content behind the first-try confirmation. Only UNLOCKED_NO_FIRST_TRY_YET triggers the
     * dialog and a null result. Every other status returns intentToOpenContent unchanged, and the
     * opened screen or its caller handles what remains.
     */
    private fun checkContentLockedIsFirstTry(
        context: Context,
        lockStatus: ContentLockStatus,
        onFirstTryValidated: (() -> Unit),
        intentToOpenContent: Intent?
    ): Intent? {
        return when {
            // The dialog needs a BaseActivity's fragment manager. For any other context nothing is
            // shown, yet null is still returned, so the content does not open.
            ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET == lockStatus -> {
                (context as? BaseActivity)?.let { activity ->
                    activity.supportFragmentManager?.let { fragmentManager ->
                        val dialogFrag = ContentLockedFirstTryDialogFragment.newInstance()
                        // Order matters on confirmation: the free consumption is saved before the
                        // content activity starts, and the activity is started from here rather
                        // than by the original caller.
                        dialogFrag.onDialogValidateButtonClicked = {
                            onFirstTryValidated()
                            intentToOpenContent?.let { context.startActivity(it) }
                        }
                        dialogFrag.show(fragmentManager, "ContentLockedFirstTryDialogFragment")
                    }
                }
                // Null tells the caller not to start anything now, since the launch waits for the
                // dialog's validate button.
                null
            }
            else -> intentToOpenContent
        }
    }

    /**
     * Shows the parent-mode exercise dialog with the exercise parameters and the free-first-try
     * flag. It always returns null, so callers never start the exercise themselves. The dialog
     * appears only when the context is a BaseActivity.
     */
    private fun showExerciseAsParentModal(
        context: Context,
        exerciseParams: ExerciseScreenParams,
        freeFirstTry: Boolean
    ): Intent? {
        if (context is BaseActivity) {
            val fragmentManager = context.supportFragmentManager
            ExerciseAsParentDialogFragment.display(fragmentManager, exerciseParams, freeFirstTry)
        }
        return null
    }

}
