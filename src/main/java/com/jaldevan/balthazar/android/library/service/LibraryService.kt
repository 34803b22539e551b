/*
 * Manages which library book the app shows and keeps the member's library content in step with the
 * backend and local storage. Most queries start from getUserContentToSync, which re-parses the
 * logged user's "userContent" profile field into UserSynchroContent entries on every call. The
 * currently displayed book id lives in shared preferences; when that value is null, the first main
 * or children content entry is treated as current. Switching books posts EventBus events around a
 * content reload. Adding or removing books calls the network and then refreshes the user profile,
 * so later parses see the new list.
 */
package com.jaldevan.balthazar.android.library.service

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryLibraryType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.library.database.DBLibraryManager
import com.jaldevan.balthazar.android.library.events.LibraryBookBeforeSwitchEvent
import com.jaldevan.balthazar.android.library.events.LibraryBookChildrenContentSwitchedEvent
import com.jaldevan.balthazar.android.library.events.LibraryBookDeletedEvent
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.network.LibraryNetworkService
import com.jaldevan.balthazar.android.library.synchronization.LibraryBooksSynchronizationStep
import com.jaldevan.balthazar.android.library.synchronization.LibraryBoxSynchronizationStep
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.model.AlgoliaGeoloc
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Singleton service. It combines the profile-derived user content, the library database (books and
 * boxes) and the app configuration, and it supplies the library synchronization steps.
 */
