/*
 * One grid card, matched by id when items merge or a drag reflows.
 */
package com.prinetec.cardgrid.state

import com.prinetec.cardgrid.model.CardRect
import com.prinetec.cardgrid.model.CardType

data class GridCard(
    val id: String,
    val type: CardType,
    val layout: CardRect,
    val reflowBase: ReflowBase? = null
)
