/*
 * Names where a tap lands: on the anchor, the content, or the scrim.
 */
package com.prinetec.guide

internal enum class TapRegion { Anchor, Content, Scrim }