class LibraryService private constructor(ctx: Context,
                                         private val sharedPreferencesUtils: SharedPreferencesUtils,
                                         private val exerciseProgressionsService: ExerciseProgressionsService,
                                         private val contentManager: IContentManager,
                                         val userSessionManager: UserSessionManager,
                                         private val networkManager: NetworkManager,
                                         private val nomadPlusManager: INomadPlusManager,
                                         private val appConfigurationService: IAppConfigurationService,
                                         private val isLibraryBookDemoEnabled: Boolean) : IService, ISynchronizationStepsProvider, IDataProviderWithStorage {

    companion object {

        /**
         * Holds the single instance, created on the first getInstance call.
         */
        private var sInstance: LibraryService? = null

        fun getInstance(context: Context,
                        sharedPreferencesUtils: SharedPreferencesUtils,
                        exerciseProgressionsService: ExerciseProgressionsService,
                        contentManager: IContentManager,
                        userSessionManager: UserSessionManager, networkManager: NetworkManager,
                        nomadPlusManager: INomadPlusManager,
                        appConfigurationService: IAppConfigurationService,
                        isLibraryBookDemoEnabled: Boolean): LibraryService {
            // Only the first call builds the instance. Later calls return it unchanged and ignore
            // every argument they pass, including isLibraryBookDemoEnabled.
            if (null == sInstance) {
                sInstance = LibraryService(context.applicationContext, sharedPreferencesUtils,
                        exerciseProgressionsService, contentManager, userSessionManager, networkManager,
                        nomadPlusManager, appConfigurationService, isLibraryBookDemoEnabled)
            }
            return sInstance!!
        }

        /**
         * Switch modes passed to switchToLibraryBook and carried in LibraryBookSwitchedEvent. Only
         * SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD suppresses the LibraryBookBeforeSwitchEvent.
         */
        const val SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD = 0
        const val SWITCH_LIBRARY_BOOK_AFTER_OPEN_FROM_LIBRARY = 1
        const val SWITCH_LIBRARY_BOOK_FROM_SWITCHER = 2

        const val SWITCH_LIBRARY_BOOK_AFTER_FREE_LIBRARY_PICKED = 4
    }

    /**
     * Stores the application context, so the service does not hold on to an Activity.
     */
    val context : Context = ctx.applicationContext

    /**
     * When nothing is set, or after it is reset to null, the getter returns
     * LibrarySelectionMode.DEFAULT, so readers never see null. Setting FREE_LIBRARY_FOR_MEMBER
     * also clears the stored current book. getCurrentLibraryBookDisplayed then falls back to the
     * main content until another book is chosen.
     */
    var librarySelectionMode : LibrarySelectionMode?=null
    get() {
        return field ?: LibrarySelectionMode.DEFAULT
    }
        set(value) {
            field = value

            //create or switch currentLBDisplayed to null to avoid using previous
            if (value == LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER) {
                sharedPreferencesUtils.setCurrentLibraryBookDisplayed(null)
            }

        }
    var menuLibraryName : String?=null

    // region switch library books
    fun switchToUserContent(userContent: UserSynchroContent?) {

        // A null entry does nothing. Otherwise the entry's libraryBookId is displayed using the
        // switcher mode.
        userContent?.let {
            switchToLibraryBook(it.libraryBookId, SWITCH_LIBRARY_BOOK_FROM_SWITCHER)
        }
    }

    /**
     * Sets the current book and rebuilds content for it. The previous id is read before the
     * preference is overwritten, because the before-switch event carries both ids. Progression
     * caches are invalidated before content is re-initialised. LibraryBookSwitchedEvent is posted
     * last, so its listeners see the new content. A null id is stored as null, which makes the
     * main content current.
     */
    fun switchToLibraryBook(libraryBookId: String?, switchMode: Int) {

        val previousLibraryBookDisplayed = sharedPreferencesUtils.getCurrentLibraryBookDisplayed()
        sharedPreferencesUtils.setCurrentLibraryBookDisplayed(libraryBookId)

        if (switchMode != SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD) {
            //notify we're switching the lb in the scope of te currentMember
            EventBus.getDefault().post(LibraryBookBeforeSwitchEvent(previousLibraryBookDisplayed, libraryBookId))
        }

        //Clear cache for exercise progressionsV2 sections to update user results
        exerciseProgressionsService.invalidateCachedContentResults()

        // The content manager reloads its categories for the new book. Subscribers to the switched
        // event rely on this having finished.
        contentManager.initContentForSwitchedLibraryBook(libraryBookId)

        EventBus.getDefault().post(LibraryBookSwitchedEvent(switchMode))
    }

    /**
     * Availability means the content database has a category whose id equals the book id.
     */
    fun isLibraryBookContentAvailable(libraryBookId: String): Boolean {
        return contentManager.isCategoryExists(libraryBookId)
    }

    // endregion

    // region Children Content
    fun switchToChildrenContent(userContent: UserSynchroContent?) {
        // Only the member id preference changes. The current library book preference is left
        // untouched and no content is reloaded. Listeners are notified through
        // LibraryBookChildrenContentSwitchedEvent.
        userContent?.let {
            sharedPreferencesUtils.setCurrentLibraryBookMemberIdDisplayed(it.memberId)
            // No need to reload content here
            EventBus.getDefault().post(LibraryBookChildrenContentSwitchedEvent())
        }
    }

    /**
     * Returns the first CHILDREN_CONTENT entry for this member, in profile order, or null if there
     * is none.
     */
    fun getChildrenContentByMemberId(childMemberId: String): UserSynchroContent? {
        return getUserContentToSync().firstOrNull {
            it.type == UserSynchroContentType.CHILDREN_CONTENT && it.memberId == childMemberId
        }
    }

    /**
     * Matches on the display name, so when two children share a name, the first in profile order
     * wins.
     */
    fun getChildrenContentByMemberName(childMemberName: String): UserSynchroContent? {
        return getUserContentToSync().firstOrNull {
            it.type == UserSynchroContentType.CHILDREN_CONTENT && it.memberName == childMemberName
        }
    }

    /**
     * Returns null when no child member id is stored. Otherwise it returns the first
     * CHILDREN_CONTENT entry whose memberId equals the stored id.
     */
    fun getCurrentChildrenContentSelected(): UserSynchroContent? {
        val childrenMemberIdDisplayed= sharedPreferencesUtils.getCurrentLibraryBookMemberIdDisplayed() ?: return null

        return getUserContentToSync().firstOrNull {
            it.memberId == sharedPreferencesUtils.getCurrentLibraryBookMemberIdDisplayed() && it.type== UserSynchroContentType.CHILDREN_CONTENT
        }
    }

    /**
     * Returns the first children entry that has a member id, or null when the profile has none.
     */
    fun getDefaultChildrenContent(): UserSynchroContent? {
        return getUserContentToSync().firstOrNull {
            it.type == UserSynchroContentType.CHILDREN_CONTENT && it.memberId != null
        }
    }

    // endregion


    // region delete library books
    fun deleteLibraryBook(libraryBookId: String) {
        // Deletes the content rows and unused media first. If the deleted book was the one
        // displayed, the app switches back to the main content. LibraryBookDeletedEvent is posted
        // at the end, after both steps.
        doDeleteLibraryBookLocal(libraryBookId)
        checkDeleteLibraryBookWasCurrentLibraryBookDisplayed(libraryBookId)
        EventBus.getDefault().post(LibraryBookDeletedEvent())
    }

    private fun checkDeleteLibraryBookWasCurrentLibraryBookDisplayed(libraryBookId: String) {
        val currentLibraryBookDisplayed = sharedPreferencesUtils.getCurrentLibraryBookDisplayed()

        // Compares against the raw preference, not the main-content fallback. A null preference
        // therefore never matches a real id.
        if (currentLibraryBookDisplayed == libraryBookId) {
            switchBackToMainContent()
        }
    }

    /**
     * Clearing the preference makes getCurrentLibraryBookDisplayed fall back to the main content
     * id.
     */
    fun resetCurrentLibraryBookDisplayed() {
        sharedPreferencesUtils.setCurrentLibraryBookDisplayed(null)
    }

    fun switchBackToMainContent() {
        // If the profile has no main or children content, this switches to a null book id.
        switchToLibraryBook(getMainContentLibraryBookId(), SWITCH_LIBRARY_BOOK_FROM_SWITCHER)
    }

    private fun doDeleteLibraryBookLocal(libraryBookId: String) {
        deleteLibraryBookContentAndMedias(libraryBookId)
    }

    private fun deleteLibraryBookContentAndMedias(libraryBookId: String) {
        // The content rows are removed before the media cleanup. That cleanup deletes media files
        // left unused once the book is gone.
        contentManager.deleteLibraryBookContent(libraryBookId)
        deleteMediasForLibraryBook(libraryBookId)
    }

    fun deleteMediasForLibraryBook(libraryBookId: String) {
        contentManager.deleteUnusedMediaFilesAfterLibraryBookDelete(libraryBookId)
    }

    /**
     * Keeps the books listed in the member's profile (through the switcher id list), plus the
     * adaptive-content book when its id is non-empty. Every other book id in the content database
     * is deleted. Example: the database holds [A, B, C], the profile lists [A] and the adaptive id
     * is "C", so only B is deleted. An empty adaptive id adds nothing to the keep list.
     */
    fun cleanOldLibraryBooksAndMedias(adaptiveContentLibraryBookId:String) {
        try {
            val isUserSubscribedToNomadPlus = nomadPlusManager.isUserSubscribed()
            val allLBIdsInApplication = when {
                adaptiveContentLibraryBookId.isNotEmpty() -> {
                    this.getAllLibraryBooksIdsInApplicationFilterAdded(isUserSubscribedToNomadPlus) + adaptiveContentLibraryBookId
                }
                else -> {
                    this.getAllLibraryBooksIdsInApplicationFilterAdded(isUserSubscribedToNomadPlus)
                }
            }

            // List minus removes every occurrence of the kept ids. filterNotNull then drops any
            // null ids returned by the database query.
            val libraryBooksToDeleteIds = contentManager.getLibraryBookIdsInContentDatabase()
                    .minus(allLBIdsInApplication).filterNotNull()

            Timber.i("LibraryBooks not used by member anymore to delete :${libraryBooksToDeleteIds} ")
            for (libraryBookId in libraryBooksToDeleteIds) {
                Timber.i("Deleting unused library book $libraryBookId...")
                // Each deletion goes through deleteLibraryBook. If the deleted book is the one
                // displayed, this can trigger a switch to the main content and post events.
                deleteLibraryBook(libraryBookId)
            }
        } catch (e: Exception) {
            // Any exception stops the book loop at that point and is only logged. The media
            // cleanup below still runs, because it has its own try block.
            Timber.i("Error cleaning old library books...")
        }

        try {
            // Removes media files that no remaining content refers to. It runs even when the book
            // cleanup failed.
            contentManager.deleteUnreferencedMediaFiles()
        } catch (e: Exception) {
            Timber.i("Error cleaning old media files...")
        }
    }

    /**
     * With demo mode enabled, the first check returns whenever a non-main book is displayed, so no
     * switch happens. With demo disabled, a non-main current book is switched back to the main
     * content. Either way, nothing happens when the main content is already displayed.
     */
    fun onNomadPlusAccessExpired() {
        //Member is in demo mode and no longer premium, don't switch to main content
        if (isLibraryBookDemoEnabled && !isCurrentLibraryBookDisplayedMainContent()) {
            return
        }
        if (!isCurrentLibraryBookDisplayedMainContent()) {
            switchBackToMainContent()
        }
    }

    //The user profile isn't refreshed yet, so we don't know whether the subscription expired or was renewed:
    //switch back to main content for now
    fun onNomadPlusAccessExpiredDateButProfileNotRefreshed() {
        Timber.i("expiration date but we dont know yet it has been renewed or not yet, switch to main content for now")
        if (!isCurrentLibraryBookDisplayedMainContent()) {
            switchBackToMainContent()
        }
    }

    // endregion

    // region Library Books methods

    fun getLibraryBookShortTitle(libraryBookId : String): String? {

        // The name from the user's profile takes precedence. The library database's safe short
        // title is used only when no profile entry with a non-null name matches.
        val userLB = getUserContentToSync().firstOrNull {
            it.libraryBookId == libraryBookId
        }
        val userLBTitle = userLB?.name

        if (userLBTitle != null) {
            return userLBTitle
        }

        return getLibraryBookShortTitleFromLibrary((libraryBookId))
    }

    /**
     * The precedence is the opposite of getLibraryBookShortTitle: the library database title comes
     * first, then the profile name. Returns null when neither has it.
     */
    fun getLibraryBookTitle(libraryBookId : String): String? {

        var title = getLibraryBookTitleFromLibrary(libraryBookId)
        if (title == null) {
            title = getUserContentToSync().firstOrNull { it.libraryBookId == libraryBookId }?.name
        }
        return title
    }

    private fun getLibraryBookShortTitleFromLibrary(libraryBookId : String): String? {
        return getLibraryBookById(libraryBookId)?.getSafeShortTitle()
    }

    private fun getLibraryBookTitleFromLibrary(libraryBookId : String): String? {
        return getLibraryBookById(libraryBookId)?.title
    }

    fun getLibraryBookById(id : String) : LibraryBook? {
        return getDbLibraryManager().getLibraryBook(id)
    }

    fun getLibraryBoxById(id : String, addNestedSubObjects : Boolean) : LibraryBox? {
        return getDbLibraryManager().getLibraryBox(id, addNestedSubObjects)
    }

    fun getLibraryItemForDeeplink(id: String): LibraryItem? {
        // An id that names a library book resolves through the parent-shelf walk. Otherwise the id
        // is looked up as a box without its nested sub-objects. Returns null when neither exists.
        return getLibraryBookById(id)?.let { libaryBook ->
            getLibraryItemToDisplayForLibraryBookDeeplink(libaryBook)
        } ?: getLibraryBoxById(id = id, addNestedSubObjects = false)
    }

    /**
     * Walks up three levels of first parents: book, then its shelf, then that box's parent, then
     * the next one up. Children are cleared on each loaded box, so the returned item carries no
     * child lists. The shelf is returned, linked to its parent, only when the third ancestor has
     * type "shelf". Otherwise, or when any level is missing, the book itself is returned.
     */
    fun getLibraryItemToDisplayForLibraryBookDeeplink(libaryBook: LibraryBook): LibraryItem {
        val parentShelf = libaryBook.id?.let { getLibraryBookParentBox(it, false) }
        parentShelf?.children = null

        val restaurantParentBox = parentShelf?.id?.let { getLibraryBoxParentBox(it, false) }
        restaurantParentBox?.children = null

        val rootboxParentBox = restaurantParentBox?.id?.let { getLibraryBoxParentBox(it, false) }
        rootboxParentBox?.children = null

        // Example: book → shelf S → box R → box T with type "shelf" returns S with parentBox = R.
        // If T has any other type, or does not exist, the book is returned.
        return if (rootboxParentBox != null && "shelf" == rootboxParentBox.type) {
            parentShelf?.parentBox = restaurantParentBox
            parentShelf ?: libaryBook
        } else {
            libaryBook
        }
    }

    fun getLibraryItemForDeeplinkByTitle(title: String): LibraryItem? {
        // The title is trimmed before both lookups. A book found by title takes precedence over a
        // box with the same title.
        return getLibraryBookByTitle(title).let { libaryBook ->
            if (libaryBook is LibraryBook) {
                getLibraryItemToDisplayForLibraryBookDeeplink(libaryBook)
            } else {
                getLibraryBoxByTitle(title)
            }
        }
    }

    private fun getLibraryBookByTitle(title : String) : LibraryItem? {
        return getDbLibraryManager().getLibraryBookByTitle(title.trim())
    }

    private fun getLibraryBoxByTitle(title : String) : LibraryItem? {
        return getDbLibraryManager().getLibraryBoxByTitle(title.trim(), false)
    }

    fun getLibraryBookParentBox(libraryBookId : String, preloadChildren : Boolean) : LibraryBox? {
        return getDbLibraryManager().getLibraryBookFirstParent(libraryBookId, preloadChildren)
    }

    fun getLibraryBoxParentBox(libraryBoxId : String, preloadChildren : Boolean) : LibraryBox? {
        return getDbLibraryManager().getLibraryBoxFirstParent(libraryBoxId, preloadChildren)
    }

    fun getLibraryBookForType(type: CategoryLibraryType): LibraryItem? {
        // The book id comes from the app configuration's type-to-id map. Returns null when the
        // configuration, the map or the entry is missing, or when the database has no such book.
        val libraryBookId = appConfigurationService.getAppConfiguration()?.libraryBooksIds?.get(type)
        libraryBookId?.let {
            return getLibraryBookById(it)
        }
        return null
    }

    fun getLibraryBookIdForType(type: CategoryLibraryType): String {
        // Returns an empty string instead of null when no id is configured for this type.
        return appConfigurationService.getAppConfiguration()?.libraryBooksIds?.get(type) ?: ""
    }

    /**
     * True only when the root box exists and its childList is non-empty. The box is loaded without
     * preloading children.
     */
    fun hasLibraryRootBoxChildrenToDisplay(): Boolean {
        getLibraryRootBox(false)?.let {
            if (!it.childList.isNullOrEmpty()) {
                return true
            }
        }
        return false
    }

    fun getLibraryRootBox(preloadChildren : Boolean) : LibraryBox? {
        return getDbLibraryManager().getFirstLibraryBoxForType("rootBox", preloadChildren)
    }

    /**
     * Prefers the "freeLibraryRootbox" box and falls back to the regular "rootBox" when that type
     * is absent.
     */
    fun getFreeLibraryRootBox(preloadChildren : Boolean) : LibraryBox? {
        var libraryBox = getDbLibraryManager().getFirstLibraryBoxForType("freeLibraryRootbox", preloadChildren)
        if (libraryBox == null) {
            libraryBox = getLibraryRootBox(preloadChildren)
        }

        return libraryBox
    }

    fun onFreeLibraryBookForFamilyPlaceholderSelected(libraryBook: LibraryBook) {
        // Leaving selection mode resets the mode to null, which the getter reports as DEFAULT.
        librarySelectionMode = null
    }

    fun onFreeLibraryBookForUserSelected(libraryBook: LibraryBook) {
        // Stores the chosen book's id through setAdamAppId before leaving selection mode.
        sharedPreferencesUtils.setAdamAppId(libraryBook.id)
        librarySelectionMode = null
    }

    /**
     * Compares the getter's value, which is never null, against the two free-library modes.
     */
    fun inFreeLibrarySelectionMode() : Boolean {
        return librarySelectionMode == LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER || librarySelectionMode == LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER
    }

    /**
     * Tries the category's appId first. The fromLibraryBookId is consulted only when the appId is
     * empty or produced no vendor id. Returns null for a null category or when both lookups fail.
     */
    fun getProductVendorIdForCategory(category: Category?) : String? {

        var productVendorId: String? = null
        category?.let {
            val appId = category.appId
            if (!appId.isNullOrEmpty()) {
                productVendorId = getProductVendorIdForLibraryBook(appId)
            }
            val fromLibraryBookId = category.fromLibraryBookId
            if (productVendorId == null && !fromLibraryBookId.isNullOrEmpty()) {
                productVendorId = getProductVendorIdForLibraryBook(fromLibraryBookId)
            }
        }

        return productVendorId
    }

    /**
     * The library database's first unlockedByProducts entry wins. Only when it is null or empty is
     * the matching profile entry's backend product list used, taking its first element.
     */
    fun getProductVendorIdForLibraryBook(libraryBookId: String) : String? {

        val libraryBookProductVendorId = getProductVendorIdFromLibrary(libraryBookId)

        //The library book is in the user profile
        if (libraryBookProductVendorId.isNullOrEmpty()) {
            return getUserContentToSync().firstOrNull { it.libraryBookId == libraryBookId }?.unlockedByProductsListFromBackend?.firstOrNull()
        }

        return libraryBookProductVendorId
    }

    private fun getProductVendorIdFromLibrary(libraryBookId: String) : String? {
        // takeIf guards against an empty list, so get(0) only runs on a non-empty list.
        return getLibraryBookById(libraryBookId)?.unlockedByProducts?.takeIf { it.isNotEmpty() }?.get(0)
    }

    /**
     * A coordinate that is missing, or not boxed as a Double (for example an Integer), becomes
     * 0.0. A null map therefore yields (0.0, 0.0).
     */
    private fun getAlgoliaGeoloc(algoliaGeoloc: Map<*, *>?): AlgoliaGeoloc {
        val latitude = (algoliaGeoloc?.get("lat") as? Double) ?: 0.0
        val longitude = (algoliaGeoloc?.get("lng") as? Double) ?: 0.0

        return AlgoliaGeoloc(lat = latitude, lng = longitude)
    }
    @Deprecated(message = "To remove in v6")
    fun isInForceSyncedLibraryBook(category: Category?) : Boolean {

        // True when the category's appId appears among the configured library book ids for any
        // type. It is false when there is no appId or no configuration.
        category?.appId?.let { appId ->
            return appConfigurationService.getAppConfiguration()?.libraryBooksIds?.values?.contains(appId) ?: false
        }
        return false
    }

    // endregion

    // region Content Synchronization

    private fun onLibraryBookAddedOrRemovedSynced(parentCallback: NetworkCallback<Void>?) {
        // refresh user profile
        networkManager.getUserProfile(object : NetworkCallback<UserProfile> {
            // The session's profile is updated before the parent callback fires, so code inside
            // onSuccess already sees the new user content.
            override fun onSuccess(userProfile: UserProfile?) {
                userSessionManager.updatedUserProfile(userProfile)
                parentCallback?.onSuccess(null)
            }
            override fun onError(error: Error) {
                parentCallback?.onError(error)
            }
        })
    }

    /**
     * Only ADDED_CONTENT entries are included. Entries whose libraryBookId is null are skipped.
     */
    fun getAddedUserContentIds() : List<String> {
        return getUserContentToSync().filter { it.type == UserSynchroContentType.ADDED_CONTENT }
                                                .mapNotNull { it.libraryBookId }
    }

    @Deprecated(message = "To Remove after v6")
    private fun getFreeAddedUserContentIds() : List<String> {
        return getUserContentToSync().filter { it.type == UserSynchroContentType.FREE_ADDED }
                                                .mapNotNull { it.libraryBookId }
    }

    /**
     * Merges the ADDED_CONTENT and FREE_ADDED ids and adds or removes one id. The network is
     * called only when the list actually changes. When it does not change (deleting an absent id,
     * or adding one already present), onSuccess(null) is called right away. With a null id nothing
     * happens and the callback is not invoked.
     */
    fun updatedMemberAddedLibraryBooks(libraryBookId : String?, forDeletion : Boolean, callback: NetworkCallback<Void>) {

        if (libraryBookId!=null) {
            val bookIdsSaved = (getAddedUserContentIds() + getFreeAddedUserContentIds()).toMutableList()

            if (forDeletion) {
                if (bookIdsSaved.contains(libraryBookId)) {
                    // MutableList.remove drops only the first occurrence. If the id appears in
                    // both source lists, one copy stays until the list passes through distinct.
                    bookIdsSaved.remove(libraryBookId)
                    doUpdateMemberLibraryBookIds(bookIdsSaved, callback)
                }
                else {
                    callback.onSuccess(null)
                }
            }
            else {
                if (!bookIdsSaved.contains(libraryBookId)) {
                    bookIdsSaved.add(libraryBookId)
                    doUpdateMemberLibraryBookIds(bookIdsSaved, callback)
                }
                else {
                    callback.onSuccess(null)
                }
            }
        }
    }

    private fun doUpdateMemberLibraryBookIds(bookIdsSaved : List<String>, callback: NetworkCallback<Void>) {
        // Duplicates are removed before sending. On success, the profile is fetched again, and the
        // caller's callback completes only after that refresh. Errors from either network call go
        // to callback.onError.
        networkManager.updateMemberLibraryBookIds(bookIdsSaved.distinct(), object : NetworkCallback<Void> {
            override fun onSuccess(response: Void?) {
                onLibraryBookAddedOrRemovedSynced(callback)
            }

            override fun onError(error: Error) {
                callback.onError(error)
            }
        })
    }

    // endregion

    // region LibraryBooks

    fun getAllLibraryBooksByTitle() : Map<String, LibraryBook> {
        // Books with a null or empty title are left out. When two books share a title, toMap keeps
        // the later one in database order.
        return getDbLibraryManager().getAllLibraryBooks().mapNotNull {
            it.title?.takeIf { title -> title.isNotEmpty() }?.let { title -> Pair(title, it) }
        }.toMap()
    }

    fun getAllLibraryBooksIdsInApplication() : List<String> {
        // Takes the book ids of every parsed profile entry, keeping the first occurrence of each.
        return getUserContentToSync().mapNotNull {
            it.libraryBookId
        }.distinct()
    }

    /**
     * Returns the switcher id list: every profile entry, extra content included, without
     * reordering.
     */
    fun getAllLibraryBooksIdsInApplicationFilterAdded(isUserSubcribedToNomadPlus: Boolean) : List<String> {
        return getUserLibraryBooksForSwitcherIds()
    }

    /**
     * Re-reads the logged user's "userContent" field on every call and builds a new list. Elements
     * that are not maps are skipped, and so are entries whose type is not recognised (null) or
     * whose id is null or empty. Profile order is kept, and the main-content and current-book
     * queries depend on it.
     */
    fun getUserContentToSync(): List<UserSynchroContent> {
        val userContentList = arrayListOf<UserSynchroContent>()
        val userContentToConvert = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "userContent") as? List<*>
        if (userContentToConvert != null) {

            for (content in userContentToConvert) {
                (content as? Map<*,  *>)?.let { map ->

                    val id = map["id"] as? String
                    val unlockedByProducts =  map["unlockedByProducts"] as? List<*>
                    val typeValue = (map["type"] as? String)
                    val principalValue = (map["name"] as? String)
                    // A missing or non-numeric "segmented" counts as 0. Any value above zero, such
                    // as 1 or 2.0, marks the entry as segmented.
                    val segmented = map["segmented"] as? Number ?: 0
                    val isSegmented = segmented.toInt() > 0
                    val type = UserSynchroContentType.fromApiValue(typeValue)
                    // Only a Boolean true counts. A missing value or a string "true" gives false.
                    val isExtraContent = (map["extraContent"] as? Boolean) == true
                    val productVendorIds = unlockedByProducts?.filterIsInstance<String>() ?: emptyList()
                    // The vendor id falls back to the library database's first unlocked product
                    // when the profile lists no String product ids. With a null id, an empty
                    // string is looked up.
                    val unlockedByProductVendorId = productVendorIds.firstOrNull() ?: getProductVendorIdFromLibrary(id ?: "")

                    val memberId = map["memberId"] as? String
                    val memberName = map["memberName"] as? String
                    val isPlaceholder = (map["isPlaceholder"] as? Boolean) == true
                    val algoliaGeoloc = getAlgoliaGeoloc(map["algoliaGeoloc"] as? Map<*, *>)

                    UserSynchroContent(id,
                            principalValue,
                            type,
                            isSegmented,
                            isExtraContent,
                            productVendorIds,
                            unlockedByProductVendorId,
                            memberName,
                            memberId,
                            isPlaceholder,
                            algoliaGeoloc)
                        ?.takeIf { it.type != null && !TextUtils.isEmpty(it.libraryBookId) }
                        ?.let { userContentList.add(it) }
                }
            }
        }

        return userContentList
    }

    /**
     * When reordering, main content entries come first, then the currently displayed book if it is
     * not already there, then everything else in profile order. Example: [X added, M main, Y
     * added] with Y displayed becomes [M, Y, X]. Extra-content entries are filtered out afterwards
     * when requested.
     */
    fun getUserLibraryBooksForSwitcher(reorderWithCurrentlySelected : Boolean, includeExtraContentLibraryBooks : Boolean = true) : List<UserSynchroContent> {
        var res = getUserContentToSync()

        if (reorderWithCurrentlySelected) {
            val mainContentAndCurrentContentFirst = arrayListOf<UserSynchroContent>()
            mainContentAndCurrentContentFirst.addAll( res.filter { it.type == UserSynchroContentType.MAIN_CONTENT})
            //Show currently selected LB in Switcher
            res.find {
                // getCurrentLibraryBookDisplayed runs once per entry checked. When the preference
                // is null, it re-parses the profile to find the main content id.
                it.libraryBookId == getCurrentLibraryBookDisplayed()
            }?.let {
                if (!mainContentAndCurrentContentFirst.contains(it)) {
                    mainContentAndCurrentContentFirst.add(it)
                }
            }
            // minus removes entries already placed, so each entry appears once in the reordered
            // list.
            mainContentAndCurrentContentFirst.addAll(res.minus(mainContentAndCurrentContentFirst))
            res = mainContentAndCurrentContentFirst
        }

        if (!includeExtraContentLibraryBooks) {
            res = res.filter { !it.isExtraContent }
        }

        return res

    }

    fun getUserLibraryBooksForSwitcherIds() : List<String> {
        return getUserLibraryBooksForSwitcher(false).mapNotNull {
            it.libraryBookId
        }.distinct()
    }

    /**
     * With no stored preference, the current book falls back to the main content id, so this
     * returns true.
     */
    fun isCurrentLibraryBookDisplayedMainContent() :  Boolean {
        return getCurrentLibraryBookDisplayed() == getMainContentLibraryBookId()
    }

    fun isMainContent(libraryBookId: String?) : Boolean {
        return getMainContentLibraryBookId() == libraryBookId
    }
    /**
     * Returns the first entry in profile order whose type is MAIN_CONTENT or CHILDREN_CONTENT. A
     * children entry listed before the main one therefore counts as the main content.
     */
    fun getMainContentLibraryBookId() : String? {
        return getUserContentToSync().firstOrNull { it.type == UserSynchroContentType.MAIN_CONTENT || it.type == UserSynchroContentType.CHILDREN_CONTENT}?.libraryBookId
    }

    fun getMainContentAlgoliaGeoloc() : AlgoliaGeoloc? {
        return getUserContentToSync().firstOrNull { it.type == UserSynchroContentType.MAIN_CONTENT || it.type == UserSynchroContentType.CHILDREN_CONTENT}?.algoliaGeoloc
    }

    /**
     * Unlike getMainContentLibraryBookId, this considers MAIN_CONTENT entries only.
     */
    fun getMainContentLibraryBookName() : String? {
        return getUserContentToSync().firstOrNull { it.type == UserSynchroContentType.MAIN_CONTENT }?.name
    }

    fun getMainContentLibraryBook() : LibraryBook? {
        return getMainContentLibraryBookId()?.let {  getLibraryBookById(it) }
    }

    /**
     * A null id never matches, because parsed entries always carry a non-empty libraryBookId.
     */
    fun isChildrenContentLibraryBook(lbId: String?) : Boolean {
        return getUserContentToSync()
            .filter { userSyncContent -> userSyncContent.type == UserSynchroContentType.CHILDREN_CONTENT }
            .any { userSyncContent -> userSyncContent.libraryBookId == lbId }
    }

    fun getCurrentContentLibraryBookName() : String? {
        return getUserContentToSync().firstOrNull { it.libraryBookId == getCurrentLibraryBookDisplayed()}?.name
    }

    /**
     * The stored preference wins. When it is null, the main or children content id is used.
     */
    fun getCurrentLibraryBookDisplayed() : String? {
        val currentLibraryBookDisplayed = sharedPreferencesUtils.getCurrentLibraryBookDisplayed()

        return currentLibraryBookDisplayed ?: getMainContentLibraryBookId()
    }

    //Title of the library book the category comes from, or of the current content
    fun getLibraryTitleForCategory(category: Category?): String? {
        var libraryTitle: String? = ""
        if (category != null) {
            val fromLibraryBookId = category.fromLibraryBookId
            if (fromLibraryBookId != null) {
                libraryTitle = this.getLibraryBookTitleFromLibrary(fromLibraryBookId)
            }
            if (libraryTitle != null && libraryTitle.isEmpty()) {
                val appId = category.appId
                if (appId != null) {
                    libraryTitle = this.getLibraryBookTitleFromLibrary(appId)
                }
            }
        }

        return libraryTitle.takeIf { !it.isNullOrEmpty() } ?: this.getCurrentContentLibraryBookName()
    }

    fun getCurrentUserContent() :  UserSynchroContent? {
        return getUserContentToSync().firstOrNull { it.libraryBookId == getCurrentLibraryBookDisplayed() }
    }

    /**
     * Setting includeExtraContentLBs to false ignores entries flagged extraContent, so a book
     * present only as extra content reports false.
     */
    fun isLibraryBookAlreadyInUserContent(libraryBookId: String, includeExtraContentLBs: Boolean): Boolean {
        var libraryBooks  = getUserContentToSync()
        if (!includeExtraContentLBs) {
            libraryBooks  = libraryBooks.filter { !it.isExtraContent }
        }
        return libraryBooks.mapNotNull { it.libraryBookId }.contains(libraryBookId)
    }

    /**
     * PREVIOUS_CONTENT counts here as well as MAIN_CONTENT and CHILDREN_CONTENT.
     */
    fun isLibraryBookMainContent(libraryBookId: String?): Boolean {
        if(libraryBookId == null) {
            return false
        }
        return getUserContentToSync()
            .filter { it.type == UserSynchroContentType.MAIN_CONTENT || it.type== UserSynchroContentType.CHILDREN_CONTENT || it.type == UserSynchroContentType.PREVIOUS_CONTENT}
            .mapNotNull { it.libraryBookId  }
            .contains(libraryBookId)
    }

    /**
     * Adds up the sizes of files in the media and thumbnail directories whose file name is one of
     * the book's media ids. A media id with files in both directories counts both. A missing
     * directory adds 0.
     */
    fun getLibraryBookSize(libraryBookId: String) : Long {
        val medias = contentManager.getAllMediasIds(libraryBookId)
        var bookSize = 0L
        FileContentStorage.getMediaFilesDir(context)?.listFiles()?.forEach {
            if (it.isFile && medias.contains(it.name)) {
                bookSize += it.length()
            }
        }
        FileContentStorage.getMediaThumbnailsFilesDir(context)?.listFiles()?.forEach {
            if (it.isFile && medias.contains(it.name)) {
                bookSize += it.length()
            }
        }
        return bookSize
    }

    // endregion



    // region dbManagers

    private val dbLibraryManager: DBLibraryManager? by lazy {
        DBLibraryManager.getInstance(context.applicationContext)
    }

    @JvmName("requireDbLibraryManager")
    private fun getDbLibraryManager(): DBLibraryManager {
        return this.dbLibraryManager!!
    }

    /**
     * Created on first access from the session and network manager that the service was built
     * with.
     */
    private val libraryNetworkService: LibraryNetworkService? by lazy {
        LibraryNetworkService(userSessionManager, networkManager)
    }

    @JvmName("requireLibraryNetworkService")
    private fun getLibraryNetworkService(): LibraryNetworkService {
        return this.libraryNetworkService!!
    }

    /**
     * Adds the library books step and then the library box step, in that order. Only the box step
     * receives the LIBRARY remote feature flag. Nothing is added when the list is null.
     */
    override fun addSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?,
                                                   mainUserContentId: String?,
                                                   listener: SynchronizationStepListener?,
                                                   syncInBackground: Boolean,
                                                   susbSynchroScopeWhenUpdatingDate: List<String>?,
                                                   mSharedPref : SharedPreferences,
                                                   lastSynchronizationDateStepsManager: ISynchronizationStepDateManager) {
        val enableLibraryBookFeature = this.userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.LIBRARY)

        synchroStepList?.add(LibraryBooksSynchronizationStep(listener, this.getLibraryNetworkService(), this.getDbLibraryManager()))
        synchroStepList?.add(LibraryBoxSynchronizationStep(listener, this.getLibraryNetworkService(), this.getDbLibraryManager(), enableLibraryBookFeature))
    }

    /**
     * Clears both the current book and the current child member preferences, then deletes the
     * library database data. After this, getCurrentLibraryBookDisplayed falls back to the main
     * content id.
     */
    override fun deleteStoredData() {
        this.sharedPreferencesUtils.setCurrentLibraryBookDisplayed(null)
        this.sharedPreferencesUtils.setCurrentLibraryBookMemberIdDisplayed(null)
        this.getDbLibraryManager().deleteData()
    }

    /**
     * This feature adds no media background synchronization steps.
     */
    override fun addMediasBackgroundSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?,
    ) {

    }

    /// endregion
}
