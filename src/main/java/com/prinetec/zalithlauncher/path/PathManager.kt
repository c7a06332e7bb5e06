package com.prinetec.zalithlauncher.path

import android.content.Context
import java.io.File

/**
 * The launcher's folders and files, laid out under the app's own files and cache folders.
 * [init] must run before any of them is read; ZLApplication calls it in onCreate.
 */
object PathManager {
    /** The app's private files folder. */
    lateinit var DIR_FILES_PRIVATE: File
        private set

    /** The app's cache folder; its contents may be cleared by the system. */
    lateinit var DIR_CACHE: File
        private set

    /** Control layouts and their styles. */
    lateinit var DIR_CONTROL_LAYOUTS: File
        private set

    /** Cape images fetched for accounts. */
    lateinit var DIR_ACCOUNT_CAPE: File
        private set

    /** Accounts' skin and cape images, named by the account's uniqueUUID. */
    lateinit var DIR_ACCOUNT_SKIN: File
        private set

    /** The last fetched monthly sponsors list. */
    lateinit var FILE_SPONSORS_CACHE: File
        private set

    /**
     * Sets every path from [context] and creates the folders that do not exist yet.
     */
    fun init(context: Context) {
        DIR_FILES_PRIVATE = context.filesDir
        DIR_CACHE = context.cacheDir
        DIR_CONTROL_LAYOUTS = File(DIR_FILES_PRIVATE, "control_layouts")
        DIR_ACCOUNT_CAPE = File(DIR_FILES_PRIVATE, "accounts/capes")
        DIR_ACCOUNT_SKIN = File(DIR_FILES_PRIVATE, "accounts/skins")
        FILE_SPONSORS_CACHE = File(DIR_CACHE, "sponsors.json")

        listOf(DIR_FILES_PRIVATE, DIR_CACHE, DIR_CONTROL_LAYOUTS, DIR_ACCOUNT_CAPE, DIR_ACCOUNT_SKIN).forEach { dir ->
            if (!dir.isDirectory && !dir.mkdirs()) {
                throw IllegalStateException("Unable to create directory: ${dir.absolutePath}")
            }
        }
    }
}
