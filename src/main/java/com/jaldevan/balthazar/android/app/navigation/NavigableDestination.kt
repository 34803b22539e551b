package com.jaldevan.balthazar.android.app.navigation

import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import java.io.File

// Destinations the app can navigate to, each carrying the data its screen needs.
/**
 * Sealed, so every exhaustive `when` over destinations must handle a new subtype before it
 * compiles. Subtypes carrying lambdas or composables compare those by reference in the generated
 * equals and hashCode, so two otherwise identical destinations built with fresh lambdas are not
 * equal.
 *
 * Sealed, so a when over destinations can be exhaustive, and adding a case makes every exhaustive
 * when handle it.
 *
 * Sealed, so every destination is declared in this package and module, and a when expression over
 * it can be exhaustive without an else branch; adding a subtype stops such expressions compiling
 * until they handle it. Screens with arguments are data classes, so destinations with equal
 * arguments compare equal; argument-free screens are single objects. Ids and the FAQ url are
 * nullable, so a destination can be built without one.
 *
 * Represent all possible navigation destinations within the app.
 *
 * Destinations the app can navigate to: library books, library boxes, library
 * items, the locked PDF screen and the main screen variants.
 *
 * Sealed, so a when over destinations can be exhaustive without an else; a new subtype must then
 * be handled there.
 *
 * Sealed, so a `when` over a destination is exhaustive only while it names every subtype; adding a
 * subtype makes each such `when` fail to compile until it is handled.
 *
 * Sealed, so an exhaustive `when` over destinations stops compiling until a newly added
 * destination is handled.
 *
 * Sealed, so an exhaustive `when` over destinations must handle every subtype here; adding one
 * breaks those matches until it is handled.
 *
 * Sealed, so a when over a destination can cover every case without an else branch. Adding a
 * destination makes such exhaustive when expressions fail to compile until they handle it.
 */
sealed interface NavigableDestination {
    data class AboutPage(val category: Category) : NavigableDestination
    data class AdClick(val customAd: INomadAd?) : NavigableDestination
    /**
     * Data-less destinations are objects, so every navigation to one uses the same single instance
     * and equality needs no fields.
     */
    object AppRating : NavigableDestination
    /**
     * The origin is a plain String, not an enum type, so any text compiles here and the receiving
     * screen gets no type check on it.
     */
    data class AdaptiveRecommendationsForChapter(val parentCategory: Category?,
                                                 val fromOriginEnumValue: String) : NavigableDestination
    data class AdaptiveRecommendationsForQuiz(val parentCategory: Category?,
                                              val quizType: ContentType?,
                                              val displayScore: Boolean) : NavigableDestination
    object AvatarPicker : NavigableDestination

    data class Adventure(val adventureCategory: Category?): NavigableDestination
    data class AdventureIntro(val adventureCategory: Category?): NavigableDestination
    data class AnnalOrEssentialContent(val annalOrEssentialCategory: Category?): NavigableDestination

    data class AnnalsCorrectionPost(val annalsCategoryId: String?,
                                    val correctionCategoryTitle: String?,
                                    val correction: Post?,
                                    val parentCategory: Category?) : NavigableDestination

    object Championship : NavigableDestination
    object ChallengesList: NavigableDestination
    data class ChallengeExercise(val challengeId: String) : NavigableDestination
    /**
     * Unlike ChallengeExercise, challengeId may be null here, so the results screen must cope with
     * a missing id.
     */
    data class ChallengeExerciseResults(val challengeId: String?, val previousBestBadgeObtained: Int?) : NavigableDestination

    /**
     * The card click is handled by the caller's lambda rather than by another destination.
     */
    data class ChampionshipCard(
        val compactDisplay: Boolean,
        val displayPoolExtract: Boolean,
        val onCardClicked: () -> Unit
    ) : NavigableDestination
    /**
     * Chapter detail screen
     */
    data class Chapter(
        val chapterCategory: Category?
    ) : NavigableDestination

