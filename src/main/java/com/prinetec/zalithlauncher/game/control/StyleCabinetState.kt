/*
 * Keeps an in-memory list of saved button and joystick styles, each backed by a JSON file in one
 * of two directories, and exposes it as a read-only StateFlow. Each public method launches its
 * file work on an IO coroutine and returns at once. `load` reads both directories into the list.
 * `favorite` writes a style file and inserts its item. `save` rewrites a file without touching the
 * list, and `delete` removes the file and then the entry. Items are matched by kind plus uuid, and
 * `load` and `favorite` re-sort the list after every change.
 */
package com.prinetec.zalithlauncher.game.control

import com.prinetec.layer_controller.data.ButtonStyle
import com.prinetec.layer_controller.data.JoystickStyle
import com.prinetec.layer_controller.observable.ObservableButtonStyle
import com.prinetec.layer_controller.observable.ObservableJoystickStyle
import com.prinetec.layer_controller.utils.loadButtonStyle
import com.prinetec.layer_controller.utils.loadJoystickStyle
import com.prinetec.layer_controller.utils.saveToStyleFile
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.utils.logging.Logger
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StyleCabinetState {
    /**
     * `_items.update` retries its lambda when the value changes concurrently, so `load`,
     * `favorite` and `delete` running in parallel on this scope do not overwrite each other's
     * edits.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    private val dirControls = File(PathManager.DIR_CONTROL_LAYOUTS, "styles/controls")
    private val dirJoystick = File(PathManager.DIR_CONTROL_LAYOUTS, "styles/joystick")

    private val _items = MutableStateFlow<List<CabinetStyleItem>>(emptyList())
    val items: StateFlow<List<CabinetStyleItem>> = _items.asStateFlow()

    fun load() {
        scope.launch {
            val buttonItems = loadItems(dirControls) { file ->
                CabinetStyleItem.Button(file, ObservableButtonStyle(loadButtonStyle(file)))
            }
            val joystickItems = loadItems(dirJoystick) { file ->
                CabinetStyleItem.Joystick(file, ObservableJoystickStyle(loadJoystickStyle(file)))
            }
            _items.update { current ->
                // Items already in the list win over freshly loaded ones with the same identity
                val newItems = (buttonItems + joystickItems)
                    .filter { item -> current.none { sameIdentity(it, item) } }
                // For example, if the list holds Button uuid A and disk has Buttons A and B, only
                // B is added and the existing A object is kept.
                sortItems(newItems + current)
            }
        }
    }

    /**
     * Reads the current snapshot only, so it returns false for anything a pending `load` or
     * `favorite` has not yet inserted.
     */
    fun exists(isJoystick: Boolean, uuid: String): Boolean {
        return _items.value.any { item ->
            when (item) {
                is CabinetStyleItem.Button -> !isJoystick && item.style.uuid == uuid
                is CabinetStyleItem.Joystick -> isJoystick && item.style.uuid == uuid
            }
        }
    }

    fun favorite(style: ButtonStyle, onResult: (Boolean) -> Unit = {}) {
        launchFavorite(onResult) {
            val file = style.saveToStyleFile(dirControls)
            CabinetStyleItem.Button(file, ObservableButtonStyle(style))
        }
    }

    fun favorite(style: JoystickStyle, onResult: (Boolean) -> Unit = {}) {
        launchFavorite(onResult) {
            val file = style.saveToStyleFile(dirJoystick)
            CabinetStyleItem.Joystick(file, ObservableJoystickStyle(style))
        }
    }

    /**
     * Writes the packed form of the item's observable style into the directory for its kind. The
     * list entry is left as is, since it already holds the same observable object.
     */
    fun save(item: CabinetStyleItem) {
        scope.launch {
            runCatching {
                when (item) {
                    is CabinetStyleItem.Button -> {
                        item.style.pack().saveToStyleFile(dirControls)
                    }
                    is CabinetStyleItem.Joystick -> {
                        item.style.pack().saveToStyleFile(dirJoystick)
                    }
                }
            }.onFailure { e ->
                Logger.warning("StyleCabinet", "Failed to save style file! file = ${item.file}", e)
            }
        }
    }

    fun delete(item: CabinetStyleItem) {
        scope.launch {
            val deleted = runCatching {
                item.file.delete()
            }
            deleted.onSuccess {
                // Entries are dropped by equality with the given item, not by uuid. The remaining
                // order is kept, so no re-sort is needed.
                _items.update { current -> current.filter { it != item } }
            }.onFailure { e ->
                Logger.warning("StyleCabinet", "Failed to delete style file! file = ${item.file}", e)
            }
        }
    }

    private fun launchFavorite(
        onResult: (Boolean) -> Unit,
        block: suspend () -> CabinetStyleItem
    ) {
        scope.launch {
            val result = runCatching { block() }
            result.onSuccess { newItem ->
                _items.update { current ->
                    val filtered = current.filter { !sameIdentity(it, newItem) }
                    // Unlike `load`, the new item replaces any existing entry of the same kind and
                    // uuid, so favoriting again swaps in the newer style and file.
                    sortItems(filtered + newItem)
                }
            }.onFailure { e ->
                Logger.warning("StyleCabinet", "Failed to favorite style!", e)
            }
            // The callback runs on the main thread after the list update, with false when saving
            // or building the item threw.
            withContext(Dispatchers.Main) {
                onResult(result.isSuccess)
            }
        }
    }

    private fun loadItems(dir: File, create: (File) -> CabinetStyleItem): List<CabinetStyleItem> {
        // `listFiles` gives null when the directory is missing or unreadable, which ends as an
        // empty list. Files that fail to parse are logged and skipped rather than aborting the
        // whole load.
        return dir.listFiles()?.filter {
            it.isFile && it.exists() && it.extension.equals("json", ignoreCase = true)
        }?.mapNotNull { file ->
            runCatching { create(file) }
                .onFailure { e -> Logger.warning("StyleCabinet", "Failed to load style file! file = $file", e) }
                .getOrNull()
        }.orEmpty()
    }

    private fun sameIdentity(a: CabinetStyleItem, b: CabinetStyleItem): Boolean {
        return when {
            // A Button and a Joystick sharing a uuid count as different items, matching how
            // `exists` separates the two kinds.
            a is CabinetStyleItem.Button && b is CabinetStyleItem.Button -> a.style.uuid == b.style.uuid
            a is CabinetStyleItem.Joystick && b is CabinetStyleItem.Joystick -> a.style.uuid == b.style.uuid
            else -> false
        }
    }

    private fun sortItems(items: List<CabinetStyleItem>): List<CabinetStyleItem> {
        // False sorts before true, so all Buttons come first and then Joysticks, each group
        // ordered by name. For example, Joystick "A", Button "Z" and Button "B" become B, Z, A.
        return items.sortedWith(
            compareBy<CabinetStyleItem> { it is CabinetStyleItem.Joystick }
                .thenBy { it.name }
        )
    }
}
