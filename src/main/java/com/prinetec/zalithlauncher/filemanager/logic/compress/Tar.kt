/*
 * Writes the sources into a tar file through a buffered TarArchiveOutputStream. Each top-level
 * path goes to Compressor.addTarPath under its own file name, and the context is checked for
 * cancellation between sources.
 */
package com.prinetec.zalithlauncher.filemanager.logic.compress

import java.nio.file.Files
import java.nio.file.Path
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream

suspend fun tar(output: Path, ctx: Compressor.Context, sources: List<Path>) {
    Files.newOutputStream(output).use { raw ->
        TarArchiveOutputStream(raw.buffered()).use { tarOut ->
            // GNU tar uses GNU long names; otherwise POSIX long names and big numbers
            val gnu = ctx.options.method == CompressMethod.TAR_GNU
            tarOut.setLongFileMode(if (gnu) TarArchiveOutputStream.LONGFILE_GNU else TarArchiveOutputStream.LONGFILE_POSIX)
            if (!gnu) tarOut.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX)
            for (src in sources) {
                ctx.check()
                Compressor.addTarPath(tarOut, src, src.fileName?.toString() ?: "entry", ctx)
            }
            // Writes the closing archive records; the use blocks then close the tar stream and the
            // file.
            tarOut.finish()
        }
    }
}
