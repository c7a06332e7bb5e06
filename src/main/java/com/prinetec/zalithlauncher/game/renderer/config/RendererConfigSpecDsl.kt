/*
 * Runs the configuration block on a fresh builder and returns what that builder builds.
 */
package com.prinetec.zalithlauncher.game.renderer.config

fun rendererConfigSpec(block: RendererConfigSpecBuilder.() -> Unit): RendererConfigSpec {
    val builder = RendererConfigSpecBuilder()
    builder.block()
    return builder.build()
}
