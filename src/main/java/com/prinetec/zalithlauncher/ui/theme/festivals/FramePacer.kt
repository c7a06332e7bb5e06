package com.prinetec.zalithlauncher.ui.theme.festivals

/**
 * Thins the display's vsync to at most [maxFps] updates a second, so effects that run every frame
 * spend less work on fast screens.
 */
class FramePacer(maxFps: Int = 30) {
    private val intervalNanos = 1_000_000_000L / maxFps.coerceAtLeast(1)
    // Long.MIN_VALUE marks "no frame accepted yet", so the first vsync is always taken.
    private var lastNanos = Long.MIN_VALUE

    /**
     * Returns the nanoseconds since the last accepted frame when the frame at [frameNanos] is due
     * (0 for the first one), or null when it comes too soon and should be skipped. A frame a
     * little early (up to a quarter of the interval) still counts, so vsync jitter does not halve
     * the rate.
     */
    fun onVsync(frameNanos: Long): Long? {
        if (lastNanos == Long.MIN_VALUE) {
            lastNanos = frameNanos
            return 0L
        }
        val elapsed = frameNanos - lastNanos
        if (elapsed < intervalNanos - intervalNanos / 4) return null
        lastNanos = frameNanos
        return elapsed
    }
}
