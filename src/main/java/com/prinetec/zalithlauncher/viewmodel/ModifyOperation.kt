/*
 * Models the state of a modify action as one of six cases; Confirm and WarningForNotification
 * carry a ModifyPayload, and Error carries the Throwable.
 */
package com.prinetec.zalithlauncher.viewmodel

interface ModifyOperation {

    data object None : ModifyOperation

    data object Install : ModifyOperation

    /** 需要二次确认弹窗 */
    data class Confirm(val payload: ModifyPayload) : ModifyOperation

    data object Success : ModifyOperation

    /** 仅通知警告的错误 */
    data class WarningForNotification(val payload: ModifyPayload) : ModifyOperation

    /** 展示错误通知 */
    data class Error(val th: Throwable) : ModifyOperation
}
