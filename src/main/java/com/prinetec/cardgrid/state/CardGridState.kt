package com.prinetec.cardgrid.state

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import com.prinetec.cardgrid.model.CardRect
import com.prinetec.cardgrid.model.CardType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun rememberCardGridState(): CardGridState {
    val scope = rememberCoroutineScope()
    // Created once per composition; its scope is cancelled when this call leaves composition.
    return remember { CardGridState(scope) }
}

/**
 * The cards of a grid and how they are being edited: their layout in cells, the grid's measure,
 * adjust mode, and a drag session. Card movements are animated in [scope].
 *
 * Nothing is laid out before [seed]; items applied earlier are kept and placed by it.
 */
@Stable
class CardGridState(private val scope: CoroutineScope) {
    /** The cards in their cells, in the order they were added. */
    var cards: List<GridCard> by mutableStateOf(emptyList())
        private set

    var geometry: CardGridGeometry by mutableStateOf(CardGridGeometry(0, 0f, 0f))
        private set

    /** In adjust mode cards can be dragged and selected; their content takes no input. */
    var isAdjusting: Boolean by mutableStateOf(false)
        private set

    /** The card selected in adjust mode, or null. */
    var adjustingCardId: String? by mutableStateOf(null)
        private set

    /** Called after the user changed the layout: a drag ended, a card was added or removed. */
    var onLayoutCommitted: (() -> Unit)? = null

    /** Called with the id of a card that [removeCard] took away. */
    var onCardRemoved: ((String) -> Unit)? = null

    /** The top of the viewport the grid scrolls in, in root coordinates. */
    var viewportTopPx: Float by mutableFloatStateOf(0f)
        private set

    var viewportHeightPx: Float by mutableFloatStateOf(0f)
        private set

    /** The card being dragged, or null. */
    internal var draggingCardId: String? by mutableStateOf(null)
        private set

    /** The grid's top left corner in root coordinates, set by the grid when it is placed. */
    internal var originInRoot: Offset by mutableStateOf(Offset.Zero)

    // The raw rect of the dragged card, following the pointer, and the layout the drag started
    // from: the others reflow from it on every cell change, so a drag never wanders them off.
    private var sessionRect: Rect? by mutableStateOf(null)
    private var sessionBase: List<GridCard> = emptyList()
    private var sessionTarget: CardRect? = null

    private val types = mutableMapOf<String, CardType>()
    private val appliedItems = linkedMapOf<String, List<GridCard>>()
    private var seeded = false
    private var seedColumns = 0
    private val animatables = mutableMapOf<String, Animatable<Rect, AnimationVector4D>>()

    private val defaultSpec: AnimationSpec<Rect> = spring(
        stiffness = Spring.StiffnessMediumLow,
        visibilityThreshold = Rect.VisibilityThreshold
    )

    /**
     * Lays out the saved cards. [systemCardTypes] are the types that draw cards; a saved card of
     * another type keeps its place until items of its type are applied. [savedColumns] is the
     * column count the saved layout was made for (0 if unknown): on a narrower grid, wide cards
     * are narrowed.
     */
    fun seed(systemCardTypes: List<CardType>, savedCards: List<CardSeed>, savedColumns: Int) {
        types.clear()
        systemCardTypes.forEach { types[it.typeId] = it }
        seedColumns = savedColumns
        seeded = true
        cards = savedCards.map { seed -> GridCard(seed.id, typeOf(CardType(seed.typeId)), seed.layout) }
        if (geometry.columns > 0) {
            cards = reflow(cards, geometry.columns, fromColumns = savedColumnsOr(geometry.columns))
        }
        val changed = appliedItems.map { (typeId, items) -> mergeItems(typeId, items) }.any { it }
        syncAnimations(snap = true)
        if (changed) commit()
    }

    /**
     * Makes the cards of type [typeId] those of [items]: cards of that type missing from items
     * are dropped, new ones take the first free slot of their size, and cards already on the grid
     * keep their place.
     */
    fun applyItems(typeId: String, items: List<GridCard>) {
        appliedItems[typeId] = items
        if (!seeded) return
        if (mergeItems(typeId, items)) {
            syncAnimations(snap = false)
            commit()
        }
    }

    /**
     * Removes the card [id]; the cards below it move up into its place.
     */
    fun removeCard(id: String) {
        val card = cards.firstOrNull { it.id == id } ?: return
        if (draggingCardId == id) endSession()
        cards = reflow(cards - card, geometry.columns)
        if (adjustingCardId == id) adjustingCardId = null
        animatables.remove(id)
        syncAnimations(snap = false)
        onCardRemoved?.invoke(id)
        commit()
    }

    /** Enters adjust mode with the card [id] selected. */
    internal fun enterAdjusting(id: String) {
        isAdjusting = true
        adjustingCardId = id
    }

    /** Leaves adjust mode, settling a drag still under way. */
    fun exitAdjusting() {
        endDrag()
        isAdjusting = false
        adjustingCardId = null
    }

    fun onViewportPositioned(top: Float, height: Int) {
        viewportTopPx = top
        viewportHeightPx = height.toFloat()
    }

    /** Where [card] is drawn now, in root coordinates. */
    fun rootRectOf(card: GridCard): Rect = displayRectOf(card.id).translate(originInRoot)

    /**
     * Sets the grid's measure. On a new column count the cards reflow and move there; on a new
     * cell size alone they jump to their new rects.
     */
    internal fun updateGeometry(columns: Int, cellSize: Float, spacing: Float) {
        val next = CardGridGeometry(columns, cellSize, spacing)
        val previous = geometry
        if (next == previous) return
        geometry = next
        if (seeded && columns != previous.columns) {
            val fromColumns = if (previous.columns > 0) previous.columns else savedColumnsOr(columns)
            cards = reflow(cards, columns, fromColumns = fromColumns)
        }
        syncAnimations(snap = previous.columns == 0 || columns == previous.columns)
    }