    /**
     * Coaching quiz results screen
     */
    object CoachingQuizResults : NavigableDestination
    /**
     * Coaching quiz results screen,
     * for a specific member
     */
    data class CoachingQuizResultsForMember(
        val memberId: String?,
        val libraryBookId: String?,
        val isLoggedMember: Boolean?,
        val fakeResults: Boolean,
        val lastSyncRequestedForProgressionsV2Timestamp: Long?,
        val showReloadButton: Boolean,
        val onReloadButtonClicked: () -> Unit,
        val emptyStateComposable: @Composable () -> Unit
    ) : NavigableDestination
    /**
     * Coaching stats details screen
     */
    object CoachingStatsDetails : NavigableDestination

    /**
     * Course detail screen, that leads to reading the course
     */
    data class Course(
        val chapterCategory: Category?,
        val defaultPost: Post? = null,
        val fromQuestionId: String? = null,
        val fromQuizSessionId: String? = null,
    ) : NavigableDestination

    /**
     * Screen displaying the pdf of a single post
     */
    data class ContentPDF(
        val postWithPDF: Post?,
        val parentCategory: Category?
    ) : NavigableDestination

    /**
     * Prompt the user to upgrade its subscription because their access is locked for this content
     */
    data class ContentLockedPopin(
        val contentType: ContentType,
        val productVendorId: String?,
        val fromContentId: String?
    ) : NavigableDestination

    data class DimensionTestCategoryResults(
        val dimensionTestCategory: Category?,
        val dimensionTestResultsCategory: Category?,
    ) : NavigableDestination

    /**
     * The url may be null, and openInUrlExternalWebBrowser stays false unless a caller sets it.
     */
    data class Deeplink(
        val url: String?,
        val openInUrlExternalWebBrowser: Boolean = false,
    ) : NavigableDestination

    data class CourseAndQuiz(
        val category: Category? = null,
        val isTablet: Boolean = false,
        val initialSelectedContentId: String? = null,
    ) : NavigableDestination

    data class CourseAndQuizForChildrenContent(
        val category: Category? = null,
        val isTablet: Boolean = false,
    ) : NavigableDestination

    data class DisciplinesList(
        val parentCategory: Category?,
        val disciplineCategoryId: String? = null
    ) : NavigableDestination

    data class DisciplineChaptersList(
        val parentCategory: Category?
    ) : NavigableDestination

    data class CustomerBanner(
        val customerCategory: Category?
    ) : NavigableDestination

    data class EventsListForSponsorInfo(
        val sponsorInfoId: String,
        val sponsorInfoColor: String? = null
    ) : NavigableDestination

    /**
     * Destinations without arguments are single objects, while the data classes compare by their
     * field values.
     */
    object EventsAgenda : NavigableDestination

    data class EventDetails(
        val eventId: String?,
        val sponsorInfoColor: String? = null
    ) : NavigableDestination

    object EditProfiling : NavigableDestination

    data class EditUserDataForLeadConfirmation(
        val source: String?
    ) : NavigableDestination

    object EditUserForm : NavigableDestination

    /* Exercises */

    /**
     * Start exercise.
     */
    data class Exercise(
        val exerciseId: String?,
        val parentCategory: Category? = null,
        val forParentTestMode: Boolean = false,
        val forceLocalExerciseMode: ExerciseMode? = null,
    ) : NavigableDestination

    /**
     * Show exercise results.
     */
    data class ExerciseResults(
        val exerciseId: String?,
        val parentCategory: Category? = null,
        val forceExerciseMode: ExerciseMode? = null,
        val forParentTestMode: Boolean = false,
    ) : NavigableDestination

    /**
     * Start new random global training.
     */
    data class ExerciseRandomGlobal(
        val trainingType: TrainingType? = null,
        val forMainContentLibraryBook: Boolean = true,
    ) : NavigableDestination

    /**
     * Start new random discipline training.
     */
    data class ExerciseRandomDiscipline(
        val disciplineCategory: Category?,
    ) : NavigableDestination

    /* Families */

    /**
     * Family creation placeholder, optionally checking the family first.
     */
    data class FamilyCreatePlaceholder(
        val checkFamilyFirst: Boolean = false,
    ) : NavigableDestination

    /**
     * Family members screen.
     */
    object FamilyMembersPage : NavigableDestination

    /**
     * Family member details.
     */
    data class FamilyMemberDetails(
        val memberId: String? = null,
    ) : NavigableDestination

