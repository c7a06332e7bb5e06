/*
 * A saved card; seed turns each into a GridCard, resolving typeId to a registered type.
 */
package com.prinetec.cardgrid.state

import com.prinetec.cardgrid.model.CardRect

data class CardSeed(val id: String, val typeId: String, val layout: CardRect)
