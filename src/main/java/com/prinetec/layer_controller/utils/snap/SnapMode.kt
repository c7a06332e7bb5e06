/*
 * Public choice between two snapping scopes: the full screen or a local area.
 */
package com.prinetec.layer_controller.utils.snap

enum class SnapMode {
    FullScreen,
    Local
}
