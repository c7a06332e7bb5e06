/*
 * A width, height and column count, equal when all three match.
 */
package com.prinetec.cardgrid.state

data class ReflowBase(val width: Int, val height: Int, val columns: Int)
