package com.prinetec.zalithlauncher.filemanager.logic.compress

import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes

/**
 * Symlinks report their own attributes, so a linked directory is never recursed into.
 */
private fun readSevenZAttributes(source: Path): BasicFileAttributes =
    Files.readAttributes(source, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
