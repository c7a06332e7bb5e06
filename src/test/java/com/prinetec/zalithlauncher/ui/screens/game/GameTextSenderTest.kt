/*
 * Checks that GameTextSender, running on the main dispatcher, passes queued texts to GameStandIn
 * in the order they were sent. In-game text is framed by a key press before its characters and
 * another after, while text sent with inGame = false arrives only as characters.
 */
package com.prinetec.zalithlauncher.ui.screens.game

import android.os.Looper
import com.prinetec.zalithlauncher.game.standin.GameStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameTextSenderTest {
    private fun received(): List<String> = GameStandIn.events.map {
        when (it) {
            is GameStandIn.Event.Key -> "key ${it.keycode} ${if (it.isDown) "down" else "up"}"
            is GameStandIn.Event.Text -> "char ${it.codepoint}"
        }
    }

    private fun runMainFor(millis: Long) {
        // Robolectric's main looper is paused, so the sender's coroutines on Dispatchers.Main run
        // only as time is advanced; 500 ms gives 50 steps of 10 ms.
        repeat((millis / 10).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }
    }

    @Test
    fun inGameTextOpensChatTypesAndSendsEnterInOrder() {
        val sender = GameTextSender(CoroutineScope(Dispatchers.Main))
        sender.send(GameTextSender.Data("hi", inGame = true))
        sender.send(GameTextSender.Data("!", inGame = false))
        runMainFor(500)
        assertEquals(
            listOf("key 84 down", "key 84 up", "char h", "char i", "key 257 down", "key 257 up", "char !"),
            received()
        )
    }
}
