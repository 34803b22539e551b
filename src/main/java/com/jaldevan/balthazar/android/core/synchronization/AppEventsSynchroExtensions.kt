/*
 * Builds an app event that summarizes a finished synchronization, recording each step's id,
 * response time and data-saving duration under the Steps parameter, with the slowest steps first.
 */
package com.jaldevan.balthazar.android.core.synchronization

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.synchronization.steps.SynchronizationStepDebugInfo

import java.util.Date

private const val TYPE_SYNCHRO_ENDED = "synchroEnded"
private const val PARAM_STEPS = "Steps"

fun AppEventsService.createSynchroEndedEvent(stepDebugInfoList: List<SynchronizationStepDebugInfo>): AppEvent? {
    // An empty list yields no event at all, so callers must handle the null result.
    if (stepDebugInfoList.isEmpty()) {
        return null
    }

    val params = mutableMapOf<String, Any>()

    // The sort key is execution duration, which is not itself written to the map; for example,
    // steps taking 900, 300 and 1200 ms are listed as 1200, 900, 300.
    val sortedStepList = stepDebugInfoList.sortedByDescending { stepDebugInfo -> stepDebugInfo.getStepExecutionDurationInMs() }
    val paramStepList = sortedStepList.map { stepDebugInfo ->
        mutableMapOf<String, Any>(
            Pair("id", stepDebugInfo.stepId),
            Pair("responseTimeInMs", stepDebugInfo.stepResponseTime),
            Pair("dataStoringTimeInMs", stepDebugInfo.getStepSaveDurationInMs())
        )
    }

    params[PARAM_STEPS] = paramStepList

    return AppEvent(
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.ACTION,
        contentId = getSafeContentId(null),
        eventType = TYPE_SYNCHRO_ENDED,
        eventData = params
    )
}
