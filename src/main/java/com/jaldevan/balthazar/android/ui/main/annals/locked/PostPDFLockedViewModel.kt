/*
 * Backs the screen for a locked PDF post or an annal/essential category. loadData stores the
 * category and post, resolves the discipline and customer sponsor id, then in a coroutine builds
 * the title and thumbnail and publishes one PostPDFLockedDataState to dataState. Lifecycle and
 * visibility callbacks then send post-view enter and exit app events. These events share a lazily
 * created session id and the last event type, so enter and exit alternate rather than repeat. No
 * event is sent while post is null.
 */
package com.jaldevan.balthazar.android.ui.main.annals.locked

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.appEvents.service.createPostViewExitAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPostViewStartAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import java.util.UUID
import kotlinx.coroutines.launch

class PostPDFLockedViewModel(private val contentDatasource: ILibraryBookContentDatasource
                             , val libraryService: LibraryService
                             , val appEventsManager: AppEventsService
                             , val nomadPlusManager: INomadPlusManager) : BaseViewModel() {


  private val _dataState: MutableLiveData<PostPDFLockedDataState> = MutableLiveData()

  private var parentCategory: Category? = null
  private var post: Post? = null
  private var disciplineCategory: Category? = null

  private var appEventSessionId: String? = null
  /**
   * Gate for event pairing: enter is sent only when this is not ENTER and exit only when it is
   * ENTER, so repeated foreground or visibility calls send no duplicate events.
   */
  private var lastAppEventSent: LastAppEventSessionType? = null

  private var customerSponsorId: String? = null

  val dataState: MutableLiveData<PostPDFLockedDataState>
    get() = _dataState

  /**
   * A null category makes this a no-op: no fields are set, no state is published and no enter
   * event is tracked.
   */
  fun loadData(annalOrEssentialCategory: Category?, forPostWithPDF: Post?) {

    if (annalOrEssentialCategory != null) {
      parentCategory = annalOrEssentialCategory
      post = forPostWithPDF

      disciplineCategory = contentDatasource.getParentDiscipline(annalOrEssentialCategory)
      // Taken from the closest ancestor category that has customer sponsor data; null when there
      // is none.
      customerSponsorId = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(parentCategory!!, contentDatasource)?.customerSponsorId

      // Falls back to the discipline kept in SharedSessionBundle when the datasource finds no
      // parent discipline.
      if (disciplineCategory == null &&
        SharedSessionBundle.tempDisciplineOpened != null) {
        disciplineCategory = SharedSessionBundle.tempDisciplineOpened
      }


      viewModelScope.launch {

        // Title precedence is the post title, then the category title or empty. For ESSENTIAL
        // categories, a non-empty title of the first SUBJECT child overrides both, so an essential
        // whose first subject is titled "Algebra" shows "Algebra".
        var annalTitle = forPostWithPDF?.title ?: annalOrEssentialCategory.title.orEmpty()
        if (annalOrEssentialCategory.contentType == ContentType.ESSENTIAL) {
          // essentials use the title of their first subject post when it has one
          val firstSubject = contentDatasource.getCategoryPostChildren(annalOrEssentialCategory).find { it.contentType == ContentType.SUBJECT }?.title.orEmpty()

          if (firstSubject.isNotEmpty()) {
            annalTitle = firstSubject
          }
        }

          // The thumbnail lookup runs inside inBackground, and its result goes into the state
          // published below.
          val thumbnailFile = inBackground {
              loadThumbnailMedia(annalOrEssentialCategory, forPostWithPDF)
          }

        val categoryType = parentCategory?.contentType
        // An ESSENTIAL or ANNALS parent's type wins; otherwise the post's own type is used, which
        // is null when no post was given.
        val postContentType = if (ContentType.ESSENTIAL == categoryType || ContentType.ANNALS == categoryType) {
          categoryType
        }
        else {
          forPostWithPDF?.contentType
        }


        // This local shadows the field. Without a given post, the category's first child post is
        // used, and it fills the field only if that is still null, so event tracking has a post to
        // report.
        val post = forPostWithPDF ?: contentDatasource.getCategoryPostChildren(annalOrEssentialCategory).firstOrNull()
        if (this@PostPDFLockedViewModel.post == null) {
          this@PostPDFLockedViewModel.post = post
        }

        _dataState.value = PostPDFLockedDataState(title = annalTitle,
                                                  thumbnailMediaFile = thumbnailFile,
                                                  postContentType = postContentType,
                                                  annalVendorId = libraryService.getProductVendorIdForCategory(parentCategory),
                                                  post = post)


        // Runs only after the state is published, which also creates the session id that
        // onPostVisibilityChanged checks.
        trackAppEventEnter()
        }
      }
    }


  /**
   * Uses the first media of the given post, or else of the category's first child post. Returns
   * null when there is no such post or it has no media.
   */
  private fun loadThumbnailMedia(annalCategory: Category, forPostWithPDF: Post?): MediaWithFile? {

    // to find the first media we use the given pdf post or the first post in annal
    val postWithMedia = forPostWithPDF ?: contentDatasource.getCategoryPostChildren(annalCategory).firstOrNull()
    val thumbnailMedia = postWithMedia?.mediaList()?.firstOrNull()

    if (thumbnailMedia != null) {
      return contentDatasource.getMediaThumbnailWithFile(thumbnailMedia.id)
    }

    return null
  }

  /**
   * With a null mediaFile nothing is fetched and the callback is never invoked.
   */
  fun getMissingThumbnailFile(mediaFile: MediaWithFile?, callback: ContentCallback<MediaWithFile?>) {
    if (mediaFile != null) {
      contentDatasource.fetchMediaThumbnailFile(mediaFile, callback)
    }
  }



  fun onActivityBecameForeground() {
    trackAppEventEnter()
  }

  fun onActivityBecameBackground() {
    trackAppEventExit()
  }
  /**
   * Ignored until an enter has created the session id, so visibility changes before loadData
   * finishes send nothing.
   */
  fun onPostVisibilityChanged(isVisibleToUser: Boolean) {
    if (!appEventSessionId.isNullOrEmpty()) {
      if (isVisibleToUser) {
        trackAppEventEnter()
      } else {
        trackAppEventExit()
      }
    }

  }

  fun onViewDestroyed() {
    trackAppEventExit()
  }


  /**
   * The session id is created once and reused for every later enter/exit pair of this view model.
   * lastAppEventSent becomes ENTER even when no event was sent because post was null.
   */
  private fun trackAppEventEnter() {

    if (appEventSessionId.isNullOrEmpty()) {
      appEventSessionId = UUID.randomUUID().toString()
    }

    if (LastAppEventSessionType.ENTER != lastAppEventSent && post != null) {
      appEventsManager.trackAppEvent(appEventsManager.createPostViewStartAppEvent(post = post!!,
                                                                 parentCategory = parentCategory,
                                                                 parentDiscipline = disciplineCategory,
                                                                 sessionId = appEventSessionId!!,
                                                                 exerciseSessionId = null,
                                                                 exerciseItemId = null,
                                                                 adaptiveRecommendationViewedId = null,
                                                                 customerSponsorId = customerSponsorId,
                                                                 lockContentState = ContentLockStatus.toAppEventValue(ContentLockStatus.LOCKED)))
    }

    lastAppEventSent = LastAppEventSessionType.ENTER
  }

  private fun trackAppEventExit() {

    // Exit is sent only after an enter. This also means appEventSessionId was already set by
    // trackAppEventEnter, so the non-null assertion holds.
    if (LastAppEventSessionType.ENTER == lastAppEventSent && post != null) {

      appEventsManager.trackAppEvent(appEventsManager.createPostViewExitAppEvent(postId = post!!.id(),
                                                                parentCategory = parentCategory,
                                                                disciplineCategory = disciplineCategory,
                                                                sessionId = appEventSessionId!!,
                                                                adaptiveRecommendationViewedId = null,
                                                                customerSponsorId = customerSponsorId))
    }

    lastAppEventSent = LastAppEventSessionType.EXIT
  }

}
