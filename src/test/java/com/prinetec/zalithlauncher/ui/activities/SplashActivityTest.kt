/*
 * Makes the device report only x86_64, starts SplashActivity, and checks that the splash back
 * stack ends on the architecture mismatch page and no other activity is started. A screenshot is
 * taken, and the activity is then taken down through its lifecycle.
 */
package com.prinetec.zalithlauncher.ui.activities

import androidx.lifecycle.ViewModelProvider
import com.prinetec.zalithlauncher.AppStartRunner
import com.prinetec.zalithlauncher.ui.screens.splash.SplashOperation
import com.prinetec.zalithlauncher.viewmodel.SplashBackStackViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SplashActivityTest {
    @Test
    fun aDeviceOfAnotherArchitectureGetsTheMismatchPageAndNoStart() {
        // Replaces the ABIs that Build reports, for this test only.
        ShadowBuild.setSupportedAbis(arrayOf("x86_64"))
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val activity = controller.get()
        AppStartRunner.idle()
        // ViewModelProvider with the activity as owner returns the same SplashBackStackViewModel
        // instance the activity holds.
        val screens = ViewModelProvider(activity)[SplashBackStackViewModel::class.java].splashScreen
        assertEquals(SplashOperation.ArchMismatch, screens.backStack.last())
        assertNull(shadowOf(activity).nextStartedActivity)
        AppStartRunner.screenshot(activity, "splash_arch_mismatch")
        // Takes the activity through pause, stop and destroy so it does not stay alive after the
        // test.
        controller.pause().stop().destroy()
    }
}
