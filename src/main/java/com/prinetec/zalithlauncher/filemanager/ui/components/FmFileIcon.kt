/*
 * Maps a file name to one file-type category that carries a drawable and two color tones. Lookup
 * lowercases the text after the last dot and checks a map that is built once; an unknown extension
 * or a name without a dot gives FILE. isText uses the same lookup to decide whether a file opens
 * in the text editor without asking.
 */
package com.prinetec.zalithlauncher.filemanager.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import com.prinetec.zalithlauncher.R

/**
 * 文件类型图标：图标资源，以及浅色（tone90）与深色（tone30）两种色调。
 */
enum class FmFileIcon(@param:DrawableRes val iconRes: Int, val tone90: Color, val tone30: Color) {
    /**
     * The extension map never yields DIRECTORY, so folders get this entry only when code names it
     * directly.
     */
    DIRECTORY(R.drawable.ic_folder_filled, Color(0xFFFFE08A), Color(0xFF5C4300)),
    ARCHIVE(R.drawable.ic_folder_zip_filled, Color(0xFFFFDBCB), Color(0xFF6D3A1C)),
    IMAGE(R.drawable.ic_image_filled, Color(0xFFD6E3FF), Color(0xFF1B4683)),
    AUDIO(R.drawable.ic_audio_file_filled, Color(0xFFF3DAFF), Color(0xFF5B2C72)),
    VIDEO(R.drawable.ic_movie_filled, Color(0xFFFFD9E1), Color(0xFF7A2942)),
    TEXT(R.drawable.ic_text_snippet_filled, Color(0xFFD2E8D4), Color(0xFF244D2F)),
    CODE(R.drawable.ic_code, Color(0xFFCDE5FF), Color(0xFF004A75)),
    JAVA(R.drawable.ic_java, Color(0xFFFFDAD6), Color(0xFF7D2D25)),
    FILE(R.drawable.ic_draft_filled, Color(0xFFE0E2EC), Color(0xFF44474F));

    companion object {
        /**
         * Each extension is put once; if one were listed in two groups, the later put would win.
         */
        private val byExtension: Map<String, FmFileIcon> = buildMap {
            // Only the last suffix counts: "pack.tar.gz" gives "gz", so ARCHIVE, ".gitignore"
            // gives "gitignore", so FILE, and "Notes.TXT" gives "txt", so TEXT.
            listOf("zip", "7z", "tar", "gz", "tgz", "xz", "txz", "bz2", "rar", "mrpack").forEach { put(it, ARCHIVE) }
            listOf("png", "jpg", "jpeg", "gif", "webp", "bmp").forEach { put(it, IMAGE) }
            listOf("ogg", "mp3", "wav", "flac", "m4a").forEach { put(it, AUDIO) }
            listOf("mp4", "mkv", "webm", "avi").forEach { put(it, VIDEO) }
            listOf("txt", "log", "md", "cfg", "conf", "ini", "properties", "toml", "lang").forEach { put(it, TEXT) }
            listOf("json", "json5", "xml", "yml", "yaml", "js", "sh", "mcmeta", "mcfunction", "snbt").forEach { put(it, CODE) }
            listOf("jar", "class", "java").forEach { put(it, JAVA) }
        }

        /** The icon for a file named [name], by its extension. */
        fun of(name: String): FmFileIcon = byExtension[name.substringAfterLast('.', "").lowercase()] ?: FILE

        /** Whether [name] opens in the text editor without asking. */
        fun isText(name: String): Boolean = of(name) == TEXT || of(name) == CODE
    }
}