    /**
     * Family screen, optionally opened with an invitation code.
     */
    data class Family(
        val invitationCode: String? = null,
    ) : NavigableDestination

    /**
     * Dialog shown after joining a family.
     */
    object FamilyJoinedDialog : NavigableDestination

    /**
     * Dialog shown once a child member has activated sharing of results.
     */
    data class FamilyChildActivatedShareResultsDialog(
        val childMemberName: String?,
        val childMemberId: String?,
    ) : NavigableDestination

    /* Other screens */

    /**
     * FAQ screen.
     */
    data class FAQ(
        val faqUrl: String?,
    ) : NavigableDestination

    /**
     * External app form.
     */
    object ExternalAppForm : NavigableDestination

    /**
     * Argument-free destinations are singletons and always equal; data-class destinations compare
     * by their fields.
     */
    object ForYou : NavigableDestination

  data class Home(
    val title: String?,
  ) : NavigableDestination

    object Library : NavigableDestination

    object Favorites : NavigableDestination

    /*
     Family account
     */
    data class FamilyOnboarding(val invitationCode: String? = null) : NavigableDestination
    /**
     * Every field is nullable so any can be omitted; mandatory is Boolean?, so null is a third
     * state apart from false.
     */
    data class FamilyRefreshProfiling(
        val step: String?,
        val profilingId: String?,
        val placeholderId: String?,
        val mandatory: Boolean?,
    ) : NavigableDestination

    /*
    Simulator
     */
    data class GradeSimulator(val formGradeSimulatorId: String?) : NavigableDestination

    /*
    Gaming
     */
    data class GamingRoom(
        val preselectedTab: FeatureOptional? = null,
    ) : NavigableDestination

    object GamingLevels : NavigableDestination

    object GamingStreakDetails : NavigableDestination

    object GamingDefis : NavigableDestination

    /**
     * Both values are required; the expiry stays an unparsed String, so its format is up to
     * whoever builds and reads it.
     */
    data class GamingAutomaticBonusActivated(
        val bonusType: String,
        val bonusExpirationDateString: String,
    ) : NavigableDestination

    data class GamingUserLevelChanged(
        val newUserLevel: Int,
        val newUserXP: Int,
        val isLevelMax: Boolean,
    ) : NavigableDestination

    data class GamingUserStreakChanged(
        val newUserStreak: Int,
    ) : NavigableDestination

    data class ImageFullScreen(
        val url: String?,
        val customBackgroundColorCode: String? = null,
    ) : NavigableDestination

    data class FreeLibrary(
        val freeLibrarySelectionMode: LibrarySelectionMode,
        val overrideBoxDescription: String? = null,
    ) : NavigableDestination

    /**
     * Being sealed, adding a variant breaks every exhaustive when over NavigableDestination until
     * it is handled there; these two carry no data.
     */
    object MainAfterFreeLibraryBookSelected : NavigableDestination
    object MainAfterLibraryBookDownloaded : NavigableDestination
    data class MainWithPopin(val asNewNavigation: Boolean, val message: String) : NavigableDestination
    /**
     * Only asNewNavigation is required; tab, selected content and exercise default to null, so
     * callers pass just what they target.
     */
    data class Main(val asNewNavigation: Boolean, val targetTabContentType: ContentType? = null, val selectedContentId: String? = null, val openExerciseId: String? = null) : NavigableDestination
    data class MainWithGiftCode(val giftCode: String): NavigableDestination
    data class LibraryItemDetails(val libraryItem: LibraryItem) : NavigableDestination
    data class LibraryItemInShelf(val fromLibraryBox: LibraryBox): NavigableDestination
    data class LibraryBookFromOutsideOfLibrary(val libraryBook : LibraryBook): NavigableDestination
    data class LibraryBookExtraContentHome(val libraryBook : LibraryBook): NavigableDestination
    data class LibraryBoxDetails(val libraryBox: LibraryBox): NavigableDestination
    data class LibraryBoxShelf(val libraryBox: LibraryBox): NavigableDestination
    /**
     * Both ids may be null, so handlers must accept either missing.
     */
    data class LibraryBookContentAsParent(val libraryBookId: String?, val memberId: String?): NavigableDestination
    /**
     * Category and post are both nullable here.
     */
    data class LockedPDF(val category: Category?, val postWithPDF: Post?) : NavigableDestination

