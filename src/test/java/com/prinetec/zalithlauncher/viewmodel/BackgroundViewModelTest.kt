/*
 * Checks how BackgroundViewModel loads the background image named in LauncherSettings. The image
 * is decoded, cropped to the bounds passed to updateBounds, and blurred into a separate frame.
 * Native graphics mode makes Robolectric decode, draw and read real pixels, which the crop and
 * blur checks need. waitUntil runs the main looper and sleeps until the condition holds, failing
 * after ten seconds.
 */
package com.prinetec.zalithlauncher.viewmodel

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.asAndroidBitmap
import com.prinetec.zalithlauncher.setting.LauncherSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackgroundViewModelTest {
    private val cacheDir get() = RuntimeEnvironment.getApplication().cacheDir

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun decodesCropsAndBlursTheChosenImage() {
        // 400x100: black on the left half, white on the right.
        val file = File(cacheDir, "background.png")
        val source = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply {
                drawColor(Color.BLACK)
                drawRect(200f, 0f, 400f, 100f, Paint().apply { color = Color.WHITE })
            }
        }
        file.outputStream().use { source.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // All three settings are saved before BackgroundViewModel is created, so its first load
        // already sees the image path, blur and opacity.
        LauncherSettings.backgroundBlur.save(20)
        LauncherSettings.launcherBackgroundOpacity.save(50)
        LauncherSettings.launcherBackgroundImage.save(file.path)

        val viewModel = BackgroundViewModel()
        viewModel.updateBounds(Rect(0f, 0f, 100f, 100f))
        // The wait covers both results: the cropped image, 100 wide to match the bounds, and the
        // blurred frame.
        waitUntil { viewModel.backgroundImage?.width == 100 && viewModel.blurredBackgroundFrame != null }

        assertTrue(viewModel.isValid())
        // A square target keeps the middle 100x100, so the edge falls in its middle.
        val image = viewModel.backgroundImage!!.asAndroidBitmap()
        assertEquals(100, image.height)
        // The 400x100 source cropped to its middle 100 columns keeps x 150 to 250, so pixel 10
        // comes from x 160 (black) and pixel 90 from x 240 (white).
        assertEquals(Color.BLACK, image.getPixel(10, 50))
        assertEquals(Color.WHITE, image.getPixel(90, 50))
        // Blurred, the edge turns grey.
        val frame = viewModel.blurredBackgroundFrame!!
        assertTrue(frame.whiteOverlayApplied)
        val edge = frame.image.asAndroidBitmap().let { it.getPixel(it.width / 2, it.height / 2) }
        // A red channel between 40 and 215 shows that black and white were mixed at the edge; the
        // message prints the pixel in hex on failure.
        assertTrue("edge ${Integer.toHexString(edge)}", Color.red(edge) in 40..215)
    }

    @Test
    fun aMissingFileIsNotAValidBackground() {
        LauncherSettings.launcherBackgroundImage.save(File(cacheDir, "missing.png").path)

        val viewModel = BackgroundViewModel()
        // One looper pass is enough for the view model to mark a missing file invalid and make no
        // blurred frame.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(viewModel.isValid())
        assertNull(viewModel.blurredBackgroundFrame)
    }
}
