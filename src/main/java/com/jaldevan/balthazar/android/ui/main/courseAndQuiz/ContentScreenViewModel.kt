/*
 * Default methods that any implementing screen inherits to decide whether a library book is
 * children content and which member id quiz progressions are linked to. Each call fetches the
 * library service from ServiceProvider and casts it, so nothing is cached between calls. Member
 * lookup tries the currently selected entry first, then the first matching CHILDREN_CONTENT entry
 * in the content-to-sync list. The Category overloads only unwrap fromLibraryBookId and pass null
 * for a null category.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType

interface ContentScreenViewModel {

    fun isInChildrenContentLibraryBook(category: Category?) = isInChildrenContentLibraryBook(category?.fromLibraryBookId)

    fun getMemberIdForQuizProgressions(category: Category?, inParentTestMode : Boolean = false) = getMemberIdForQuizProgressions(category?.fromLibraryBookId, inParentTestMode)

    /**
     * Delegates entirely to LibraryService; a null id is passed through unchanged.
     */
    fun isInChildrenContentLibraryBook(libraryBookId: String?): Boolean {
        return (ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService).isChildrenContentLibraryBook(
            libraryBookId
        )
    }

    /**
     * The selected entry is used only when it matches the book id, has type CHILDREN_CONTENT and
     * carries a non-null member id; otherwise the first matching entry of the sync list decides,
     * and the result is null when nothing matches.
     */
    fun getMemberIdFromChildrenUserContent(libraryBookId: String?): String? {
        val librariesService = (ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService)
        val currentChildrenContentSelected = librariesService.getCurrentChildrenContentSelected()
            ?.takeIf {
                it.libraryBookId == libraryBookId &&
                        it.type == UserSynchroContentType.CHILDREN_CONTENT
            }
        if(currentChildrenContentSelected != null){
            currentChildrenContentSelected.memberId?.let { return it }
        }
        val userContentToSync = librariesService.getUserContentToSync()
            .firstOrNull { UserSynchroContentType.CHILDREN_CONTENT == it.type && it.libraryBookId == libraryBookId }

        return userContentToSync?.memberId
    }

    /**
     * select member id to link with quiz progression
     */
    fun getMemberIdForQuizProgressions(libraryBookId: String?, inParentTestMode : Boolean = false): String? {
        // Parent test mode skips every lookup and always yields "x".
        if(inParentTestMode){
            return "x"
        }
        val librariesService = (ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService)
        val currentChildrenContentSelected = librariesService.getCurrentChildrenContentSelected()
            ?.takeIf {
                it.libraryBookId == libraryBookId &&
                        it.type == UserSynchroContentType.CHILDREN_CONTENT
            }

        // Unlike getMemberIdFromChildrenUserContent, a matching selected entry is kept here even
        // when its memberId is null, so the sync list is read only when no selected entry matches.
        val userContentToSync: UserSynchroContent? = currentChildrenContentSelected
                ?: librariesService.getUserContentToSync()
            .firstOrNull { UserSynchroContentType.CHILDREN_CONTENT == it.type && it.libraryBookId == libraryBookId }

        val memberId = userContentToSync?.memberId
        //verify if userContentToSync is for a main or children
        return if (memberId.isNullOrEmpty()) {
            if (userContentToSync != null) {
                return "x"
            }
            return null
        } else {
            //with nomad plus, check if the family member shares results or is a placeholder.
            val parentMember = if ((ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager).isUserSubscribed()) {
                (ServiceProvider.getOptionalFeatureService(FeatureOptional.FAMILY) as IFamilyService?)?.getFamilyMemberById(
                    memberId,
                    false
                )
            } else {
                null
            }
            // Example: for member "m1", a found member that shares results or is a placeholder
            // returns "m1"; a non-subscriber, an unknown member, or a member with both flags false
            // falls through to "x".
            if (parentMember?.shareResultsWithFamily == true || parentMember?.isPlaceholder == true) {
                return memberId
            }
            return "x"
        }
    }
}
