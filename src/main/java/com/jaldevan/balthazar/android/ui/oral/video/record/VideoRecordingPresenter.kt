/*
 * Handles a saved video recording: it asks the content datasource for the first category of the
 * VIDEO_RECORDER content type, passes that category to the progressions service to reset exercise
 * progression there, and then sends an analytics action.
 */
package com.jaldevan.balthazar.android.ui.oral.video.record

import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class VideoRecordingPresenter(private val analyticsManager: IAnalyticsManager, private val contentDatasource: ILibraryBookContentDatasource,
                              private val exerciseProgressionsService: ExerciseProgressionsService) : BasePresenter<VideoRecordingMvp.IView>(), VideoRecordingMvp.IPresenter {

    override fun onVideoSaved() {
        // The category is looked up again on each save rather than cached, and the reset runs
        // before the analytics event is sent.
        exerciseProgressionsService.resetExercisesProgressionInCategory(contentDatasource.getFirstCategoryForContentType(ContentType.VIDEO_RECORDER))
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_ORAL_VIDEO_RECORDED)
    }

}
