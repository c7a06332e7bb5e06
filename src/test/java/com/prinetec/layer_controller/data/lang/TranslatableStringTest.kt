/*
 * Checks how a TranslatableString picks its text for a Locale, how compareLangTag matches a locale
 * against a language tag, and how isModified compares two strings. The shared fixture has a
 * default text plus entries for zh-CN, zh and en, so a region match, a language-only match, a
 * match for another language and no match can each be seen.
 */
package com.prinetec.layer_controller.data.lang

import com.prinetec.layer_controller.utils.compareLangTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TranslatableStringTest {
    private val string = createTranslatable(
        "Jump",
        LocalizedString("zh-CN", "跳跃"),
        LocalizedString("zh", "跳"),
        LocalizedString("en", "Leap")
    )

    @Test
    fun picksTheLocalesTextAndFallsBackToTheDefault() {
        assertEquals("跳跃", string.translate(Locale.SIMPLIFIED_CHINESE))
        // No entry for Taiwan: the language-only entry matches.
        assertEquals("跳", string.translate(Locale.TAIWAN))
        assertEquals("Leap", string.translate(Locale.UK))
        // Japanese matches none of the entries, so the default text comes back.
        assertEquals("Jump", string.translate(Locale.JAPAN))
    }

    @Test
    fun languageTagsMatchByLanguageThenScriptAndRegionWhenGiven() {
        // An underscore and lower case still match the zh-CN locale.
        assertTrue(compareLangTag(Locale.SIMPLIFIED_CHINESE, "zh_cn"))
        assertFalse(compareLangTag(Locale.SIMPLIFIED_CHINESE, "zh-TW"))
        assertTrue(compareLangTag(Locale.forLanguageTag("zh-Hant-TW"), "zh-Hant"))
        // Locale.TAIWAN has no script, so a tag that names a script does not match it.
        assertFalse(compareLangTag(Locale.TAIWAN, "zh-Hant"))
        assertFalse(compareLangTag(Locale.ENGLISH, ""))
    }

    @Test
    fun aStringIsModifiedWhenItsDefaultOrAnyEntryDiffers() {
        // A plain copy is not modified; each later copy changes only the default, the number of
        // entries, or the entries' values.
        assertFalse(string.isModified(string.copy()))
        assertTrue(string.isModified(string.copy(default = "Hop")))
        assertTrue(string.isModified(string.copy(matchQueue = string.matchQueue.dropLast(1))))
        assertTrue(string.isModified(string.copy(matchQueue = string.matchQueue.map { it.copy(value = "x") })))
    }
}
