package com.prinetec.guide

/**
 * The side of the target the label sits on.
 */
private enum class CalloutSide {
    Above,
    Below,
    Left,
    Right,
}
