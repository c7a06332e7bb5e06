package com.prinetec.zalithlauncher.game.renderer.config

/** An explicitly declared scalar option. */
data class ChoiceOption(
    val value: ConfigScalar,
    val label: ConfigText? = null,
    val description: ConfigText? = null,
)
