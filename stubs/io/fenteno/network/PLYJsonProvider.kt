// Stand-in for the purchase SDK io.fenteno, which no registry serves here: its JSON settings.
package io.fenteno.network

import kotlinx.serialization.json.Json

/** The Json instance the SDK reads and writes its files with. */
object PLYJsonProvider {
    val json: Json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }
}
