package com.prinetec.zalithlauncher.sponsor

import com.tencent.mmkv.MMKV

/**
 * 赞助相关的本地记录，存于 MMKV
 */
object SponsorPrefs {
    private const val KEY_LAST_REPORT_MONTH = "sponsorsLastReportMonth"

    /**
     * The month of the last-month report that was last closed; null until one has been.
     */
    var lastReportMonth: String?
        get() = MMKV.defaultMMKV().decodeString(KEY_LAST_REPORT_MONTH)
        set(value) {
            MMKV.defaultMMKV().encode(KEY_LAST_REPORT_MONTH, value)
        }
}