    /** The rect [id] is drawn in now, relative to the grid. */
    internal fun displayRectOf(id: String): Rect {
        sessionRect?.takeIf { draggingCardId == id }?.let { return it }
        animatables[id]?.let { return it.value }
        return cards.firstOrNull { it.id == id }?.let { rectFor(it.layout) } ?: Rect.Zero
    }

    /** The grid's height: down to the lowest card, or to the dragged one if it is lower. */
    internal fun contentHeight(): Float {
        val rows = cards.maxOfOrNull { it.layout.y + it.layout.height } ?: 0
        val laidOut = if (rows > 0) rows * geometry.pitch - geometry.spacing else 0f
        return maxOf(laidOut, sessionRect?.bottom ?: 0f)
    }

    /** Starts dragging the card [id], selecting it in adjust mode. */
    internal fun startDrag(id: String) {
        val card = cards.firstOrNull { it.id == id } ?: return
        enterAdjusting(id)
        sessionRect = displayRectOf(id)
        sessionBase = cards
        sessionTarget = card.layout
        draggingCardId = id
    }

    /**
     * Moves the dragged card by [delta] pixels, kept inside the grid's width and below its top.
     * When it comes over another cell the others reflow around it there.
     */
    internal fun dragBy(delta: Offset) {
        val id = draggingCardId ?: return
        val rect = sessionRect ?: return
        val maxLeft = (geometry.columns * geometry.pitch - geometry.spacing - rect.width).coerceAtLeast(0f)
        val moved = rect.translate(delta).let { r ->
            r.translate(r.left.coerceIn(0f, maxLeft) - r.left, r.top.coerceAtLeast(0f) - r.top)
        }
        sessionRect = moved
        val layout = sessionBase.firstOrNull { it.id == id }?.layout ?: return
        val target = layout.copy(
            x = (moved.left / geometry.pitch).roundToInt().coerceIn(0, (geometry.columns - layout.width).coerceAtLeast(0)),
            y = (moved.top / geometry.pitch).roundToInt().coerceAtLeast(0)
        )
        if (target == sessionTarget) return
        sessionTarget = target
        cards = reflow(
            sessionBase.map { if (it.id == id) it.copy(layout = target) else it },
            geometry.columns,
            pinnedId = id
        )
        syncAnimations(snap = false)
    }

    /** Ends the drag: the card settles from where it was dropped into its cell. */
    internal fun endDrag() {
        val id = draggingCardId ?: return
        val rawRect = sessionRect
        val changed = cards != sessionBase
        endSession()
        val card = cards.firstOrNull { it.id == id } ?: return
        animatables[id]?.let { animatable ->
            // Undispatched, so the card is snapped to where it was dropped before it is drawn
            // from its animatable again.
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                settleSessionCard(animatable, rawRect, card.layout)
            }
        }
        if (changed) commit()
    }

    private fun endSession() {
        draggingCardId = null
        sessionRect = null
        sessionBase = emptyList()
        sessionTarget = null
    }

    /** Merges [items] as [applyItems] says; true if the cards changed. */
    private fun mergeItems(typeId: String, items: List<GridCard>): Boolean {
        val byId = items.associateBy { it.id }
        var next = cards.mapNotNull { card ->
            when {
                card.type.typeId != typeId -> card
                else -> byId[card.id]?.let { item -> card.copy(type = typeOf(item.type)) }
            }
        }
        val removed = next.size < cards.size
        items.filter { item -> next.none { it.id == item.id } }.forEach { item ->
            next = next + item.copy(
                type = typeOf(item.type),
                layout = firstFreeSlot(item.layout, next, geometry.columns)
            )
        }
        if (removed) next = reflow(next, geometry.columns)
        if (next == cards) return false
        cards = next
        return true
    }

    /** The registered type of [type]'s typeId, if there is one, for it draws the cards. */
    private fun typeOf(type: CardType): CardType = types[type.typeId] ?: type

    private fun savedColumnsOr(columns: Int): Int = if (seedColumns > 0) seedColumns else columns

    private fun commit() {
        onLayoutCommitted?.invoke()
    }

    /**
     * Moves each card's animatable to its layout, leaving the dragged card to the pointer, and
     * drops those of cards that are gone. New cards start in their cell.
     */
    private fun syncAnimations(snap: Boolean) {
        if (geometry.columns <= 0) return
        animatables.keys.retainAll(cards.map { it.id }.toSet())
        cards.forEach { card ->
            val target = rectFor(card.layout)
            val animatable = animatables.getOrPut(card.id) {
                Animatable(target, Rect.VectorConverter, Rect.VisibilityThreshold)
            }
            if (card.id == draggingCardId || animatable.targetValue == target) return@forEach
            scope.launch {
                if (snap) animatable.snapTo(target) else animatable.animateTo(target, defaultSpec)
            }
        }
    }

    /** The pixel rect of [target] on the grid. */
    private fun rectFor(target: CardRect): Rect {
        val pitch = geometry.pitch
        return Rect(
            offset = Offset(target.x * pitch, target.y * pitch),
            size = Size(target.width * pitch - geometry.spacing, target.height * pitch - geometry.spacing)
        )
    }

    private suspend fun settleSessionCard(
        animatable: Animatable<Rect, AnimationVector4D>,
        rawRect: Rect?,
        target: CardRect
    ) {
        // Snapping first makes the animation start from rawRect; when null, it continues from the
        // current value.
        if (rawRect != null) {
            animatable.snapTo(rawRect)
        }
        animatable.animateTo(rectFor(target), defaultSpec)
    }
}
