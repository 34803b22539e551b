/*
 * Holds the timing of one step in milliseconds, and derives durations from it. A zero timestamp
 * means "not recorded", and any duration that needs one comes out as 0.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

data class SynchronizationStepDebugInfo(val stepId: String,
                                        val forLibraryBookId: String? = null,
                                        val stepStartedAt: Long,
                                        var stepSaveStartedAt: Long = 0,
                                        var stepEndedAt: Long = 0,
                                        var stepResponseTime: Long = 0) {

    /**
     * In ms
     */
    fun getStepExecutionDurationInMs() : Long {
        // Example: save started at 1000, ended at 1300, with a response time of 200, gives 300 +
        // 200 = 500. The response time still counts when the save duration is 0.
        return getStepSaveDurationInMs() + stepResponseTime
    }

    /**
     * In ms
     */
    fun getStepSaveDurationInMs() : Long {
        return if(stepSaveStartedAt > 0 && stepEndedAt > 0) {
            // Example: save started at 1000 and ended at 1300 gives 300. If end was never set it
            // stays 0, and the result is 0.
            stepEndedAt - stepSaveStartedAt
        } else {
            0
        }
    }

    /**
     * In ms
     */
    fun getStepTotalDurationInMs() : Long {
        return if(stepStartedAt > 0 && stepEndedAt > 0) {
            // Covers the whole step from initStepDebugInfo until onStepEnded.
            stepEndedAt - stepStartedAt
        } else {
            0
        }
    }
}
