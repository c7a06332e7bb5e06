package com.prinetec.zalithlauncher.filemanager.logic.trash

import kotlinx.serialization.Serializable

/**
 * 回收站中的一项。
 *
 * @param id the folder name in the trash that holds the item
 * @param originalPath where the item was deleted from, and is restored to
 * @param deletedAt milliseconds since the epoch
 * @param size bytes, the whole tree for a folder
 * @param corrupted true when the record of the item is lost; such an item can only be purged
 */
@Serializable
data class TrashItem(
    val id: String,
    val name: String,
    val originalPath: String,
    val deletedAt: Long,
    val size: Long,
    val isDirectory: Boolean,
    val corrupted: Boolean = false,
)
