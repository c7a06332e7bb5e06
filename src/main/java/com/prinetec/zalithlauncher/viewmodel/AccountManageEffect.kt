/*
 * A sealed hierarchy lets observers handle each effect with an exhaustive when.
 */
package com.prinetec.zalithlauncher.viewmodel

import com.prinetec.zalithlauncher.ui.AndroidStringText

/**
 * 账户管理副作用
 */
sealed class AccountManageEffect {
    /**
     * Carries the error's title and message as AndroidStringText, for the observer to display.
     */
    data class ShowError(
        val title: AndroidStringText,
        val message: AndroidStringText
    ) : AccountManageEffect()
}
