package com.jaldevan.balthazar.android.appEvents.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.content.model.Category
import java.util.Date

/**
 * Events of the planning screens (assessments). The steps of the add-assessment flow pass their
 * own event types (stepDisciplineConfirmed, ..., addCompleted) to buildAddAssessmentEvent.
 */
private const val TYPE_ASSESSMENT_ADD_CLICKED = "addClicked"
private const val TYPE_ASSESSMENT_OPENED = "opened"
private const val PARAM_CHAPTERS = "ChapterIds"

/**
 * One step of the add-assessment flow, with the parameters the step collected.
 */
fun AppEventsService.buildAddAssessmentEvent(eventType: String, libraryBookId: String?, eventParams: Map<String, Any>): AppEvent {
    val data = eventParams.toMutableMap()
    addLevelOfEducationData(data)

    return AppEvent(
        eventType = eventType,
        associatedModel = AppEventAssociatedModel.ASSESSMENT,
        contentId = getSafeContentId(null),
        libraryBookId = libraryBookId,
        eventData = data,
        eventDate = Date(),
    )
}

/**
 * The add-assessment button was clicked (before the flow starts).
 */
fun AppEventsService.createAddAssessmentClickedEvent(libraryBookId: String?): AppEvent =
    buildAddAssessmentEvent(TYPE_ASSESSMENT_ADD_CLICKED, libraryBookId, emptyMap())

/**
 * An assessment was opened; its discipline (empty string when unknown) and chapter ids are sent
 * under the same keys as the add-assessment steps.
 */
fun AppEventsService.createAssessmentOpenedEvent(assessmentId: String?, discipline: Category?, chapterIds: List<String>): AppEvent {
    val data = mutableMapOf<String, Any>()
    data[PARAM_DISCIPLINE] = discipline?.id ?: ""
    data[PARAM_CHAPTERS] = chapterIds
    addLevelOfEducationData(data)

    return AppEvent(
        eventType = TYPE_ASSESSMENT_OPENED,
        associatedModel = AppEventAssociatedModel.ASSESSMENT,
        contentId = getSafeContentId(assessmentId),
        libraryBookId = getLibraryBookIdForCurrentContent(discipline),
        eventData = data,
        eventDate = Date(),
    )
}
