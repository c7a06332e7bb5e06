/*
 * Holds launcher build constants. Each string property is Base64 text built from character codes
 * and decoded lazily, once, on its first read. BUILD_ARCH is a plain compile-time constant.
 */
package com.prinetec.zalithlauncher

import java.util.Base64

/** Values are kept as Base64 character codes and decoded on first access. */
object BuildKeys {
    val OAUTH_CLIENT_ID: String by lazy {
        // The codes are appended as chars to form the Base64 text, decoded to bytes, and turned
        // into a String with the platform default charset. Malformed text would make the decoder
        // throw on first access.
        String(Base64.getDecoder().decode(buildString {
            for (c in intArrayOf()) append(c.toChar())
        }))
    }
    val CURSEFORGE_API: String by lazy {
        String(Base64.getDecoder().decode(buildString {
            for (c in intArrayOf()) append(c.toChar())
        }))
    }
    val URL_HOME: String by lazy {
        String(Base64.getDecoder().decode(buildString {
            for (c in intArrayOf(97,72,82,48,99,72,77,54,76,121,57,110,97,88,82,111,100,87,73,117,89,50,57,116,76,48,112,49,99,51,82,104,99,71,70,122,100,71,69,118,81,50,120,49,89,108,111,116,84,71,70,49,98,109,78,111,90,88,73,116,81,87,53,107,99,109,57,112,90,65,61,61)) append(c.toChar())
        }))
    }
    val LAUNCHER_IDENTIFIER: String by lazy {
        String(Base64.getDecoder().decode(buildString {
            for (c in intArrayOf(81,50,120,49,89,108,112,77,89,88,86,117,89,50,104,108,99,103,61,61)) append(c.toChar())
        }))
    }
    val LAUNCHER_NAME: String by lazy {
        String(Base64.getDecoder().decode(buildString {
            for (c in intArrayOf(81,50,120,49,89,105,66,97)) append(c.toChar())
        }))
    }
    val LAUNCHER_SHORT_NAME: String by lazy {
        String(Base64.getDecoder().decode(buildString {
            for (c in intArrayOf(81,50,120,49,89,108,111,61)) append(c.toChar())
        }))
    }
    /**
     * Being const, the value is inlined at each use site.
     */
    const val BUILD_ARCH = "arm64"
}
