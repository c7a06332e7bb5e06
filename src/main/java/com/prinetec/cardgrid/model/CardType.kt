package com.prinetec.cardgrid.model

import androidx.compose.runtime.Composable

/**
 * A kind of card. Every card of one [typeId] is drawn by [content], which gets the card's id.
 *
 * Types compare by typeId alone, so a type rebuilt from a stored typeId equals the one registered
 * under it.
 */
class CardType(
    val typeId: String,
    val content: @Composable (cardId: String) -> Unit = {}
) {
    override fun equals(other: Any?): Boolean = other is CardType && other.typeId == typeId

    override fun hashCode(): Int = typeId.hashCode()

    override fun toString(): String = "CardType($typeId)"
}
