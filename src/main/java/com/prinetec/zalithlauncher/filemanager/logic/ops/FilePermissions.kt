package com.prinetec.zalithlauncher.filemanager.logic.ops

import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path

/**
 * 为新写入的文件 / 文件夹设置读写权限，使游戏进程可以访问。
 */
object FilePermissions {
    /**
     * Makes [path] readable and writable by its owner and readable by others; directories also get
     * the execute bit so they can be entered. Failures are ignored, since not every file system
     * supports these bits. Symlinks are left alone.
     */
    fun apply(path: Path) {
        if (Files.isSymbolicLink(path)) return
        val file = path.toFile()
        runCatching {
            file.setReadable(true, false)
            file.setWritable(true, true)
            if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) file.setExecutable(true, false)
        }
    }
}
