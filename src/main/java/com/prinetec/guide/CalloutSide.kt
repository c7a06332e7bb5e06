/*
 * Names the side of a target where a callout label sits.
 */
package com.prinetec.guide

internal enum class CalloutSide {
    Above,
    Below,
    Left,
    Right,
}
