/*
 * Sends post-view start and exit analytics events for a tablet course's post list, and passes list
 * display and post selection on to the view. loadCoursePosts should run first, because it sets the
 * parent category, discipline and sponsor id that every event carries. The selection, foreground,
 * background and teardown callbacks share currentPost, appEventSessionId and lastAppEventSent, so
 * an exit event is sent only while a start is open. A new session id is drawn only when the
 * selection changes, so a background-then-foreground round trip reuses the open session's id.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list

import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.appEvents.service.createPostViewExitAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPostViewStartAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveSessionNavigationHelper
import org.greenrobot.eventbus.EventBus
import java.util.UUID

class TabletCoursePostListPresenter(private val contentDatasource: ILibraryBookContentDatasource,
									private val appEventsManager: AppEventsService,
									private val contentLockedManager: ContentLockedManager)
	: BasePresenter<TabletCoursePostListMvp.IView>(), TabletCoursePostListMvp.IPresenter {

	private var parentCategory: Category? = null
	private var disciplineCategory: Category? = null
	/**
	 * Sponsor id of the nearest ancestor category that has sponsor data, or null.
	 */
	private var customerSponsorId : String? = null

	private var currentPost: Post? = null
	private var appEventSessionId = UUID.randomUUID().toString()
	/**
	 * Null before any event; ENTER means a start is open for currentPost, and EXIT means that
	 * start was closed.
	 */
	private var lastAppEventSent: LastAppEventSessionType? = null

	override fun onPostClicked(position: Int, item: Post?) {
		view?.onPostChapterSelected(position, item)

		// On the first click currentPost is null, so only the start event below is sent.
		currentPost?.let {

			//Post change, we close the previous one
			if (lastAppEventSent == LastAppEventSessionType.ENTER) {
				appEventsManager.trackAppEvent(appEventsManager.createPostViewExitAppEvent(currentPost?.id(), parentCategory,
						disciplineCategory, appEventSessionId, getAdaptiveRecommendationViewedIdForAppEvent(), customerSponsorId))
				lastAppEventSent = LastAppEventSessionType.EXIT
			}
			// Each selection gets its own id: a second click closes post A under id1, then starts
			// post B under a new id2.
			appEventSessionId = UUID.randomUUID().toString()
		}
		currentPost = item

		val enterEventRequired = lastAppEventSent != LastAppEventSessionType.ENTER

		if (enterEventRequired) {
			appEventsManager.trackAppEvent(appEventsManager.createPostViewStartAppEvent(currentPost, parentCategory,
					disciplineCategory, appEventSessionId, exerciseSessionId = null, exerciseItemId = null, adaptiveRecommendationViewedId = getAdaptiveRecommendationViewedIdForAppEvent(),
					customerSponsorId= customerSponsorId, lockContentState = getLockContentStateForAppEvent()))
			lastAppEventSent = LastAppEventSessionType.ENTER
		}
	}

	override fun loadCoursePosts(parentCategory: Category?, posts: List<Post>?) {
		// A null or empty list is ignored, so the category, discipline and sponsor id from any
		// earlier load stay in place.
		if (!posts.isNullOrEmpty()) {
			this.parentCategory = parentCategory
			disciplineCategory = contentDatasource.getParentDiscipline(parentCategory)
			customerSponsorId = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(
					parentCategory,
					contentDatasource
			)?.customerSponsorId
			// Falls back to the discipline kept in SharedSessionBundle when the datasource finds
			// none.
			if (disciplineCategory == null) {
				disciplineCategory = SharedSessionBundle.tempDisciplineOpened
			}
			view?.displayPostList(posts!!)
		}
	}

	override fun onActivityBecameForeground() {
		currentPost?.let {
			if (lastAppEventSent != LastAppEventSessionType.ENTER) {
				appEventsManager.trackAppEvent(appEventsManager.createPostViewStartAppEvent(currentPost, parentCategory,
						disciplineCategory, appEventSessionId, exerciseSessionId = null, exerciseItemId = null, adaptiveRecommendationViewedId = getAdaptiveRecommendationViewedIdForAppEvent(),
						customerSponsorId = customerSponsorId, lockContentState = getLockContentStateForAppEvent()))
			}
			// Set even when no start was sent, so repeated foreground calls never send a second
			// start.
			lastAppEventSent = LastAppEventSessionType.ENTER
		}
	}

	override fun onActivityBecameBackground() {
		currentPost?.let {
			if (lastAppEventSent == LastAppEventSessionType.ENTER) {
				appEventsManager.trackAppEvent(appEventsManager.createPostViewExitAppEvent(currentPost?.id(), parentCategory,
						disciplineCategory, appEventSessionId, getAdaptiveRecommendationViewedIdForAppEvent(), customerSponsorId = customerSponsorId))
			}
			// Closes the session, so the next foreground or click sends a new start.
			lastAppEventSent = LastAppEventSessionType.EXIT
		}
	}

	override fun onViewDestroyed() {
		currentPost?.let {
			// Closes an open session on teardown; lastAppEventSent is left unchanged.
			if (lastAppEventSent == LastAppEventSessionType.ENTER) {
				appEventsManager.trackAppEvent(appEventsManager.createPostViewExitAppEvent(it.id(), parentCategory,
						disciplineCategory, appEventSessionId, getAdaptiveRecommendationViewedIdForAppEvent(), customerSponsorId = customerSponsorId))
			}
		}

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this)
		}
	}

	private fun getAdaptiveRecommendationViewedIdForAppEvent(): String? {
		return AdaptiveSessionNavigationHelper.getCurrentRecommendationViewedId()
	}

	/**
	 * Returns null until loadCoursePosts sets parentCategory; the category is passed as both
	 * course arguments, together with the selected post.
	 */
	private fun getLockContentStateForAppEvent(): String? {
		return parentCategory?.let { category ->
			val lockStatus = contentLockedManager.getCourseLockedStatus(category, category, currentPost)
			ContentLockStatus.toAppEventValue(lockStatus)
		}
	}
}
