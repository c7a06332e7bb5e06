/*
 * Verifies that nested NestedNavDisplay instances keep each page's saveable state while the outer
 * stack's only entry is swapped between two tabs. The root Stack holds the tabs stack, and each
 * tab is itself a Stack that an inner display renders. Each inner page stores its rememberSaveable
 * counter in a map, so the test can change and read it from outside the composition. The test
 * triggers each switch by replacing backStack[0] and then idling.
 */
package com.prinetec.zalithlauncher.ui.screens

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.navigation3.runtime.NavEntry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NestedNavDisplayTest {
    /**
     * A bare stack key, used both as a container of entries and as an entry of another stack.
     */
    private class Stack : BackStackNavKey<TitledNavKey>()
    private data class Page(val name: String) : TitledNavKey

    /**
     * Runs 600 ms of virtual time in 50 ms steps so switch transitions can finish. No real sleep
     * is added.
     */
    private fun idle() = repeat(12) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    @Test
    fun eachTabKeepsItsStateAcrossASwitch() {
        val root = Stack()
        val tabs = Stack().also { root.backStack.add(it) }
        val tabA = Stack().apply { backStack.add(Page("a")) }
        val tabB = Stack().apply { backStack.add(Page("b")) }
        tabs.backStack.add(tabA)
        // Each page's saveable counter, as last composed
        val counters = HashMap<String, MutableState<Int>>()

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            NavStateHost(rootKey = root) {
                NestedNavDisplay(
                    ownerKey = tabs,
                    backStack = tabs.backStack,
                    transitionSpec = rememberTransitionSpec(),
                    popTransitionSpec = rememberTransitionSpec(),
                    entryProvider = { tab ->
                        NavEntry(tab) {
                            val tabKey = tab as Stack
                            NestedNavDisplay(
                                ownerKey = tabKey,
                                backStack = tabKey.backStack,
                                transitionSpec = rememberTransitionSpec(),
                                popTransitionSpec = rememberTransitionSpec(),
                                entryProvider = { page ->
                                    NavEntry(page) {
                                        // The entry is overwritten on each composition of the
                                        // page, so after a switch back the map holds the state
                                        // that was restored for that page.
                                        counters[(page as Page).name] = rememberSaveable { mutableStateOf(0) }
                                    }
                                }
                            )
                        }
                    }
                )
            }
        }
        idle()
        // Changed outside composition; this value must survive page a leaving and re-entering
        // composition.
        counters.getValue("a").value = 5

        tabs.backStack[0] = tabB
        idle()
        counters.getValue("b").value = 7

        tabs.backStack[0] = tabA
        idle()
        // Reading 5 rather than 0 shows that page a's state was saved when tab B replaced it and
        // was restored on return.
        assertEquals(5, counters.getValue("a").value)

        tabs.backStack[0] = tabB
        idle()
        assertEquals(7, counters.getValue("b").value)
    }
}
