/*
 * Resolves navigation requests for a NavigableDestination by asking the registered
 * INavigationProvider objects and acting on the first usable answer. Callers register providers
 * first. After that they can ask for an Intent to launch, a Fragment to embed or a composable to
 * draw. Until a provider is registered, every lookup yields null and navigateTo does nothing.
 * Every launch takes the same steps: find an intent, copy the discipline id from an IContentScreen
 * origin, optionally overwrite the flags, then start it, using a result launcher for four
 * destination types.
 */
package com.jaldevan.balthazar.android.app.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseFragment
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object AppNavigation {

    /**
     * Backed by mutableSetOf, so insertion order is kept and adding the same provider again has no
     * effect. The earliest registered provider therefore wins ties in the lookups below.
     */
    private val navigationProviders = mutableSetOf<INavigationProvider>()
    private val userSessionManager: UserSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }

    fun addFeatureNavigationProviders(vararg navigationProvider: INavigationProvider) {
        navigationProviders.addAll(navigationProvider)
    }

    fun navigateTo(
        fromContext: Context,
        destination: NavigableDestination,
        intentFlags: Int? = null
    ) {
        getMatchingStartingIntent(fromContext, destination)?.let {
            addExtrasToIntent(fromContext, it)
            // Assigning flags replaces any flags the provider already set on the intent rather
            // than adding to them, so pass the full combination needed.
            intentFlags?.let { flags ->
                it.flags = flags
            }
            doStartActivity(fromContext, destination, it)
        }
    }

    fun navigateTo(
        fromActivity: Activity,
        destination: NavigableDestination,
        intentFlags: Int? = null
    ) {
        getMatchingStartingIntent(fromActivity, destination)?.let { intent ->
            addExtrasToIntent(fromActivity, intent)
            intentFlags?.let {
                intent.flags = it
            }
            doStartActivity(fromActivity, destination, intent)
        }
    }

    fun navigateTo(
        fromFragment: Fragment,
        destination: NavigableDestination,
        intentFlags: Int? = null
    ) {
        // requireContext throws if the fragment is not attached, so this overload must be called
        // while it is. The fragment itself, not its context, is the origin for extras and for
        // launching.
        val context = fromFragment.requireContext()
        getMatchingStartingIntent(context, destination)?.let { intent ->
            addExtrasToIntent(fromFragment, intent)
            intentFlags?.let {
                intent.flags = it
            }
            doStartActivity(fromFragment, destination, intent)
        }
    }

    /**
     * Builds the same intent as navigateTo, extras and flags included, but leaves starting it to
     * the caller, so the result-launcher choice in doStartActivity is not applied.
     */
    fun getStartingIntentForDestination(
        fromContext: Context,
        destination: NavigableDestination,
        intentFlags: Int? = null
    ): Intent? {
        return getMatchingStartingIntent(fromContext, destination)?.let { intent ->
            addExtrasToIntent(fromContext, intent)
            intentFlags?.let {
                intent.flags = it
            }
            intent
        }
    }

    /**
     * Because map runs before firstOrNull, providers after the match are still called and their
     * results are discarded.
     */
    private fun getMatchingStartingIntent(context: Context, destination: NavigableDestination): Intent? {
        // Every provider is asked; the first non-null intent wins
        return navigationProviders.map {
            it.getStartingIntent(context, destination)
        }.firstOrNull { it != null }
    }

    /**
     * Every provider receives every result with no filtering here, so each provider has to decide
     * whether a result concerns it.
     */
    fun handleActivityResult(context: Context?, activityResult: ActivityResult) {
        navigationProviders.forEach {
            it.handleActivityResult(context, activityResult)
        }
    }

    /**
     * Only origins that implement IContentScreen add anything. A null or empty discipline id adds
     * nothing, and the intent is changed in place as well as returned.
     */
    private fun addExtrasToIntent(origin: Any, intent: Intent) : Intent {
        if (origin is IContentScreen) {
            val disciplineId = origin.getDisciplineId()
            if(!disciplineId.isNullOrEmpty()){
                intent.putExtra("EXTRA_DISCIPLINE_ID", disciplineId)
            }
        }
        return intent
    }

    private fun doStartActivity(origin: Any, destination: NavigableDestination, matchingIntent: Intent) {
        // These four destinations use the origin's startActivityForResult launcher when the origin
        // is a BaseFragment or a BaseActivity. A plain Fragment or Context origin falls back to an
        // ordinary start, and no result comes back through a launcher. The BaseFragment branch is
        // tested before the Fragment branch.
        if (destination is NavigableDestination.SponsorInfoQuiz ||
            destination is NavigableDestination.SponsorInfoJobContent ||
            destination is NavigableDestination.Exercise ||
            destination is NavigableDestination.ChallengeExercise) {
            // Start for results
            when (origin) {
                is BaseFragment -> origin.startActivityForResult.launch(matchingIntent)
                is BaseActivity -> origin.startActivityForResult.launch(matchingIntent)
                is Fragment -> origin.startActivity(matchingIntent)
                is Context -> origin.startActivity(matchingIntent)
            }
        } else {
            // An origin that is neither a Fragment nor a Context is ignored without error. An
            // Activity origin matches the Context branch.
            when (origin) {
                is Fragment -> origin.startActivity(matchingIntent)
                is Context -> origin.startActivity(matchingIntent)
            }
        }
    }

    /**
     * Every provider is invoked, so each one must emit nothing for destinations it does not
     * handle. If two providers handle the same destination, both draw.
     */
    @Composable
    fun buildComposable(destination: NavigableDestination, modifier: Modifier = Modifier) {
        navigationProviders.forEach {
            it.buildComposable(destination, modifier)
        }
    }

    fun getFragment(destination: NavigableDestination): Fragment? {
        // Every provider is asked; the first non-null fragment wins
        return navigationProviders.map {
            it.getFragment(destination)
        }.firstOrNull { it != null }
    }

    fun getFragmentForTabCategory(category: Category?, isTablet: Boolean, redirectContentId: String? = null): Fragment? {
        // A null category makes the subject null, which reaches the else branch and returns null,
        // as does any content type without a branch.
        return when (category?.contentType) {
            ContentType.HOME -> getFragment(NavigableDestination.Home(category.title))
            // Family ignores the category entirely. Of the title-taking destinations, only HOME,
            // PARTNERS and SECONDARY_MENU receive category.title.
            ContentType.FAMILY -> getFragment(NavigableDestination.Family(null))
            ContentType.COURSE_AND_QUIZ -> getFragment(NavigableDestination.CourseAndQuiz(category, isTablet, redirectContentId))
            ContentType.TRAINING -> getFragment(NavigableDestination.Training(category))
            ContentType.ADVENTURE -> getFragment(NavigableDestination.AdventureIntro(category))
            // The children-content types are rewritten to their base type on a copy, so the
            // caller's category is left unchanged. For example, a TRAINING_CHILDREN_CONTENT
            // category becomes a TRAINING copy inside TrainingForChildrenContent below.
            ContentType.COURSE_AND_QUIZ_CHILDREN_CONTENT -> {
                val categoryForFamilyCourse = category.copy(contentType = ContentType.COURSE_AND_QUIZ)
                getFragment(NavigableDestination.CourseAndQuizForChildrenContent(categoryForFamilyCourse, isTablet))
            }
            ContentType.TRAINING_CHILDREN_CONTENT -> {
                val categoryForFamilyTraining = category.copy(contentType = ContentType.TRAINING)
                getFragment(NavigableDestination.TrainingForChildrenContent(categoryForFamilyTraining))
            }
            ContentType.CHAMPIONSHIP -> {
                getFragment(NavigableDestination.Championship)
            }
            ContentType.PARTNERS -> getFragment(NavigableDestination.MyFuture(category.title))
            ContentType.NOMAD_PLUS -> getFragment(NavigableDestination.Library)
            ContentType.FAVORITES -> getFragment(NavigableDestination.Favorites)
            ContentType.FOR_YOU -> getFragment(NavigableDestination.ForYou)
            ContentType.SECONDARY_MENU -> getFragment(NavigableDestination.MyAccount(category.title))
            ContentType.APPLICATION_TAB -> getFragment(NavigableDestination.AboutPage(category))
            ContentType.RESULTS -> getFragment(NavigableDestination.Results(category))
            else -> null
        }
    }
}
