// Stand-in for the purchase SDK io.fenteno, which no registry serves here: the actions a presentation can ask for.
package io.fenteno.ext

enum class PLYPresentationAction { CLOSE, LOGIN, NAVIGATE, PURCHASE, RESTORE, OPEN_PRESENTATION, PROMO_CODE, OPEN_PLACEMENT }