	data class MyAccount(
		val title: String?
	) : NavigableDestination

	data class MyFuture(
		val title: String? = null
	) : NavigableDestination

	data class MyFutureBoxContent(
		val myFutureBox: MyFutureBox?
	) : NavigableDestination

	data class NomadPlusChildSendEmailToParent(
		val forTemplateSolo: Boolean,
		val sourceLocation: String?
	) : NavigableDestination

	data class NomadPlusPaywallForLockScreen(
		val forProductVendorId: String?,
		val fromContentId: String?,
		val fromContentType: ContentType?
	) : NavigableDestination

	/**
	 * Paywall variants differ only in which identifier picks the paywall; source defaults to null
	 * so callers may omit it.
	 */
	data class NomadPlusPaywallForPlacement(
		val placement: PurchasePlacement?,
		val source: String? = null
	) : NavigableDestination

	data class NomadPlusPaywallForPlacementId(
		val placementId: String?,
		val source: String? = null
	) : NavigableDestination

	data class NomadPlusPaywallForPresentation(
		val presentationId: String?,
		val source: String? = null
	) : NavigableDestination

	data class NomadPlusPaywallForProduct(
		val productVendorId: String?,
		val source: String? = null
	) : NavigableDestination

	/**
	 * Unlike MyAccount, this title is non-null and required.
	 */
	data class NomadPlusSubscriptionDetails(
		val title: String
	) : NavigableDestination

	object NomadPlusVoucher : NavigableDestination

	object PlanningAddEvaluation : NavigableDestination

	data class PlanningDetailEvaluation(
		val assessmentId: String?
	) : NavigableDestination

	data class PostById(
		val postId: String?
	) : NavigableDestination

    data class PostContent(
        val chapterCategory: Category?,
        val post: Post?
    ) : NavigableDestination

    data class PostVideoOnDemand(
        val parentCategory: Category?,
        val post: Post?
    ) : NavigableDestination

    data class PostNeedRefreshNotAvailableYet(val contentMessage: String?) : NavigableDestination
    /**
     * An object because it carries no data; one shared instance serves every use.
     */
    object PostNeedRefreshNotFound : NavigableDestination

    data class Profiling(val firstProfiling:Boolean = false) : NavigableDestination

    data class PracticeCategory(val praticeCategory: Category?) : NavigableDestination

    data class Ranking(val fromDisciplineId: String? = null) : NavigableDestination

    /**
     * loadedRankingData is typed Any?, so whoever receives it must cast it, and nothing here
     * checks that type.
     */
    data class RankingFullList(
        val rankingType: String?,
        val rankingTypeLabel: String?,
        val loadedRankingData: Any?,
        val customColorCode: String? = null,
        val customerSponsorId: String? = null
    ) : NavigableDestination

    data class RankingCustomer(
        val customerRankingType: String?,
        val customerSponsorId: String?,
        val customColorCode: String?
    ) : NavigableDestination

    data class QuizResultsAsParent(
        val libraryBookId: String?,
        val memberId: String?
    ) : NavigableDestination

    data class QuizDynamicExerciceLink(
        val quizId: String?
    ) : NavigableDestination

    data class PracticePager(
        val praticeCategory: Category?,
        val initialPost:Post? = null
    ) : NavigableDestination

    data object DebugAbTesting : NavigableDestination
    data object DebugSegmentInspector : NavigableDestination
    data class SignIn(val deeplink: String?, val fromWelcomeScreen: Boolean) : NavigableDestination
    data class Signup(
        val withReferralCode: String? = null,
        val withFamilyCode: String? = null,
        val withFirstName: String? = null,
        val withGiftCode: String? = null
    ) : NavigableDestination

