/*
 * Turns a menu configuration string, or a built-in default, into bottom-bar tabs and the content
 * categories behind them. The constructor rewrites the key=value text into JSON and parses it once
 * into ConfigMenuTab entries. Each call to getAvailableCategoriesAndTabs first refreshes feature
 * flags and access type from the session when a user is logged in. It then walks the entries in
 * order, asks one create* helper or the content and business datasources whether each tab can
 * appear, and applies family, championship and single-tab adjustments. The two returned lists stay
 * index-aligned, and building the For You and library tabs also caches their categories in public
 * properties.
 */
package com.jaldevan.balthazar.android.ui.main

import android.content.res.Resources

import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBarTab
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.testsdefrancaisv2.R
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import timber.log.Timber

class AppMenuBuilder(appConfigValue: String?,
                     private val contentDatasource: ILibraryBookContentDatasource,
                     private val businessDatasource: IBusinessService?,
                     private val nomadPlusManager: INomadPlusManager,
                     private val libraryBooksManager: LibraryService,
                     private val userSessionManager: UserSessionManager,
                     private val demoModeEnabledForApp: Boolean,
                     private val isFavoriteEnabled: Boolean,
                     private val sharedPreferencesUtils: SharedPreferencesUtils,
                     val resources: Resources) {

    /**
     * Mutable holder that Moshi fills by reflection, so every field is nullable and a key missing
     * from the config simply stays null; contentType is matched against ContentType.apiValue() and
     * the access-type lists against MemberAccessType.apiValue.
     */
    class ConfigMenuTab {
        var contentType: String? = null
        var title: String? = null
        var icon: String? = null
        var excludedAccessTypes: List<String>? = null
        var includedAccessTypes: List<String>? = null
    }

    /**
     * Not JSON: values are unquoted key=value pairs in the same format the remote config uses, and
     * the init block rewrites them into JSON before parsing.
     */
    private val DEFAULT_MENU = "[{title=Matières, icon=menu_course&quiz, contentType=course&quiz}, "+
            "{title=Examen, icon=menu_training, contentType=training}, "+
            "{title=Mon avenir, icon=menu_partners, contentType=partners}, "+
            "{title=Menu, icon=menu_secondarymenu, contentType=secondarymenu}]"

    // members
    private var userAccessType: MemberAccessType? = null
    /**
     * Order of this list decides the order of the bottom tabs; it is replaced when the For You
     * title is applied.
     */
    private var configMenuList: List<ConfigMenuTab> = emptyList()
    private var isChampionshipEnabled: Boolean = false
    private var isFamilyEnabled: Boolean = false
    /**
     * These defaults hold until a logged-in call refreshes them, so with no user logged in Home
     * can still appear while the other flag-gated tabs cannot.
     */
    private var isHomeEnabled: Boolean = true
    private var isGamingEnabled: Boolean = false
    private var isForYouEnabled: Boolean = false
    var categoryTabForYouStudent: Category? = null
        private set
    var categoryTabLibrary: Category? = null
        private set

    init {
        // load config menu

        val menuJson = if (TextUtils.isEmpty(appConfigValue)) {
            DEFAULT_MENU
        } else {
            // orEmpty only satisfies the nullable type, since the empty and null cases already
            // fell back to DEFAULT_MENU.
            appConfigValue.orEmpty()
        }

        // fix json syntax
        var fixedMenuJson = menuJson.replace(Regex("\\{"), "{\"")
        // Trace for "{title=Examen, icon=menu_training}": after the previous step it reads
        // {"title=Examen, icon=menu_training}, and here it becomes {"title":"Examen,
        // icon":"menu_training}.
        fixedMenuJson = fixedMenuJson.replace(Regex("="), "\":\"")
        // A value or list item is closed when it ends with a letter, digit, '|', '+' or ']' before ", ".
        fixedMenuJson = fixedMenuJson.replace(Regex("([\\p{L}\\p{N}|\\+\\]]), "), "$1\", \"")
        // Continuing the trace, the step above gives "Examen", "icon" and this one closes the last
        // value, producing {"title":"Examen", "icon":"menu_training"}; a "}, " between objects is
        // left alone because '}' is not in the closing character class.
        fixedMenuJson = fixedMenuJson.replace(Regex("\\}"), "\"}")
        // List values such as excludedAccessTypes=[a, b] arrive here as ":"[a", "b]" and these two
        // steps move the quotes inside the brackets, yielding ":["a", "b"].
        fixedMenuJson = fixedMenuJson.replace(Regex("\"\\["), "[\"")
        fixedMenuJson = fixedMenuJson.replace(Regex("]\""), "\"]")
        Timber.d("appMenu json = $fixedMenuJson")

        // parse json
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val menuTabListType = Types.newParameterizedType(MutableList::class.java, ConfigMenuTab::class.java)
        // fromJson gives null for a JSON null and filterNotNull drops null entries, but text that
        // is still malformed throws from the constructor, since nothing here catches it.
        configMenuList = moshi.adapter<MutableList<ConfigMenuTab>>(menuTabListType)
                ?.fromJson(fixedMenuJson)
                ?.filterNotNull() ?: emptyList()
    }

    /**
     * A null contentType yields a null apiValue, which matches entries whose contentType key was
     * absent.
     */
    fun isTabExistsInConfiguration(contentType: ContentType?): Boolean {
        return configMenuList.any { menuTab -> menuTab.contentType == contentType?.apiValue() }
    }

    /**
     * Returns categories and tabs at matching indexes: every add, insert and remove below touches
     * both lists at the same position. The second argument is only used for a parent user with the
     * family flag on.
     */
    fun getAvailableCategoriesAndTabs(menuCategories: List<Category>?, menuCategoriesFromCurrentChildrenContent: List<Category>?): Pair<List<Category>, List<BottomBarTab>> {

        // get available configuration parameters
        val loggedUser = userSessionManager.loggedUser
        // Without a logged-in user the flags and access type keep their values from the previous
        // call or their defaults.
        if (loggedUser != null) {
            isChampionshipEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.CHAMPIONSHIP)
            isHomeEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.HOME)
            isGamingEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)
            isForYouEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FOR_YOU)
            isFamilyEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FAMILY)
            userAccessType = userSessionManager.userAccessType
        }

        val tabs = arrayListOf<BottomBarTab>()
        val categories = arrayListOf<Category>()

        // le titre de l'onglet For You vient des ressources s'il n'est pas vide
        configMenuList = configMenuList.map { configMenuTab ->
            if( configMenuTab.contentType == ContentType.FOR_YOU.apiValue() ) {
                val forYouStudentTitle = resources.getString(R.string.forYou_tab)
                configMenuTab.title = forYouStudentTitle.takeIf { it.isNotBlank() } ?: configMenuTab.title
            }

            configMenuTab
        }

        configMenuList.forEach { menuTab ->

            var category: Category? =
                when {
                    menuTab.contentType == ContentType.HOME.apiValue() -> createTabHome(menuTab)
                    menuTab.contentType == ContentType.FAMILY.apiValue() -> createTabFamily(menuTab)
                    menuTab.contentType == ContentType.NOMAD_PLUS.apiValue() -> createTabLibrary(menuTab)
                    menuTab.contentType == ContentType.PARTNERS.apiValue() -> createTabPartners(menuTab)
                    menuTab.contentType == ContentType.SECONDARY_MENU.apiValue() -> createTabSecondaryMenu(menuTab)
                    menuTab.contentType == ContentType.FAVORITES.apiValue() -> createTabFavorites(menuTab)
                    menuTab.contentType == ContentType.CHAMPIONSHIP.apiValue() -> createTabChampionship(menuTab)
                    menuTab.contentType == ContentType.FOR_YOU.apiValue() -> createTabForYouStudent(menuTab)

                    // children content ne doit pas etre gerer ici (c'est la purple data)
                    menuTab.contentType == ContentType.COURSE_AND_QUIZ_CHILDREN_CONTENT.apiValue() -> null

                    // Adds one tab per qualifying category, using the entry's icon plus the
                    // category's own icon id, then returns null so the generic add below does not
                    // run again for this entry.
                    menuTab.contentType == ContentType.APPLICATION_TAB.apiValue() -> {
                        val categoriesForApplicationTab = getCategoriesForApplicationTab()
                        categoriesForApplicationTab.forEach { category ->
                            tabs.add(BottomBarTab(category.title, menuTab.icon, category.icon?.id))
                            categories.add(category)
                        }
                        null
                    }

                    else -> {
                        // access type exclusion
                        val isAccessTypeFiltered = (menuTab.excludedAccessTypes?.contains(userAccessType?.apiValue) == true)
                                || (menuTab.includedAccessTypes != null
                                && menuTab.includedAccessTypes?.contains(userAccessType?.apiValue) != true)

                        if (isAccessTypeFiltered) {
                            null
                        } else {
                            // category content
                            val categoryCourseAndQuiz = menuCategories?.firstOrNull { menuCategory -> menuCategory.contentType?.apiValue() == menuTab.contentType }
                            copyCategoryWithTabTitle(categoryCourseAndQuiz, menuTab)
                        }
                    }
                }

            if (category != null) {
                // add bottom tab
                tabs.add(BottomBarTab(menuTab.title, menuTab.icon))

                // add category content
                categories.add(category)
            }
        }

        // add family purple content
        if (isFamilyEnabled && userSessionManager.isParentAccessType) {
            // Children content needs the FAMILY tab to exist, since its index is the insertion
            // point.
            val indexOfPurpleContent = categories.indexOfFirst { category -> category.contentType == ContentType.FAMILY }
            if (indexOfPurpleContent >= 0) {
                // The config must contain a course&quiz children-content entry whenever a family
                // tab was built, otherwise !! throws here.
                val configMenuTab = configMenuList.firstOrNull { configMenuTab -> configMenuTab.contentType == ContentType.COURSE_AND_QUIZ_CHILDREN_CONTENT.apiValue() }!!
                if (!menuCategoriesFromCurrentChildrenContent.isNullOrEmpty()) {
                    val categoriesData = arrayListOf<Category>()
                    val tabsData = arrayListOf<BottomBarTab>()
                    menuCategoriesFromCurrentChildrenContent.forEach { category ->
                        val categoryData = when (category.contentType) {
                            ContentType.COURSE_AND_QUIZ -> category.copy(contentType = ContentType.COURSE_AND_QUIZ_CHILDREN_CONTENT, title = configMenuTab.title)
                            ContentType.TRAINING -> category.copy(contentType = ContentType.TRAINING_CHILDREN_CONTENT, title = configMenuTab.title)
                            ContentType.ADVENTURE -> category.copy(contentType = ContentType.ADVENTURE_CHILDREN_CONTENT, title = configMenuTab.title)
                            else -> null
                        }
                        if (categoryData != null) {
                            tabsData.add(BottomBarTab(configMenuTab.title, configMenuTab.icon))
                            categoriesData.add(categoryData)
                        }
                    }
                    // Inserted at the family index, so they land before it: [Home, Family, X] with
                    // two child categories becomes [Home, C1, C2, Family, X]. Child categories of
                    // any other type are dropped.
                    tabs.addAll(indexOfPurpleContent, tabsData)
                    categories.addAll(indexOfPurpleContent, categoriesData)
                } else {

                    // no purple content found => create one based on the first course-and-quiz/training/adventure to display contents
                    val categoryPurpleData =	categories.firstOrNull { category -> category.contentType == ContentType.COURSE_AND_QUIZ ||
                            category.contentType == ContentType.TRAINING ||
                            category.contentType == ContentType.ADVENTURE }
                        ?.copy(contentType = ContentType.COURSE_AND_QUIZ_CHILDREN_CONTENT, title = configMenuTab.title)

                    if(categoryPurpleData != null) {
                        // Here the single fallback tab goes right after the family tab, and it is
                        // typed COURSE_AND_QUIZ_CHILDREN_CONTENT even when built from a training
                        // or adventure category.
                        tabs.add(indexOfPurpleContent + 1, BottomBarTab(configMenuTab.title, configMenuTab.icon))
                        categories.add(indexOfPurpleContent + 1, categoryPurpleData)
                    }
                }
            }
        }

        // hide championship tab when gaming is enabled
        if (isGamingEnabled && isChampionshipEnabled) {
            // Only the first championship tab is removed, at the same index in both lists so they
            // stay aligned.
            val indexOfChampionship = categories.indexOfFirst { category -> category.contentType == ContentType.CHAMPIONSHIP }
            if (indexOfChampionship >= 0) {
                tabs.removeAt(indexOfChampionship)
                categories.removeAt(indexOfChampionship)
            }
        }

        // rewrite category title when there's a single tab
        if (categories.size == 1) {
            try {
                val singleTabTitle = resources.getString(R.string.tab_single)
                if (singleTabTitle.isNotEmpty()) {
                    val contentCategory = categories.firstOrNull()?.copy(title = singleTabTitle)
                    if (contentCategory != null) {
                        categories[0] = contentCategory
                    }
                }
            }
            catch (exception: Exception) {
                Timber.e("Could not rewrite single tab")
            }
        }

        return Pair(categories, tabs)
    }

    /**
     * Gives null when no matching category exists, which tells the caller to skip the tab.
     */
    private fun copyCategoryWithTabTitle(category: Category?, configMenuTab: ConfigMenuTab): Category? {
        return category?.copy(title = configMenuTab.title)
    }

    private fun createTabHome(menuTab: ConfigMenuTab): Category? {
        return if (isHomeEnabled) {
            // Home has no datasource entry, so its content type's API value serves as the category
            // id.
            Category(ContentType.HOME.apiValue(), menuTab.title, ContentType.HOME)
        } else null
    }

    private fun createTabSecondaryMenu(menuTab: ConfigMenuTab): Category? {
        // The tab exists only if the datasource has a secondary-menu category, and it reuses that
        // category's id.
        val categorySecondaryMenu = contentDatasource.getFirstCategoryForContentType(ContentType.SECONDARY_MENU)
        return if (categorySecondaryMenu != null) {
            Category(categorySecondaryMenu.id(), menuTab.title, ContentType.SECONDARY_MENU)
        } else null
    }

	private fun createTabLibrary(menuTab: ConfigMenuTab): Category? {
        // Shown when the subscription can be bought, is active, or demo mode is on, and only if
        // the library root has children to display. On success the category is also cached in
        // categoryTabLibrary, which is not cleared when the check fails.
        return if ((nomadPlusManager.isNomadPlusPurchasable() || nomadPlusManager.isUserSubscribed() || demoModeEnabledForApp)
                && libraryBooksManager.hasLibraryRootBoxChildrenToDisplay()) {
            categoryTabLibrary = Category(ContentType.NOMAD_PLUS.apiValue(), menuTab.title, ContentType.NOMAD_PLUS)
            categoryTabLibrary
	    }
        else null
    }

    private fun createTabPartners(menuTab: ConfigMenuTab): Category? {
	    // Three-state preference: TRUE shows the tab without asking the datasource, FALSE hides
	    // it, and UNKNOWN or null falls back to a live check that needs a non-empty future tree
	    // and sponsor infos; with no business datasource that check fails and the tab is hidden.
	    val hasMyFuture = sharedPreferencesUtils.hasMyFuture()
	    var canDisplayTab = false
        if (BooleanThreeState.UNKNOWN == hasMyFuture || hasMyFuture == null) {
            val myFutureTree = businessDatasource?.getMyFutureTree()
            if (myFutureTree != null && !myFutureTree.isEmpty() && businessDatasource?.hasSponsorInfos() == true) {
                canDisplayTab = true
            }
        }
        else if (BooleanThreeState.TRUE == hasMyFuture) {
            canDisplayTab = true
        }

        return if (canDisplayTab) {
            Category(ContentType.PARTNERS.apiValue(), menuTab.title, ContentType.PARTNERS)
        } else null
    }

    private fun createTabFavorites(menuTab: ConfigMenuTab): Category? {
        // sauvegarde qu'on a visite une fois l'onglet Favori
        sharedPreferencesUtils.setNewFavoritesVisited()

        return if (isFavoriteEnabled) {
            return Category(ContentType.FAVORITES.apiValue(), menuTab.title, ContentType.FAVORITES)
        } else null
    }

    private fun createTabFamily(menuTab: ConfigMenuTab): Category? {
        // Only parent accounts get the family tab, and its presence later drives the
        // children-content insertion.
        return if (userSessionManager.isParentAccessType) {
            return Category(ContentType.FAMILY.apiValue(), menuTab.title, ContentType.FAMILY)
        } else null
    }

    private fun createTabForYouStudent(menuTab: ConfigMenuTab): Category? {
        // Unlike the generic filter, this requires the user's access type to be listed in
        // includedAccessTypes and ignores excludedAccessTypes; a null list hides the tab. A
        // successful build caches the category, and a failed one leaves the previous value.
        val isTabFilteredByUser = (menuTab.includedAccessTypes?.contains(userAccessType?.apiValue) == true)
                && isForYouEnabled

        return if (isTabFilteredByUser) {
            categoryTabForYouStudent = Category(ContentType.FOR_YOU.apiValue(), menuTab.title, ContentType.FOR_YOU)
            categoryTabForYouStudent
        }
        else null
    }

    private fun createTabChampionship(menuTab: ConfigMenuTab): Category? {
        // Even when built, this tab is removed later if gaming is also enabled.
        return if (isChampionshipEnabled) {
            return Category(ContentType.CHAMPIONSHIP.apiValue(), menuTab.title, ContentType.CHAMPIONSHIP)
        } else null
    }

    private fun getCategoriesForApplicationTab(): List<Category> {
        val contentType = ContentType.APPLICATION_TAB
        val libraryBookId = libraryBooksManager.getMainContentLibraryBookId()
        // Categories are looked up in the main content library book, not in any book chosen by the
        // caller.
        val categories = contentDatasource.getCategoriesForContentType(contentType, libraryBookId)

        // only shows categories having a single item
        return categories.filter { category -> contentDatasource.getCategoryPostChildren(category).size == 1 }
    }

    /**
     * Overrides the cached For You category; the next successful build of that tab replaces it
     * again.
     */
    fun setCategoryTabForYouStudent( tabForYouStudent: Category?) {
        categoryTabForYouStudent = tabForYouStudent
    }

    /**
     * Same for the cached library category, which createTabLibrary overwrites whenever that tab is
     * built.
     */
    fun setCategoryTabLibrary( tabLibrary: Category?) {
        categoryTabLibrary = tabLibrary
    }
}
