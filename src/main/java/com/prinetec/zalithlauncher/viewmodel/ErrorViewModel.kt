package com.prinetec.zalithlauncher.viewmodel

import androidx.lifecycle.ViewModel
import com.prinetec.zalithlauncher.ui.AndroidStringText

/**
 * The view model through which screens report errors to show the user.
 */
class ErrorViewModel : ViewModel() {
    /**
     * An error to show, with a title and message.
     */
    data class ThrowableMessage(
        val title: AndroidStringText,
        val message: AndroidStringText
    )
}
