// Stand-in for the purchase SDK io.fenteno, which no registry serves here: the kinds of presentation.
package io.fenteno.ext

enum class PLYPresentationType { NORMAL, FALLBACK, DEACTIVATED, CLIENT }
