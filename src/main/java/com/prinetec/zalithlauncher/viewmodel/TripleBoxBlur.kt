/*
 * Blurs an ARGB pixel buffer in place with three rounds of a horizontal then a vertical box blur.
 * Each pass slides a running per-channel sum across the image and divides it through a lookup
 * table. blurInPlace checks buffer sizes, clamps the radius and fills that table in the workspace
 * after a leading region of width * 4 ints, which the vertical pass reuses for per-column channel
 * sums. workspaceSize returns the matching size so callers can preallocate the workspace. Each
 * round goes from pixels to temp and back, so the result ends in pixels, and checkpoint runs once
 * every 32 rows of each pass.
 */
package com.prinetec.zalithlauncher.viewmodel

import kotlin.math.min
import kotlin.math.roundToInt

/** A three-pass box blur on ARGB pixels. */
internal object TripleBoxBlur {
    fun blurInPlace(
        pixels: IntArray, temp: IntArray, width: Int, height: Int, radiusPx: Float,
        workspace: IntArray? = null, checkpoint: () -> Unit = {},
    ) {
        require(width > 0 && height > 0) { "Image size must be positive" }
        require(pixels.size >= width * height && temp.size >= width * height) {
            "Pixel buffers are smaller than the image"
        }
        // The radius is rounded, clamped to 1..25 and kept below the shorter side: 30.4 gives 25,
        // 0.3 gives 1, and a 10x8 image caps it at 7.
        val radius = sanitizeRadius(width, height, radiusPx)
        // Only reached when the shorter side is 1 or less; pixels are then left unchanged.
        if (radius < 1) return
        val divisor = radius * 2 + 1
        val table = width * 4
        // Example: width 100 and radius 2 give divisor 5 and 400 + 1275 + 1 = 1676 ints; one
        // channel's sum over a window never exceeds divisor * 255.
        val tableSize = table + divisor * 255 + 1
        val reciprocals = workspace ?: IntArray(tableSize)
        require(reciprocals.size >= tableSize) {
            "Workspace is smaller than the blur working set"
        }
        // Entry table + s holds s / divisor, the window average for sum s; vertical passes only
        // overwrite the first table ints, so this stays valid for all six passes.
        for (value in 0..divisor * 255) reciprocals[table + value] = value / divisor
        repeat(3) {
            boxBlurHorizontal(pixels, temp, width, height, radius, reciprocals, checkpoint)
            boxBlurVertical(temp, pixels, width, height, radius, reciprocals, checkpoint)
        }
    }

    fun workspaceSize(width: Int, height: Int, radiusPx: Float): Int {
        val radius = sanitizeRadius(width, height, radiusPx)
        if (radius < 1) return 0
        // Must agree with tableSize in blurInPlace, which rejects any smaller workspace.
        return width * 4 + (radius * 2 + 1) * 255 + 1
    }

    private fun sanitizeRadius(width: Int, height: Int, radiusPx: Float): Int =
        radiusPx.roundToInt().coerceIn(1, 25).coerceAtMost(min(width, height) - 1)

    private fun boxBlurHorizontal(
        src: IntArray, dst: IntArray, width: Int, height: Int, radius: Int,
        reciprocals: IntArray, checkpoint: () -> Unit,
    ) {
        val table = width * 4
        for (y in 0 until height) {
            if (y and 31 == 0) checkpoint()
            val row = y * width
            var a = 0
            var r = 0
            var g = 0
            var b = 0
            // Seeds the window for x = 0; out-of-range indexes clamp, so edge pixels are counted
            // repeatedly.
            for (x in -radius..radius) {
                val p = src[x.coerceIn(0, width - 1) + row]
                a += p ushr 24 and 255
                r += p ushr 16 and 255
                g += p ushr 8 and 255
                b += p and 255
            }
            for (x in 0 until width) {
                dst[row + x] = reciprocals[table + a] shl 24 or
                        (reciprocals[table + r] shl 16) or
                        (reciprocals[table + g] shl 8) or reciprocals[table + b]
                // Dropping the pixel at x - radius and adding the one at x + radius + 1 shifts the
                // window to x + 1 after the current output is written.
                val leaving = src[(x - radius).coerceIn(0, width - 1) + row]
                val entering = src[(x + radius + 1).coerceIn(0, width - 1) + row]
                a += (entering ushr 24 and 255) - (leaving ushr 24 and 255)
                r += (entering ushr 16 and 255) - (leaving ushr 16 and 255)
                g += (entering ushr 8 and 255) - (leaving ushr 8 and 255)
                b += (entering and 255) - (leaving and 255)
            }
        }
    }

    private fun boxBlurVertical(
        src: IntArray, dst: IntArray, width: Int, height: Int, radius: Int,
        reciprocals: IntArray, checkpoint: () -> Unit,
    ) {
        val aOffset = 0
        val rOffset = width
        val gOffset = width * 2
        val bOffset = width * 3
        val table = width * 4
        val sums = reciprocals
        // Zeroing is required because the start of the workspace still holds sums from the
        // previous vertical pass.
        sums.fill(0, 0, table)
        // Column sums for row 0 are built from rows -radius..radius, with rows above the image
        // clamped to the top row.
        for (y in -radius..radius) {
            val row = y.coerceIn(0, height - 1) * width
            for (x in 0 until width) {
                val p = src[row + x]
                sums[aOffset + x] += p ushr 24 and 255
                sums[rOffset + x] += p ushr 16 and 255
                sums[gOffset + x] += p ushr 8 and 255
                sums[bOffset + x] += p and 255
            }
        }
        // Rows are walked in order so one set of width column sums per channel slides down the
        // image.
        for (y in 0 until height) {
            if (y and 31 == 0) checkpoint()
            val dstRow = y * width
            val leavingRow = (y - radius).coerceIn(0, height - 1) * width
            val enteringRow = (y + radius + 1).coerceIn(0, height - 1) * width
            for (x in 0 until width) {
                val a = aOffset + x
                val r = rOffset + x
                val g = gOffset + x
                val b = bOffset + x
                dst[dstRow + x] = reciprocals[table + sums[a]] shl 24 or
                        (reciprocals[table + sums[r]] shl 16) or
                        (reciprocals[table + sums[g]] shl 8) or reciprocals[table + sums[b]]
                val leaving = src[leavingRow + x]
                val entering = src[enteringRow + x]
                sums[a] += (entering ushr 24 and 255) - (leaving ushr 24 and 255)
                sums[r] += (entering ushr 16 and 255) - (leaving ushr 16 and 255)
                sums[g] += (entering ushr 8 and 255) - (leaving ushr 8 and 255)
                sums[b] += (entering and 255) - (leaving and 255)
            }
        }
    }
}
