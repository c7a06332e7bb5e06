/*
 * Computes the 32-bit CurseForge fingerprint of a local file, reading the whole file into memory,
 * so getVersionByLocalFile can match it against the platform's records.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform.curseforge

import java.io.File

/**
 * CurseForge's fingerprint of a file: MurmurHash2 (32 bit, seed 1) over the file's bytes with
 * tabs, line breaks and spaces left out.
 */
fun curseForgeFingerprint(file: File): Long {
    val bytes = file.readBytes().filter { it != 9.toByte() && it != 10.toByte() && it != 13.toByte() && it != 32.toByte() }
    val m = 0x5bd1e995
    val length = bytes.size
    // The seed is mixed with the length after stripping, not with the file's size on disk.
    var h = 1 xor length
    var i = 0
    while (length - i >= 4) {
        // Four bytes are read little-endian into one word, mixed, then folded into h.
        var k = (bytes[i].toInt() and 0xff) or
            ((bytes[i + 1].toInt() and 0xff) shl 8) or
            ((bytes[i + 2].toInt() and 0xff) shl 16) or
            ((bytes[i + 3].toInt() and 0xff) shl 24)
        k *= m
        k = k xor (k ushr 24)
        k *= m
        h *= m
        h = h xor k
        i += 4
    }
    when (length - i) {
        3 -> {
            h = h xor ((bytes[i + 2].toInt() and 0xff) shl 16)
            h = h xor ((bytes[i + 1].toInt() and 0xff) shl 8)
            h = h xor (bytes[i].toInt() and 0xff)
            h *= m
        }
        2 -> {
            h = h xor ((bytes[i + 1].toInt() and 0xff) shl 8)
            h = h xor (bytes[i].toInt() and 0xff)
            h *= m
        }
        1 -> {
            h = h xor (bytes[i].toInt() and 0xff)
            h *= m
        }
    }
    h = h xor (h ushr 13)
    h *= m
    h = h xor (h ushr 15)
    // h may be negative as an Int; masking keeps its 32 bits unsigned, so -1 becomes 4294967295.
    return h.toLong() and 0xffffffffL
}
