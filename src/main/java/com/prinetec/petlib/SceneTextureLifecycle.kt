/*
 * Connects a TextureView's surface texture to a PetSceneController. A Surface is created on the
 * first attach and cached. Size changes go straight to the controller. On destruction the
 * controller detaches before the cached Surface is released and cleared, so a later attach builds
 * a fresh one.
 */
package com.prinetec.petlib

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView

/** Hands the texture's surface to the controller and releases it when the texture is destroyed. */
internal class SceneTextureLifecycle(private val controller: PetSceneController) :
        TextureView.SurfaceTextureListener {
    private var surface: Surface? = null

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
        // Returning true tells the TextureView that it may release the texture itself.
        return true
    }
    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
}
