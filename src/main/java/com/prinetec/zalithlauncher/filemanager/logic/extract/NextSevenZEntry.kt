/*
 * Returns the next entry of a 7z archive, or null once every entry has been read.
 */
package com.prinetec.zalithlauncher.filemanager.logic.extract

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry
import org.apache.commons.compress.archivers.sevenz.SevenZFile

internal fun nextSevenZEntry(sz: SevenZFile): SevenZArchiveEntry? = sz.nextEntry
