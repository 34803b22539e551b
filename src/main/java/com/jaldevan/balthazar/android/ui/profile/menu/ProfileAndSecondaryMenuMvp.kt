/*
 * Declares both sides of the profile and secondary menu screen. The presenter receives loadData
 * and one callback per button, dialog answer or purchase result; the view is told what to show and
 * which screen to open. Display calls such as displayUserInfo, displayAdditionalEntries and the
 * ranking and championship ones carry the data the view needs. Launch, open and to calls take at
 * most a URL, an id, a category or a flag. The view's dialogs have matching presenter callbacks,
 * for example the logout warning with onConfirmLogoutWarningDialog and
 * onCancelLogoutWarningDialog.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.user.model.User
import java.io.File

/**
 * Contract of the profile and secondary menu: the user card, account actions and the entries of
 * the secondary menu.
 */
interface ProfileAndSecondaryMenuMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        /**
         * The app-level favorites switch comes from the caller as an argument, not from the
         * presenter's own state.
         */
        fun loadData(favoritesEnabledForApp: Boolean)
        fun onImageClicked()
        fun onFavoriteButtonClicked()
        fun onTrophyAndChallengeButtonClicked()
        fun onSchoolRankingViewClicked()
        fun onAboutPageButtonClicked(category: Category?)
        fun onAppRatingButtonClicked()
        fun onChampionshipButtonClicked()
        fun onLogoutButtonClicked()
        fun onConfirmLogoutWarningDialog()
        fun onCancelLogoutWarningDialog()
        fun onDeleteAccountClicked()
        /**
         * The confirmation arrives as a raw String; the contract puts no check on its content.
         */
        fun onDeleteAccountConfirmed(confirmValue: String)
        fun onDeleteAccountSuccessClosed()
        fun onDeleteUserDataValidated(emailValue: String)
        fun onRestorePurchasesButtonClicked()
        fun onPurchaseRestored(productVendorId: String)
        fun onResetProgressionsConfirmed()
        fun onSyncContentConfirmed()
        fun familyButtonClicked()
        fun gameCardClicked()
        fun informationButtonClicked()
        fun shareAppClicked()
        fun subscriptionClicked()
        fun supporButtontClicked()
    }

    interface IView : Mvp.IView {
        /**
         * All three arguments are nullable, so the view has to handle a missing user, display name
         * or avatar file.
         */
        fun displayUserInfo(currentUser: User?, userDisplayName: String?, userAvatar: File?)
        fun hideUserInfoAndLogout()
        fun hideEditUser()
        fun editProfile()
        /**
         * The share entry takes a nullable title, while the other entries are plain Boolean
         * switches.
         */
        fun displayAdditionalEntries(aboutCategories: List<CategoryWithIcon>, displayShareButtonWithTitle: String?,
                                     displayResetProgressionsButton: Boolean, displaySyncContentButton: Boolean,
                                     displaySupportButton: Boolean, displaySettingsButton: Boolean)
        fun displayFavoritesButton(displayNewIndicator: Boolean)
        fun displayTrophyAndChallengeButton(trophiesAvailable: Boolean, challengesAvailable: Boolean)
        fun displayFamilyButton()
        fun displayGooglePlayGamesButton()
        fun displayNomadPlusButtonWithSubscribedStatus(userSubscribed: Boolean, showSmallStyle: Boolean)
        fun hidePurchaseButtons()
        fun hideSupportButton()
        fun hideAppRatingButton()
        /**
         * The two ranks differ in type: userRank is a nullable String and schoolRank a nullable
         * Int.
         */
        fun displayRankingInfo(schoolName: String?, userRank: String?, schoolRank: Int?)
        fun displayChampionshipNoDivisionYet()
        /**
         * secondsLeft is a count of seconds; for example, 90000 is one day (86400) plus one hour
         * (3600).
         */
        fun displayMemberDivisionView(divisionName: String?, divisionIconMediaId: String?, secondsLeft: Long)
        fun displayDeleteAccountButton()
        fun displayDeleteAccountWarningDialog()
        fun displayDeleteAccountConfirmation(deleteAccountConfirmationMessage: String?)
        /**
         * The previously submitted e-mail is nullable and is passed to the view as given.
         */
        fun displayDeleteUserDataButton(emailPreviouslySubmitted: String?)
        fun displayDeleteUserDataConfirmation(message: String)
        fun displayLogoutWarningDialog()
        fun displayRestorePurchaseErrorMessage(errorMessage: String)
        fun displayError(error: Error?)
        fun launchChampionshipPage()
        fun launchFAQPage(faqUrl: String)
        fun launchFavoritesPage()
        fun launchMainScreen()
        fun launchSupportEmail(memberID: String?)
        fun launchTrophyListPage()
        fun openAboutPage(category: Category)
        fun openAppRatingPage()
        fun openRakingPage()
        fun redirectToWelcomeScreen()
        fun toFamilySection()
        fun toGameCenterSection()
        fun toInformationSection()
        fun toNomadPlusSection()
        /**
         * isParent is the only input the share section receives.
         */
        fun toShareSection(isParent: Boolean)
    }
}
