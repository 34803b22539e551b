// Stand-in for the purchase SDK io.fenteno, which no registry serves here: a store connector.
package io.fenteno.models

/** A store the SDK can sell through. */
interface PLYStore {
    val name: String
}
