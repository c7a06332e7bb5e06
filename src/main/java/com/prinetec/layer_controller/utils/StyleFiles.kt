/*
 * Stores button and joystick styles as JSON files named after their uuid, and reads them back.
 * Both save extensions share one helper that encodes on the IO dispatcher, writes a temporary file
 * and then moves it over the target. Loading reads and decodes on the caller's thread.
 */
package com.prinetec.layer_controller.utils

import com.prinetec.layer_controller.data.ButtonStyle
import com.prinetec.layer_controller.data.JoystickStyle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun ButtonStyle.saveToStyleFile(dir: File): File {
    return writeStyleFile(dir, uuid) { layoutJson.encodeToString(ButtonStyle.serializer(), this) }
}

internal suspend fun JoystickStyle.saveToStyleFile(dir: File): File {
    return writeStyleFile(dir, uuid) { layoutJson.encodeToString(JoystickStyle.serializer(), this) }
}

internal fun loadButtonStyle(file: File): ButtonStyle {
    return layoutJson.decodeFromString(ButtonStyle.serializer(), file.readText())
}

internal fun loadJoystickStyle(file: File): JoystickStyle {
    return layoutJson.decodeFromString(JoystickStyle.serializer(), file.readText())
}

private suspend fun writeStyleFile(dir: File, uuid: String, encode: () -> String): File {
    return withContext(Dispatchers.IO) {
        // A style with the same uuid overwrites the earlier file.
        val target = File(dir, "$uuid.json")
        val parent = target.parentFile ?: File(".")
        parent.mkdirs()

        // Write to a temporary file first, then move it over the target
        val tempFile = File(parent, "${target.name}.tmp")
        try {
            // Encoding runs inside the try, so a serialization error also removes the temporary
            // file.
            tempFile.writeText(encode())
            if (!tempFile.renameTo(target)) {
                // When renameTo returns false, the file is copied with overwrite instead and the
                // temporary file is removed.
                tempFile.copyTo(target, overwrite = true)
                tempFile.delete()
            }
            target
        } catch (e: Exception) {
            // On any failure the temporary file is deleted and the exception is rethrown to the
            // suspending caller.
            tempFile.delete()
            throw e
        }
    }
}
