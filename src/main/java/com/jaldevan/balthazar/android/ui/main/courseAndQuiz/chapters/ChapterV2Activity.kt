/*
 * Shows one chapter in a Compose screen for the category passed in the starting intent. `onCreate`
 * binds `ChapterScreen` to a factory-built view model and sets the title once the screen reports
 * it. Favorite and share menu actions go to the view model, and `invalidateOptionsMenu` re-runs
 * `onPrepareOptionsMenu` so the favorite icon follows `isFavorite`. NomadPlus purchase events
 * reach the interface's default handlers through EventBus subscriptions on this activity.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.activity.viewModels

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChapterV2Activity : BaseComposeActivity(),
    ColorableContext, IContentScreen, NomadPlusPurchaseContext {

    //region ColorableContext
    override val customColorCode: String? by lazy {
        // Computed once, on first read, by `initCustomColor` using the library book content
        // service.
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }
    //endregion


    //region Activity life cycle
    companion object {
        /**
         * Private key, so `getStartingIntent` is the only way callers set the category extra.
         */
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * A null category is stored as a null extra, and `onCreate` then skips all content and
         * menu setup.
         */
        fun getStartingIntent(context: Context, category: Category?): Intent {
            return Intent(context, ChapterV2Activity::class.java).apply {
                putExtra(EXTRA_CATEGORY, category)
            }
        }
    }

    /**
     * Created lazily by `viewModels`, built through `CourseAndQuizViewModelsFactory` with the
     * application context.
     */
    private val viewModel: ChapterV2ViewModel by viewModels {
        CourseAndQuizViewModelsFactory(applicationContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a category extra, no content or menu listener is installed, but purchase
        // observation below still starts.
        intent?.getParcelableExtra<Category>(EXTRA_CATEGORY)?.let { category ->
            setContentWithTitle(
                viewModel = viewModel,
                title = "",
            ) {
                // A category without an id is passed to the screen as an empty string.
                ChapterScreen(
                    viewModel = viewModel,
                    categoryId = category.id ?: "",
                    onChapterTitleReady = {
                        setTitle(it ?: category.title)
                        invalidateOptionsMenu()
                    }
                )
            }

            // Returns true for every item, so all clicks are consumed, including ids not matched
            // below.
            setOnMenuItemClickListener { menuItem: MenuItem ->
                when (menuItem.itemId) {
                    R.id.common_add_favorite -> {
                        viewModel.onFavoriteClicked()
                        // Forces `onPrepareOptionsMenu` to run again so the favorite icon reflects
                        // the toggled state.
                        invalidateOptionsMenu()
                    }
                    R.id.common_share_action -> {
                        viewModel.onShareButtonClicked()
                    }
                }
                true
            }
        }

        // Called whether or not a category was found, so purchase events are observed in both
        // cases.
        observeNomadPlusPurchases(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_chapter, menu)
        // Remove some padding at the end of toolbar title
        setToolbarTitlePaddingEnd((-2).asPx)
        return true
    }

    /**
     * Runs after each `invalidateOptionsMenu`; the null check covers a menu that lacks the
     * favorite item.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val favoriteMenuItem: MenuItem? = menu.findItem(R.id.common_add_favorite)
        if (favoriteMenuItem != null) {
            if (viewModel.isFavorite()) {
                favoriteMenuItem.setIcon(R.drawable.ic_menu_favorite_on)
            } else {
                favoriteMenuItem.setIcon(R.drawable.ic_menu_favorite_off)
            }
        }
        return true
    }
    //endregion

    //region Lifecycle
    override fun onStart() {
        super.onStart()
        // Paired with `onContextStopped` in `onStop`, so these context calls track the activity's
        // started lifetime.
        onContextStarted()
    }

    override fun onStop() {
        super.onStop()
        onContextStopped()
    }

    //endregion

    //region NomadPlusPurchaseContext
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent) {
        // The qualified super call runs the `NomadPlusPurchaseContext` default body. The
        // `@Subscribe` annotation on this override is what lets EventBus deliver the event here on
        // the main thread.
        super<NomadPlusPurchaseContext>.onNomadPlusAfterPurchaseError(event)
    }

    /**
     * Same forwarding as above, for subscription status changes; the event may be null and is
     * passed on unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent?) {
        super<NomadPlusPurchaseContext>.onNomadPlusSubscriptionStatusChanged(event)
    }
    //endregion

    //region ColorableContext
    override fun getContext(): Context {
        // Gives `ColorableContext` the activity itself as its context.
        return this
    }
    //endregion

    //region BaseActivity
    override fun isConnectedActivity(): Boolean = true
    //endregion

}
