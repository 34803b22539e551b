// Stand-in for androidx.constraintlayout:constraintlayout-compose, which no registry serves here: ConstraintLayout with its own measure policy.
package androidx.constraintlayout.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Lays out its children by the links each one declares in [ConstraintLayoutScope.constrainAs]: every edge is
 * linked to the parent or to a sibling's edge (with a margin), a child linked on both sides is centred between
 * the links, and a [Dimension.fillToConstraints] child spans them. Without fixed incoming constraints the
 * layout wraps its content. Links are resolved in dependency order, so a child may link to one declared later.
 */
@Composable
fun ConstraintLayout(
    modifier: Modifier = Modifier,
    content: @Composable ConstraintLayoutScope.() -> Unit
) {
    val scope = remember { ConstraintLayoutScope() }
    val measurePolicy = remember { ConstraintMeasurePolicy() }
    Layout(
        modifier = modifier,
        content = {
            scope.reset()
            scope.content()
        },
        measurePolicy = measurePolicy
    )
}

/** A child of a [ConstraintLayout] (or the layout itself, as `parent`) whose edges can be linked to. */
class ConstrainedLayoutReference(val id: Any) {
    val start = ConstraintLayoutBaseScope.VerticalAnchor(id, 0)
    val end = ConstraintLayoutBaseScope.VerticalAnchor(id, 1)
    val top = ConstraintLayoutBaseScope.HorizontalAnchor(id, 0)
    val bottom = ConstraintLayoutBaseScope.HorizontalAnchor(id, 1)

    override fun equals(other: Any?) = other is ConstrainedLayoutReference && other.id == id
    override fun hashCode() = id.hashCode()
}

/** The anchor types an edge links to. */
abstract class ConstraintLayoutBaseScope {
    data class VerticalAnchor internal constructor(internal val id: Any, internal val side: Int)
    data class HorizontalAnchor internal constructor(internal val id: Any, internal val side: Int)
}

/** What the content of a [ConstraintLayout] can use: references and the [constrainAs] modifier. */
class ConstraintLayoutScope internal constructor() : ConstraintLayoutBaseScope() {
    private var nextId = 0

    internal fun reset() {
        nextId = 0
    }

    /** A new reference, to hand to one child's [constrainAs]. */
    fun createRef(): ConstrainedLayoutReference = ConstrainedLayoutReference(nextId++)

    /** References for destructuring: `val (a, b, c) = createRefs()`. */
    fun createRefs(): ConstrainedLayoutReferences = ConstrainedLayoutReferences()

    /** Binds this child to [ref] and declares its links and dimensions. */
    fun Modifier.constrainAs(
        ref: ConstrainedLayoutReference,
        constrainBlock: ConstrainScope.() -> Unit
    ): Modifier = this.then(ConstrainScope(ref.id).apply(constrainBlock).toChildSpec())

    inner class ConstrainedLayoutReferences internal constructor() {
        operator fun component1() = createRef()
        operator fun component2() = createRef()
        operator fun component3() = createRef()
        operator fun component4() = createRef()
        operator fun component5() = createRef()
        operator fun component6() = createRef()
        operator fun component7() = createRef()
        operator fun component8() = createRef()
        operator fun component9() = createRef()
        operator fun component10() = createRef()
        operator fun component11() = createRef()
        operator fun component12() = createRef()
        operator fun component13() = createRef()
        operator fun component14() = createRef()
        operator fun component15() = createRef()
        operator fun component16() = createRef()
    }
}

/** An edge that links to a vertical anchor (start or end). */
interface VerticalAnchorable {
    fun linkTo(anchor: ConstraintLayoutBaseScope.VerticalAnchor, margin: Dp = 0.dp)
}

/** An edge that links to a horizontal anchor (top or bottom). */
interface HorizontalAnchorable {
    fun linkTo(anchor: ConstraintLayoutBaseScope.HorizontalAnchor, margin: Dp = 0.dp)
}

/** The receiver of a constrainAs block: this child's edges, its parent, and its dimensions. */
class ConstrainScope internal constructor(internal val id: Any) {
    internal val links = arrayOfNulls<Link>(4) // start, end, top, bottom

    val parent = ConstrainedLayoutReference(PARENT_ID)

