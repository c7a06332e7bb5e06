/*
 * Checks AddonProjectInfo's display name and site links through a minimal subclass. The subclass's
 * three class methods give the path segments that appear in the expected URLs.
 */
package org.caltatia.hmcl.addon

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddonProjectInfoTest {
    private class Mod(mcmodId: Int, curseforgeId: String, modrinthId: String, mainName: String, subName: String, abbrName: String) :
        AddonProjectInfo(mcmodId, curseforgeId, modrinthId, mainName, subName, abbrName) {
        override fun curseforgeClass() = "mc-mods"
        override fun mcmodClass() = "class"
        override fun modrinthClass() = "mod"
    }

    @Test
    fun namesAndLinksComeFromItsMembers() {
        // The expected name shows abbrName trimmed and bracketed and subName in parentheses, so "
        // JEI " yields "[JEI] Just Enough Items (JEI物品管理器)".
        val info = Mod(2785, "jei", "u6dRKJwZ", "Just Enough Items", "JEI物品管理器", " JEI ")

        assertEquals("[JEI] Just Enough Items (JEI物品管理器)", info.displayName())
        assertEquals("https://www.mcmod.cn/class/2785.html", info.mcmodUrl())
        assertEquals("https://www.curseforge.com/minecraft/mc-mods/jei", info.curseforgeUrl())
        assertEquals("https://modrinth.com/mod/u6dRKJwZ", info.modrinthUrl())
    }

    @Test
    fun blankNamesAndMissingIdsAreLeftOut() {
        // A zero mcmod id and empty CurseForge and Modrinth ids give null links. A blank subName
        // and an empty abbrName leave only the main name.
        val info = Mod(0, "", "", "Sodium", " ", "")

        assertEquals("Sodium", info.displayName())
        assertNull(info.mcmodUrl())
        assertNull(info.curseforgeUrl())
        assertNull(info.modrinthUrl())
    }

    @Test(expected = IllegalArgumentException::class)
    fun anEmptyMainNameIsRefused() {
        Mod(1, "a", "b", "", "", "")
    }
}
