package com.prinetec.zalithlauncher.game.renderer.config

import androidx.annotation.StringRes

/** UI text which may either be a resource id or plain text. */
sealed interface ConfigText {
    /**
     * A string resource id, whereas Dynamic holds text shown as is.
     */
    data class Resource(@StringRes val resId: Int) : ConfigText
    data class Dynamic(val value: String) : ConfigText
}