    /**
     * Only userId has a default, so provider must always be passed, even when it is null.
     */
    data class SignUpWithUserId(
        val userId: String? = null,
        val provider: String?
    )  : NavigableDestination
    data object OpenAppSettings : NavigableDestination
    data class Offer(val offerConfig: OfferConfig?) : NavigableDestination
    data class Results(val menuCategory: Category? = null) : NavigableDestination
    /**
     * A plain object, unlike the data objects here, so its toString shows a hash instead of just
     * the name.
     */
    object Search : NavigableDestination
    data object ResetPassword : NavigableDestination
    data object Provider : NavigableDestination
    data object PaywallLearnMoreFromOffer : NavigableDestination

    data class ReportErrorEmail(
        val exerciseItemTitle: String,
        val exerciseTitle: String,
        val chapterTitle: String,
        val disciplineTitle: String,
        val libraryBookTitle: String,
        val userInfos: String
    ) : NavigableDestination

    object ReferralPresentation : NavigableDestination

    data class Sharing(
        val sharingType: SharingType,
        val contentId: String?,
        val onDoneAppEvent: AppEvent?,
        val contentInfos: List<Any>?,
    ) : NavigableDestination

    data class SharingFile(
        val filePublicName: String,
        val mimeType: String?,
        val file: File
    ) : NavigableDestination

    object SponsorInfoContactedList : NavigableDestination

    object ShareToParentsBanner : NavigableDestination
    object SchoolBasket : NavigableDestination

    data class SponsorInfoContentSection(
        val sponsorInfo: SponsorInfoWithMedias?,
        val sponsorContent: SponsorInfoContent
    ) : NavigableDestination

    data class SponsorInfoContentPDF(
        val sponsorContent: SponsorInfoContent,
        val sponsorInfoColor: String?
    ) : NavigableDestination

    data class SponsorInfoPage(
        val sponsorInfoId: String?,
        val sponsorInfo: SponsorInfoWithMedias?,
        val sponsorInfoColor: String? = null,
    ) : NavigableDestination

    data class SponsorInfoJobContent(
        val sponsorInfoContent: SponsorInfoContent,
        val sponsorInfoColor: String? = null
    ) : NavigableDestination

    /**
     * Unlike SponsorInfoPage, the id is non-null and no preloaded sponsor info is carried.
     */
    data class SponsorInfoPageById(
        val sponsorInfoId: String,
        val sponsorInfoColor: String? = null
    ) : NavigableDestination

    data class SponsorInfoQuiz(
        val quizId: String?,
        val sponsorInfoId: String?,
        val sponsorInfoColor: String? = null,
    ) : NavigableDestination

    data class SponsorInfoUrlInFullScreenWebview(
        val sponsorInfoTitle: String?,
        val sponsorInfoUrl: String?
    ) : NavigableDestination

    data class Support(val memberId: String?) : NavigableDestination

    /**
     * Holds no data, so one shared instance serves every use.
     */
    object SupportEmail : NavigableDestination

    data class Welcome(val asNewNavigation: Boolean) : NavigableDestination

    data class Timebomb(val asNewNavigation: Boolean)  : NavigableDestination

    /**
     * A training category
     */
    data class Training(val category: Category? = null) : NavigableDestination

    /**
     * A training category shown as content for children
     */
    data class TrainingForChildrenContent(val category: Category? = null) : NavigableDestination

    data class UserPreferences(val boxName: String? = null, val fromDeeplink: Boolean = false) : NavigableDestination

    /**
     * Video recording of a category, optionally preceded by an intro post
     */
    data class VideoRecording(val category: Category?, val withIntroPost: Post? = null): NavigableDestination

    data class VideoRecordingResults(val category: Category?) : NavigableDestination

    data class SynchronizationDialog(val show: Boolean, val progress: Int? = null) : NavigableDestination

    data class WebviewDialog(val url: String?) : NavigableDestination

    data class SurveyQuizMultichoice(val parentCategory: Category?, val quizId: String?) : NavigableDestination
    data class SurveyQuizFinished(val surveyCategory: Category?) : NavigableDestination

    /**
     * Destinations without arguments are single objects. The data classes instead compare by their
     * fields, so two with equal values are equal.
     */
    object SurveysList : NavigableDestination

    object TrophiesList : NavigableDestination

    data class TrophyUnlocked(val trophyId: String) : NavigableDestination

    object UserProfile : NavigableDestination
}
