package com.tencent.mmkv

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MMKVTest {
    @Test
    fun valuesSurviveAReopen() {
        MMKV.mmkvWithID("RendererConfiguration", MMKV.MULTI_PROCESS_MODE).apply {
            putString("gl:A:value", "s:" + "x".repeat(70_000)).apply()
            putBoolean("gl:A:enabled", true).apply()
            encode("level", 7)
            putString("gl:B:value", "i:1").apply()
            remove("gl:B:value")
        }
        MMKV.initialize(RuntimeEnvironment.getApplication())

        val store = MMKV.mmkvWithID("RendererConfiguration", MMKV.MULTI_PROCESS_MODE)
        assertEquals(70_002, store.getString("gl:A:value", null)?.length)
        assertTrue(store.getBoolean("gl:A:enabled", false))
        assertEquals(7, store.decodeInt("level", 0))
        assertFalse(store.containsKey("gl:B:value"))
        assertArrayEquals(arrayOf("gl:A:enabled", "gl:A:value", "level"), store.allKeys()?.sortedArray())
    }
}
