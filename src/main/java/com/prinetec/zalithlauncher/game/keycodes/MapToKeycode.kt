package com.prinetec.zalithlauncher.game.keycodes

import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import java.io.File

/**
 * GLFW key codes of the game's key names ("key.keyboard.t" -> 84), the names the game writes into
 * options.txt for its key bindings.
 */
private val glfwKeyNames: Map<String, Int> = buildMap {
    ('a'..'z').forEach { put("key.keyboard.$it", 65 + (it - 'a')) }
    ('0'..'9').forEach { put("key.keyboard.$it", 48 + (it - '0')) }
    (1..25).forEach { put("key.keyboard.f$it", 289 + it) }
    (0..9).forEach { put("key.keyboard.keypad.$it", 320 + it) }
    put("key.keyboard.space", 32)
    put("key.keyboard.apostrophe", 39)
    put("key.keyboard.comma", 44)
    put("key.keyboard.minus", 45)
    put("key.keyboard.period", 46)
    put("key.keyboard.slash", 47)
    put("key.keyboard.semicolon", 59)
    put("key.keyboard.equal", 61)
    put("key.keyboard.left.bracket", 91)
    put("key.keyboard.backslash", 92)
    put("key.keyboard.right.bracket", 93)
    put("key.keyboard.grave.accent", 96)
    put("key.keyboard.escape", 256)
    put("key.keyboard.enter", 257)
    put("key.keyboard.tab", 258)
    put("key.keyboard.backspace", 259)
    put("key.keyboard.insert", 260)
    put("key.keyboard.delete", 261)
    put("key.keyboard.right", 262)
    put("key.keyboard.left", 263)
    put("key.keyboard.down", 264)
    put("key.keyboard.up", 265)
    put("key.keyboard.page.up", 266)
    put("key.keyboard.page.down", 267)
    put("key.keyboard.home", 268)
    put("key.keyboard.end", 269)
    put("key.keyboard.caps.lock", 280)
    put("key.keyboard.scroll.lock", 281)
    put("key.keyboard.num.lock", 282)
    put("key.keyboard.print.screen", 283)
    put("key.keyboard.pause", 284)
    put("key.keyboard.keypad.decimal", 330)
    put("key.keyboard.keypad.divide", 331)
    put("key.keyboard.keypad.multiply", 332)
    put("key.keyboard.keypad.subtract", 333)
    put("key.keyboard.keypad.add", 334)
    put("key.keyboard.keypad.enter", 335)
    put("key.keyboard.keypad.equal", 336)
    put("key.keyboard.left.shift", 340)
    put("key.keyboard.left.control", 341)
    put("key.keyboard.left.alt", 342)
    put("key.keyboard.left.win", 343)
    put("key.keyboard.right.shift", 344)
    put("key.keyboard.right.control", 345)
    put("key.keyboard.right.alt", 346)
    put("key.keyboard.right.win", 347)
    put("key.keyboard.menu", 348)
}

/**
 * The GLFW key code bound to [option] (such as "key_key.chat") in the current version's
 * options.txt, or of [default] when the game has not saved that binding yet. Null when the bound key
 * is no keyboard key (unbound or a mouse button).
 */
fun mapToKeycode(option: String, default: String): Int? {
    val optionsFile = VersionsManager.currentVersion.value?.let { File(it.gameDir, "options.txt") }
    val bound = optionsFile?.takeIf { it.isFile }
        ?.useLines { lines ->
            lines.firstOrNull { it.startsWith("$option:") }?.substringAfter(':')?.trim()
        }
    return glfwKeyNames[bound ?: default]
}
