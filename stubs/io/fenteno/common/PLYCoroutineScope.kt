// Stand-in for the purchase SDK io.fenteno, which no registry serves here: its coroutine scopes.
package io.fenteno.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/** A scope that runs on Default and is cancelled through its [job]. */
interface PLYCoroutineScope : CoroutineScope {
    val job: Job

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default
}

/** The SDK's scope for work that outlives any screen. */
val fentenoScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
