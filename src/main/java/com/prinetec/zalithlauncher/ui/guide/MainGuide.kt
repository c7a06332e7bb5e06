/*
 * Builds the main version guide, a welcome callout followed by an overlay entry on the current
 * version's card, and hosts it over the screen content. The host effect runs the guide at most
 * once per install: it waits until a current version exists, starts the guide, waits for its
 * finished state, then saves a settings flag so later launches skip it. GuideHost draws the guide
 * and turns each next-step hint into a callout with the matching text.
 */
package com.prinetec.zalithlauncher.ui.guide

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.prinetec.guide.GuideController
import com.prinetec.guide.GuideHost
import com.prinetec.guide.GuideKey
import com.prinetec.guide.GuideState
import com.prinetec.guide.NextTip
import com.prinetec.guide.rememberGuide
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.setting.MiscSettings
import com.prinetec.zalithlauncher.ui.guide.overlays.CalloutLabel
import com.prinetec.zalithlauncher.ui.guide.overlays.MainVersionGuideOverlay
import kotlinx.coroutines.flow.first

/**
 * 主版本引导的高亮目标：当前版本的版本卡片
 */
object MainVersionGuideKey : GuideKey

/**
 * 主版本引导：欢迎，然后在当前版本的卡片上说明版本图标与版本列表
 */
@Composable
fun rememberMainVersionGuide(): GuideController = rememberGuide {
    intro {
        CalloutLabel {
            Text(text = stringResource(R.string.guide_main_welcome_title))
            Text(text = stringResource(R.string.guide_main_welcome_text))
        }
    }
    entry(MainVersionGuideKey, overlay = { MainVersionGuideOverlay(this) }) {}
}

/**
 * 承载 [content] 的引导宿主。首次启动时，一旦有了当前版本（其卡片即引导目标），
 * 主版本引导运行一次；结束后记入设置，之后不再显示。
 */
@Composable
fun MainGuideHost(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val guide = rememberMainVersionGuide()
    LaunchedEffect(guide) {
        // The flag is read once, when the effect starts; if it is already set, the guide is never
        // started.
        if (MiscSettings.mainVersionGuideShown.value) return@LaunchedEffect
        // Suspends until a current version exists, because the guide highlights that version's
        // card.
        VersionsManager.currentVersion.first { it != null }
        // If start() returns false the flag is not saved, so a later launch tries the guide again.
        if (!guide.start()) return@LaunchedEffect
        // The flag is saved only after Finished, so a guide left unfinished when the host leaves
        // composition is shown again next time.
        guide.state.first { it is GuideState.Finished }
        MiscSettings.mainVersionGuideShown.save(true)
    }
    GuideHost(
        guides = arrayOf(guide),
        modifier = modifier,
        nextTip = { tip ->
            CalloutLabel {
                Text(
                    text = stringResource(
                        when (tip) {
                            NextTip.TapBlank -> R.string.guide_tip_blank
                            NextTip.Finish -> R.string.guide_tip_finish
                        }
                    )
                )
            }
        },
        content = content
    )
}
