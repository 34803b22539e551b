// Stand-in for the purchase SDK io.fenteno, which no registry serves here: how a presentation is shown.
package io.fenteno.ext

enum class PLYPresentationDisplayMode { DEFAULT, FULL_SCREEN, MODAL, PUSH, DRAWER, POPIN }
