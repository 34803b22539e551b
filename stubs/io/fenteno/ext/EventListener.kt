// Stand-in for the purchase SDK io.fenteno, which no registry serves here: the event listener interface.
package io.fenteno.ext

/** Told about the SDK's events (presentations viewed and closed, purchases...). */
interface EventListener {
    fun onEvent(event: PLYEvent)
}
