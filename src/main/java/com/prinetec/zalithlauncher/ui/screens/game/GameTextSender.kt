/*
 * Queues text messages and types them into the running game one at a time, using a single
 * coroutine launched in the given scope. send lazily creates an unlimited channel and a consumer
 * job, and recreates both when the job is missing or no longer active. cancel tears both down, so
 * the next send starts fresh. Each message is delivered on the main dispatcher, either as plain
 * characters or, for in-game messages, as the chat key, the typed text and then Enter. SDL or
 * LWJGL input is used depending on whether SDL rendering is active.
 */
package com.prinetec.zalithlauncher.ui.screens.game

import com.prinetec.zalithlauncher.game.input.LWJGLCharSender
import com.prinetec.zalithlauncher.game.keycodes.mapToKeycode
import com.prinetec.zalithlauncher.game.sdl.SdlBridge
import com.prinetec.zalithlauncher.game.sdl.SdlTextSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.lwjgl.glfw.CallbackBridge
import kotlin.time.Duration.Companion.milliseconds

/**
 * 发送游戏文本的工具类
 */
class GameTextSender(private val scope: CoroutineScope) {
    private var job: Job? = null
    private var messageChannel: Channel<Data>? = null

    fun cancel() {
        job?.cancel()
        messageChannel?.close()
        messageChannel = null
        job = null
    }

    fun send(data: Data) {
        val currentJob = job
        // Rebuilding when the job has finished keeps messages from going into a channel that
        // nothing reads.
        if (currentJob == null || !currentJob.isActive || messageChannel == null) {
            currentJob?.cancel()
            messageChannel?.close()

            messageChannel = Channel(Channel.UNLIMITED)
            job = scope.launch {
                messageChannel?.let { channel ->
                    for (data in channel) {
                        sendMessage(data.text, data.inGame)
                    }
                }
            }
        }

        // On an unlimited channel trySend does not suspend, so callers need not be coroutines.
        messageChannel?.trySend(data)
    }

    private suspend fun sendMessage(text: String, inGame: Boolean) {
        withContext(Dispatchers.Main) {
            val isSdlMode = SdlBridge.getSdlEnabled() && SdlBridge.isSdlRenderActive()
            if (inGame) {
                // If no key is mapped for opening chat, the whole message is skipped.
                val key = mapToKeycode(
                    "key_key.chat",
                    "key.keyboard.t"
                ) ?: return@withContext
                if (isSdlMode) {
                    SdlTextSender.sendKey(key)
                    // If SDL text input never becomes active after the chat key, the message is
                    // dropped rather than typed blind.
                    if (!SdlTextSender.awaitTextInputActive()) {
                        return@withContext
                    }
                    sendText(text, true)
                    delay(50.milliseconds)
                    SdlTextSender.sendEnter()
                } else {
                    CallbackBridge.sendKeyPress(key)
                    delay(50.milliseconds)
                    sendText(text, false)
                    delay(50.milliseconds)
                    LWJGLCharSender.sendEnter()
                }
            } else {
                sendText(text, isSdlMode)
            }
        }
    }

    private fun sendText(text: String, isSdlMode: Boolean) {
        text.forEach { char ->
            if (isSdlMode) {
                SdlTextSender.sendChar(char)
            } else {
                LWJGLCharSender.sendChar(char)
            }
        }
    }

    data class Data(
        val text: String,
        val inGame: Boolean
    )
}
