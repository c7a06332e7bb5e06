/*
 * Marks the config DSL builders so an inner block cannot implicitly call an outer builder's
 * members.
 */
package com.prinetec.zalithlauncher.game.renderer.config

@DslMarker
annotation class RendererConfigDsl
