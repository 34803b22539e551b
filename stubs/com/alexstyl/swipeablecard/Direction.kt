// Stand-in for the swipeablecard library (com.alexstyl), which no registry serves here: the directions a card can leave in.
package com.alexstyl.swipeablecard

/** A direction a card can be swiped away in. */
enum class Direction {
    Left, Right, Up, Down
}
