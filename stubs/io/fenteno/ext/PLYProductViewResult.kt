// Stand-in for the purchase SDK io.fenteno, which no registry serves here: how a presentation ended.
package io.fenteno.ext

enum class PLYProductViewResult { PURCHASED, CANCELLED, RESTORED }