    val start: VerticalAnchorable = VerticalEdge(0)
    val end: VerticalAnchorable = VerticalEdge(1)
    val top: HorizontalAnchorable = HorizontalEdge(2)
    val bottom: HorizontalAnchorable = HorizontalEdge(3)

    var width: Dimension = Dimension.wrapContent
    var height: Dimension = Dimension.wrapContent

    private inner class VerticalEdge(private val index: Int) : VerticalAnchorable {
        override fun linkTo(anchor: ConstraintLayoutBaseScope.VerticalAnchor, margin: Dp) {
            links[index] = Link(anchor.id, anchor.side, margin)
        }
    }

    private inner class HorizontalEdge(private val index: Int) : HorizontalAnchorable {
        override fun linkTo(anchor: ConstraintLayoutBaseScope.HorizontalAnchor, margin: Dp) {
            links[index] = Link(anchor.id, anchor.side, margin)
        }
    }

    internal fun toChildSpec() = ChildSpec(id, links.toList(), width, height)
}

/** How a child is sized along one axis. */
sealed class Dimension {
    internal object Wrap : Dimension()
    internal object Fill : Dimension()
    internal data class Fixed(val dp: Dp) : Dimension()

    companion object {
        /** The child's own size. */
        val wrapContent: Dimension get() = Wrap

        /** The space between the child's two links on that axis (its own size if only one side is linked). */
        val fillToConstraints: Dimension get() = Fill

        /** A fixed size. */
        fun value(dp: Dp): Dimension = Fixed(dp)
    }
}

internal const val PARENT_ID = "parent"

/** One edge's link: to side 0 (start/top) or 1 (end/bottom) of [target], with [margin]. */
internal data class Link(val target: Any, val side: Int, val margin: Dp)

/** What constrainAs leaves on a child, read by the measure policy. */
internal data class ChildSpec(
    val id: Any,
    val links: List<Link?>,
    val width: Dimension,
    val height: Dimension
) : ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any = this@ChildSpec
}

private class ConstraintMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val solver = Solver(this, measurables, constraints)
        return solver.layout()
    }
}

private const val UNSET = Int.MIN_VALUE

