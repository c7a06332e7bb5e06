/*
 * Placement variant that carries one preferred GuideSide.
 */
package com.prinetec.guide

data class PreferSide(val side: GuideSide) : GuidePlacement()
