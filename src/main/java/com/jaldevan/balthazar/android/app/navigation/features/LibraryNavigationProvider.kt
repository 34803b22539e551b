/*
 * Resolves library destinations (free library, library root, items, boxes, shelves and books) to
 * Activity intents, and the library root to a Fragment, gating some of them on remote flags read
 * through a lazily fetched UserSessionManager. The book-opened-from-outside case consults
 * LibraryService to choose between the details screen, the extra-content home, or switching the
 * user's current book, and it re-enters getStartingIntent with a narrower destination to build the
 * final intent. Both services are fetched on first use and nothing else is stored.
 */
package com.jaldevan.balthazar.android.app.navigation.features

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.freeLibrary.NomadPlusFreeLibraryActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.LibraryActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome.LibraryBookHomeActivity
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object LibraryNavigationProvider : INavigationProvider {

    private val userSessionManager by lazy { ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION) }
    /**
     * Only the book-from-outside branch uses this service, to check availability and ownership and
     * to switch books.
     */
    private val libraryService by lazy { ServiceProvider.getCoreService<LibraryService>(FeatureCore.LIBRARY) }

    /**
     * Only forwards to the interface default.
     */
    override fun handleActivityResult(context: Context?, result: ActivityResult) {
        super.handleActivityResult(context, result)
    }

    /**
     * LIBRARY flag check used by the Library intent branch; getFragment reads the same flag
     * inline.
     */
    private fun isLibraryEnabled() = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.LIBRARY)

    override fun getStartingIntent(context: Context, destination: NavigableDestination): Intent? {
        return when (destination) {
            is NavigableDestination.FreeLibrary -> {
                // Member mode needs the FREE_LIBRARY flag; the family placeholder mode is not
                // flag-gated and also passes overrideBoxDescription; any other selection mode
                // returns null.
                if (destination.freeLibrarySelectionMode == LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER) {
                    if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FREE_LIBRARY)) {
                        NomadPlusFreeLibraryActivity.getStartingIntent(context, destination.freeLibrarySelectionMode)
                    }else{
                        null
                    }
                } else if (destination.freeLibrarySelectionMode == LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER) {
                    NomadPlusFreeLibraryActivity.getStartingIntent(context, destination.freeLibrarySelectionMode, destination.overrideBoxDescription)
                } else {
                    null
                }
            }

            NavigableDestination.Library -> {
                if (isLibraryEnabled()) {
                    LibraryActivity.getStartingIntentForRootBox(context)
                } else {
                    null
                }
            }

            is NavigableDestination.LibraryItemDetails -> {
                LibraryActivity.getStartingIntent(context, destination.libraryItem)
            }

            is NavigableDestination.LibraryItemInShelf -> {
                LibraryActivity.getStartingIntentForLibraryBookFromShelf(context, destination.fromLibraryBox)
            }

            is NavigableDestination.LibraryBoxDetails -> {
                // Box details and box shelf resolve to the same LibraryActivity call with the box,
                // so both destinations open identically.
                LibraryActivity.getStartingIntent(context, destination.libraryBox)
            }

            is NavigableDestination.LibraryBoxShelf -> {
                LibraryActivity.getStartingIntent(context, destination.libraryBox)
            }

            is NavigableDestination.LibraryBookExtraContentHome -> {
                LibraryBookHomeActivity.getStartingIntent(context, destination.libraryBook)
            }

            is NavigableDestination.LibraryBookFromOutsideOfLibrary -> {
                // Falls back to the item details screen when the book has no id or its content is
                // not available; only with an id and available content do the extra-content and
                // user-content checks run.
                if (destination.libraryBook.id != null
                    && libraryService.isLibraryBookContentAvailable(destination.libraryBook.id!!)
                ) {
                    //extra content
                    if (destination.libraryBook.isExtraContent) {
                        // Re-enters this method, where the LibraryBookExtraContentHome branch
                        // returns an intent directly, so the recursion is one level deep.
                        getStartingIntent(context,
                            NavigableDestination.LibraryBookExtraContentHome(
                                destination.libraryBook
                            )
                        )
                    } else {
                        //regular book
                        if (libraryService.isLibraryBookAlreadyInUserContent(destination.libraryBook.id!!, false)) {
                            //if already in user content => switch to it and show course and quiz
                            libraryService.switchToLibraryBook(destination.libraryBook.id, LibraryService.SWITCH_LIBRARY_BOOK_AFTER_OPEN_FROM_LIBRARY)
                            // The switch to the book has already run at this point, so with a
                            // non-BaseActivity context the book is switched but no screen is
                            // opened.
                            if (context is BaseActivity) {
                                if (context is MainActivity) {
                                    // Already on the main screen, so only the bottom tab changes
                                    // and null tells the caller there is nothing to start.
                                    context.selectMainBottomTab(ContentType.COURSE_AND_QUIZ)
                                    null
                                } else {
                                    // From any other BaseActivity the main destination is built
                                    // through AppNavigation with the course-and-quiz tab, for the
                                    // caller to start.
                                    AppNavigation.getStartingIntentForDestination(context,
                                        NavigableDestination.Main(true, ContentType.COURSE_AND_QUIZ)
                                    )
                                }
                            } else {
                                null
                            }
                        } else {
                            //if not yet in user content => open details
                            getStartingIntent(context,
                                NavigableDestination.LibraryItemDetails(
                                    destination.libraryBook
                                )
                            )
                        }
                    }
                } else {
                    // Same details intent as for a book not yet in user content, built by
                    // re-entering this method with LibraryItemDetails.
                    getStartingIntent(context,
                        NavigableDestination.LibraryItemDetails(
                            destination.libraryBook
                        )
                    )
                }
            }

            else -> {
                null
            }
        }
    }

    /**
     * Only the library root has a fragment, gated by the LIBRARY flag; all other destinations
     * return null.
     */
    override fun getFragment(destination: NavigableDestination): Fragment? {
        return when (destination) {
            NavigableDestination.Library -> {
                if (!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.LIBRARY)) {
                    null
                } else {
                    NomadPlusLibraryFragment.newInstance()
                }
            }

            else -> {
                null
            }
        }
    }

    /**
     * No library destination is drawn as Compose content.
     */
    @Composable
    override fun buildComposable(destination: NavigableDestination, modifier: Modifier) {
        //nothing
    }

}
