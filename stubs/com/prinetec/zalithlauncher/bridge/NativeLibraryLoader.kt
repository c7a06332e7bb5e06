/*
 * Stand-in for the loader of the game's native bridge library. It loads the plain JNI stand-in
 * (stubs/native/pojavexec.c) once, found through java.library.path.
 */
package com.prinetec.zalithlauncher.bridge

object NativeLibraryLoader {
    private var loaded = false

    @JvmStatic
    @Synchronized
    fun loadPojavLib() {
        if (loaded) return
        System.loadLibrary("pojavexec")
        loaded = true
    }
}
