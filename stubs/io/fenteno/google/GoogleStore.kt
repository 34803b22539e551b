// Stand-in for the purchase SDK io.fenteno, which no registry serves here: the Google Play store connector.
package io.fenteno.google

import io.fenteno.models.PLYStore

/** Google Play as the store of purchases (this stand-in reaches no store). */
class GoogleStore : PLYStore {
    override val name = "google"
}
