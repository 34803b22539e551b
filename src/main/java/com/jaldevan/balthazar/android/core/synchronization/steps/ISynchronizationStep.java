package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType;

import kotlinx.coroutines.CoroutineScope;

/**
 * One step of a synchronization. Declared in Java: Kotlin callers read stepId, type and the
 * boolean getters as properties, and implementers override them as functions.
 */
public interface ISynchronizationStep {

    String getStepId();

    SynchronizationType getType();

    int getStepPriority();

    boolean isBlockingStep();

    boolean isStepWithSave();

    boolean needMediasAllExceptContent();

    boolean isStepDisabledByRemoteConfiguration();

    SynchronizationStepDebugInfo getStepDebuggingInfo();

    /**
     * The scope may be null when the step is started outside a synchronization service.
     */
    void startStep(CoroutineScope coroutineScope);

    void saveStep();
}
