package com.prinetec.zalithlauncher.ui.activities

import android.os.Looper
import com.prinetec.layer_controller.data.JoystickStyle
import com.prinetec.zalithlauncher.AppStartRunner
import com.prinetec.layer_controller.utils.saveToStyleFile
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.ui.screens.main.control_editor.EditorOperation
import com.prinetec.zalithlauncher.ui.screens.main.control_editor.style_cabinet.OpenCabinetSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ControlEditorActivityTest {
    @Test
    fun theEditorOpensItsCabinetWithTheSavedStyles() {
        PathManager.init(RuntimeEnvironment.getApplication())
        runBlocking { JoystickStyle(name = "Stick").saveToStyleFile(File(PathManager.DIR_CONTROL_LAYOUTS, "styles/joystick")) }
        val activity = Robolectric.buildActivity(ControlEditorActivity::class.java).setup().get()
        // The cabinet loads on the IO dispatcher.
        for (i in 1..200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.styles.cabinet.items.value.isNotEmpty()) break
            Thread.sleep(20)
        }
        assertEquals(listOf("Stick"), activity.styles.cabinet.items.value.map { it.name })

        activity.styles.operation = EditorOperation.OpenStyleCabinet(OpenCabinetSource.Menu)
        AppStartRunner.idle()
        AppStartRunner.screenshot(activity, "control_editor_cabinet")
        activity.styles.operation = EditorOperation.EditCabinetJoystickStyle(activity.styles.cabinet.items.value.single() as com.prinetec.zalithlauncher.game.control.CabinetStyleItem.Joystick, OpenCabinetSource.Menu)
        AppStartRunner.idle()
        val w = org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
        w.measure(android.view.View.MeasureSpec.makeMeasureSpec(900, android.view.View.MeasureSpec.AT_MOST), android.view.View.MeasureSpec.makeMeasureSpec(700, android.view.View.MeasureSpec.AT_MOST))
        w.layout(0, 0, w.measuredWidth, w.measuredHeight)
        val b = android.graphics.Bitmap.createBitmap(w.measuredWidth, w.measuredHeight, android.graphics.Bitmap.Config.ARGB_8888)
        w.draw(android.graphics.Canvas(b))
        java.io.FileOutputStream("target/screens/tmp_dialog.png").use { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }
}
