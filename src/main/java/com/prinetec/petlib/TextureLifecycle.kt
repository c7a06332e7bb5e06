/*
 * Gives a PetController the Surface of a TextureView's texture and tracks its lifetime.
 * ensureAttached wraps the texture once and caches the result. Resizes pass only the new width and
 * height. Destruction detaches the controller first, then releases and forgets the Surface.
 */
package com.prinetec.petlib

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView

/** Hands the texture's surface to the controller and releases it when the texture is destroyed. */
internal class TextureLifecycle(private val controller: PetController) :
        TextureView.SurfaceTextureListener {
    private var surface: Surface? = null

    /**
     * Reuses the cached Surface when one exists and passes it again with the new width and height.
     */
    fun ensureAttached(st: SurfaceTexture, width: Int, height: Int) {
        val currentSurface = surface
        if (currentSurface != null) {
            controller.attachSurface(currentSurface, width, height)
        } else {
            Surface(st).also { surface = it }.let { controller.attachSurface(it, width, height) }
        }
    }

    override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) =
            ensureAttached(st, width, height)

    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {
        controller.updateSurfaceSize(width, height)
    }

    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
        controller.detachSurface()
        surface?.release()
        surface = null
        // Returning true lets the TextureView release the texture.
        return true
    }
    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
}
