package com.prinetec.petlib

import android.view.InputDevice
import android.view.MotionEvent
import java.util.concurrent.atomic.AtomicReference

/**
 * Routes mouse cursor positions to the registered pet so its gaze can follow the mouse.
 */
object PetGazeRouter {

    /** Mouse inactivity after which the next touch event expires the gaze. */
    private const val IDLE_RECENTER_NANOS = 10_000_000_000L

    private var lastMouseNanos = 0L

    /** The receiver of cursor and expiry events, if any. */
    private val target = AtomicReference<Target?>(null)

    /** Register [newTarget] as the receiver, replacing any previous one. */
    fun register(newTarget: Target) {
        // The last registration wins.
        target.set(newTarget)
    }

    /** Clear only while [oldTarget] is still registered. */
    fun unregister(oldTarget: Target) {
        // A stale owner unregistering after a newer one registered leaves the newer one in place.
        target.compareAndSet(oldTarget, null)
    }

    /** Forwards mouse move, hover and scroll positions to the registered target. */
    fun onGenericMotionEvent(event: MotionEvent) {
        if (!isMouse(event)) return
        when (event.actionMasked) {
            MotionEvent.ACTION_HOVER_MOVE,
            MotionEvent.ACTION_HOVER_ENTER,
            MotionEvent.ACTION_SCROLL,
            MotionEvent.ACTION_MOVE -> {
                // Hover and scroll refresh the idle timer as well as moves.
                lastMouseNanos = System.nanoTime()
                target.get()?.onCursor(event.x, event.y)
            }
        }
    }

    /**
     * Mouse events refresh the idle timer; a non-mouse event after the mouse has been
     * idle for [IDLE_RECENTER_NANOS] expires the gaze once.
     */
    fun onTouchEvent(event: MotionEvent) {
        if (isMouse(event)) {
            lastMouseNanos = System.nanoTime()
            return
        }
        // Zero means no mouse input since the last expiry, so expiry fires once per idle period.
        if (lastMouseNanos != 0L && System.nanoTime() - lastMouseNanos >= IDLE_RECENTER_NANOS) {
            lastMouseNanos = 0L
            target.get()?.onGazeExpired()
        }
    }

    private fun isMouse(event: MotionEvent): Boolean {
        // A mouse tool on any pointer, or a mouse or touchpad source, counts as mouse input.
        for (i in 0 until event.pointerCount) {
            if (event.getToolType(i) == MotionEvent.TOOL_TYPE_MOUSE) return true
        }
        // Each mask test needs every bit of the source constant, not just the shared class bits.
        return (event.source and InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE ||
            (event.source and InputDevice.SOURCE_TOUCHPAD) == InputDevice.SOURCE_TOUCHPAD
    }

    interface Target {
        fun onCursor(x: Float, y: Float)

        /** Mouse motion stopped for [IDLE_RECENTER_NANOS]. */
        fun onGazeExpired()
    }
}