/** Resolves every child's size and position; axis 0 is horizontal, axis 1 vertical. */
private class Solver(
    private val scope: MeasureScope,
    private val measurables: List<Measurable>,
    private val constraints: Constraints
) {
    private val n = measurables.size
    private val specs = measurables.map { it.parentData as? ChildSpec }
    private val indexById = HashMap<Any, Int>().apply { specs.forEachIndexed { i, s -> if (s != null) put(s.id, i) } }
    private val placeables = arrayOfNulls<Placeable>(n)
    private val parentSize = IntArray(2)
    private val maxSize = intArrayOf(constraints.maxWidth, constraints.maxHeight)

    // caches, per mode (0 = final, 1 = wrap probe) and axis
    private val sizes = Array(2) { Array(2) { IntArray(n) { UNSET } } }
    private val positions = Array(2) { Array(2) { IntArray(n) { UNSET } } }
    private val visiting = HashSet<Long>()

    fun layout(): MeasureResult {
        // children that no link can size are measured first
        for (i in 0 until n) if (!isFill(i, 0) && !isFill(i, 1)) measure(i)
        parentSize[0] = if (constraints.hasFixedWidth) constraints.maxWidth else wrapSize(0)
            .coerceIn(constraints.minWidth, constraints.maxWidth)
        parentSize[1] = if (constraints.hasFixedHeight) constraints.maxHeight else wrapSize(1)
            .coerceIn(constraints.minHeight, constraints.maxHeight)
        val x = IntArray(n) { position(0, it, 0) }
        val y = IntArray(n) { position(0, it, 1) }
        for (i in 0 until n) if (placeables[i] == null) measure(i)
        return scope.layout(parentSize[0], parentSize[1]) {
            for (i in 0 until n) placeables[i]!!.placeRelative(x[i], y[i])
        }
    }

    private fun link(i: Int, axis: Int, side: Int): Link? = specs[i]?.links?.get(axis * 2 + side)

    private fun dimension(i: Int, axis: Int): Dimension =
        specs[i]?.let { if (axis == 0) it.width else it.height } ?: Dimension.Wrap

    /** Fill that is bounded by a link on both sides. */
    private fun isFill(i: Int, axis: Int) =
        dimension(i, axis) == Dimension.Fill && link(i, axis, 0) != null && link(i, axis, 1) != null

    private fun px(dp: Dp) = with(scope) { dp.roundToPx() }

    private fun measure(i: Int) {
        val w = axisConstraint(i, 0)
        val h = axisConstraint(i, 1)
        placeables[i] = measurables[i].measure(Constraints(w.first, w.second, h.first, h.second))
    }

    /** min and max for measuring child [i] along [axis] (final mode). */
    private fun axisConstraint(i: Int, axis: Int): Pair<Int, Int> = when (val d = dimension(i, axis)) {
        is Dimension.Fixed -> px(d.dp).let { it to it }
        else -> if (isFill(i, axis)) size(0, i, axis).let { it to it } else 0 to maxSize[axis]
    }

    /** The size a wrapping parent needs along [axis] to hold every child with its margins. */
    private fun wrapSize(axis: Int): Int {
        var needed = 0
        for (i in 0 until n) {
            val trailing = link(i, axis, 1)?.takeIf { it.target == PARENT_ID && it.side == 1 }?.let { px(it.margin) } ?: 0
            needed = maxOf(needed, position(1, i, axis) + size(1, i, axis) + trailing)
        }
        return needed
    }

    private fun size(mode: Int, i: Int, axis: Int): Int {
        val cache = sizes[mode][axis]
        if (cache[i] != UNSET) return cache[i]
        val key = key(mode, i, axis, 0)
        if (!visiting.add(key)) return 0 // a cycle of links: give up on this one
        val d = dimension(i, axis)
        val result = when {
            d is Dimension.Fixed -> px(d.dp)
            isFill(i, axis) -> if (mode == 1) 0 else maxOf(0, upperBound(mode, i, axis) - lowerBound(mode, i, axis))
            placeables[i] != null -> placeables[i]!!.let { if (axis == 0) it.width else it.height }
            mode == 1 -> intrinsic(measurables[i], axis)
            else -> {
                measure(i)
                placeables[i]!!.let { if (axis == 0) it.width else it.height }
            }
        }
        visiting.remove(key)
        cache[i] = result
        return result
    }

    private fun intrinsic(m: IntrinsicMeasurable, axis: Int) =
        if (axis == 0) m.maxIntrinsicWidth(maxSize[1]) else m.maxIntrinsicHeight(maxSize[0])

    private fun position(mode: Int, i: Int, axis: Int): Int {
        val cache = positions[mode][axis]
        if (cache[i] != UNSET) return cache[i]
        val key = key(mode, i, axis, 1)
        if (!visiting.add(key)) return 0
        val lead = link(i, axis, 0)
        val trail = link(i, axis, 1)
        val result = when {
            lead != null && trail != null -> {
                if (mode == 1 && trail.target == PARENT_ID) lowerBound(mode, i, axis)
                else {
                    val lo = lowerBound(mode, i, axis)
                    lo + (upperBound(mode, i, axis) - lo - size(mode, i, axis)) / 2
                }
            }
            lead != null -> lowerBound(mode, i, axis)
            trail != null -> if (mode == 1 && trail.target == PARENT_ID) 0 else upperBound(mode, i, axis) - size(mode, i, axis)
            else -> 0
        }
        visiting.remove(key)
        cache[i] = result
        return result
    }

    /** Where the start/top link puts this child's leading edge. */
    private fun lowerBound(mode: Int, i: Int, axis: Int): Int {
        val l = link(i, axis, 0)!!
        return edge(mode, l, axis) + px(l.margin)
    }

    /** Where the end/bottom link puts this child's trailing edge. */
    private fun upperBound(mode: Int, i: Int, axis: Int): Int {
        val l = link(i, axis, 1)!!
        return edge(mode, l, axis) - px(l.margin)
    }

    private fun edge(mode: Int, l: Link, axis: Int): Int {
        if (l.target == PARENT_ID) return if (l.side == 0 || mode == 1) 0 else parentSize[axis]
        val j = indexById[l.target] ?: return 0 // a reference no child uses
        val p = position(mode, j, axis)
        return if (l.side == 0) p else p + size(mode, j, axis)
    }

    private fun key(mode: Int, i: Int, axis: Int, what: Int): Long = ((i.toLong() * 2 + mode) * 2 + axis) * 2 + what
}
