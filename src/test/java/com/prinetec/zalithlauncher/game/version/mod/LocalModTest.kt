/*
 * Checks that LocalMod reads isEnabled from the file name alone: a ".disabled" suffix in either
 * letter case marks the mod disabled. The files are never created, so nothing on disk is read.
 */
package com.prinetec.zalithlauncher.game.version.mod

import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalModTest {
    @Test
    fun enabledStateIsReadFromTheFileName() {
        assertTrue(LocalMod(File("mods/sodium.jar")).isEnabled)
        assertFalse(LocalMod(File("mods/sodium.jar.disabled")).isEnabled)
        assertFalse(LocalMod(File("mods/sodium.jar.DISABLED")).isEnabled)
    }
}
