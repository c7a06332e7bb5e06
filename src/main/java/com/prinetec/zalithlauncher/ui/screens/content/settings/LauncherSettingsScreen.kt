/*
 * Builds parts of the launcher settings screen in Compose: the color-theme and animation settings
 * cards, plus small label, icon and button-text pieces. Each content function takes a ColumnScope
 * and applies into it, so its cards stack directly in the caller's column. The animated wrappers
 * place that content inside a SettingsCardColumn whose modifier is driven by an AnimatedContext.
 * Every card is bound to a LauncherSettings entry through applySetting. The color section keeps
 * one remembered state, the custom color operation, which the theme card sets and
 * CustomColorOperation reads and updates.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.setting.LauncherSettings
import com.prinetec.zalithlauncher.setting.enums.AppLanguage
import com.prinetec.zalithlauncher.setting.enums.applyLanguage
import com.prinetec.zalithlauncher.setting.enums.BackgroundBlur
import com.prinetec.zalithlauncher.setting.enums.DarkMode
import com.prinetec.zalithlauncher.setting.unit.getFloatRange
import com.prinetec.zalithlauncher.ui.systemLocaleStringResource
import com.prinetec.zalithlauncher.ui.components.AnimatedContext
import com.prinetec.zalithlauncher.ui.components.MarqueeText
import com.prinetec.zalithlauncher.ui.components.animated
import com.prinetec.zalithlauncher.ui.components.rememberAnimatedContext
import com.prinetec.zalithlauncher.ui.screens.content.settings.layouts.CardPosition
import com.prinetec.zalithlauncher.ui.screens.content.settings.layouts.EnumSettingsCard
import com.prinetec.zalithlauncher.ui.screens.content.settings.layouts.ListSettingsCard
import com.prinetec.zalithlauncher.ui.screens.content.settings.layouts.IntSliderSettingsCard
import com.prinetec.zalithlauncher.ui.screens.content.settings.layouts.SwitchSettingsCard
import com.prinetec.zalithlauncher.ui.screens.content.settings.layouts.SettingsCardColumn
import com.prinetec.zalithlauncher.ui.theme.ColorThemeType

/**
 * Card order sets the grouping: the theme card is Top, dark mode, language and festival effects
 * are Middle, and full screen is Bottom.
 */
@Composable
private fun ColorThemeSettingsContent(
    scope: ColumnScope
) = scope.apply {
    // Starts as None and is kept by remember across recompositions, so the custom color flow is
    // inactive until the user asks for it.
    var customColorOperation by remember {
        mutableStateOf<CustomColorOperation>(CustomColorOperation.None)
    }

    // Gets the current operation and writes changes back through onOperationChange. Apart from the
    // CUSTOM click below, this is the only place the state changes.
    CustomColorOperation(
        operation = customColorOperation,
        onOperationChange = { customColorOperation = it }
    )

    // isEnabled disables DYNAMIC below Android S (API 31). For example, on API 30 every entry
    // except DYNAMIC stays selectable, and on API 31 or later all entries are enabled.
    EnumSettingsCard(
        modifier = Modifier.fillMaxWidth(),
        position = CardPosition.Top,
        applySetting = LauncherSettings.launcherColorTheme,
        title = stringResource(R.string.settings_launcher_color_theme_title),
        summary = stringResource(R.string.settings_launcher_color_theme_summary),
        entries = ColorThemeType.entries,
        itemText = { type ->
            when (type) {
                // The when covers every ColorThemeType with no else branch, so adding a new enum
                // entry will not compile until a label is added here.
                ColorThemeType.DYNAMIC -> stringResource(R.string.theme_color_dynamic)
                ColorThemeType.EMBERMIRE -> stringResource(R.string.theme_color_embermire)
                ColorThemeType.VELVET_ROSE -> stringResource(R.string.theme_color_velvet_rose)
                ColorThemeType.MISTWAVE -> stringResource(R.string.theme_color_mistwave)
                ColorThemeType.GLACIER -> stringResource(R.string.theme_color_glacier)
                ColorThemeType.VERDANTFIELD -> stringResource(R.string.theme_color_verdant_field)
                ColorThemeType.URBAN_ASH -> stringResource(R.string.theme_color_urban_ash)
                ColorThemeType.VERDANT_DAWN -> stringResource(R.string.theme_color_verdant_dawn)
                ColorThemeType.CUSTOM -> stringResource(R.string.generic_custom)
            }
        },
        isEnabled = { type ->
            type != ColorThemeType.DYNAMIC || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        },
        maxItemsInEachRow = 5,
        onClick = { type ->
            if (type == ColorThemeType.CUSTOM) {
                // Only CUSTOM triggers a follow-up step. Any other type is handled entirely by the
                // card's applySetting binding.
                customColorOperation = CustomColorOperation.Dialog
            }
        }
    )

    ListSettingsCard(
        modifier = Modifier.fillMaxWidth(),
        position = CardPosition.Middle,
        applySetting = LauncherSettings.launcherDarkMode,
        title = stringResource(R.string.settings_launcher_dark_mode_title),
        entries = DarkMode.entries,
        itemText = { mode ->
            stringResource(mode.textRes)
        }
    )

    // The title and the FOLLOW_SYSTEM label use systemLocaleStringResource, while every other
    // language name uses stringResource. Choosing an item also calls applyLanguage on that
    // AppLanguage.
    ListSettingsCard(
        modifier = Modifier.fillMaxWidth(),
        position = CardPosition.Middle,
        applySetting = LauncherSettings.launcherLanguage,
        title = systemLocaleStringResource(R.string.settings_launcher_language),
        entries = AppLanguage.entries,
        itemText = { type ->
            if (type == AppLanguage.FOLLOW_SYSTEM) {
                systemLocaleStringResource(type.textRes)
            } else {
                stringResource(type.textRes)
            }
        },
        onItemSelected = { type ->
            type.applyLanguage()
        }
    )

    SwitchSettingsCard(
        applySetting = LauncherSettings.launcherFestivalEffects,
        modifier = Modifier.fillMaxWidth(),
        position = CardPosition.Middle,
        title = stringResource(R.string.settings_launcher_festivals_effects_title),
        summary = stringResource(R.string.settings_launcher_festivals_effects_summary)
    )

    // Bottom position closes the card group that started with the Top theme card.
    SwitchSettingsCard(
        applySetting = LauncherSettings.launcherFullScreen,
        modifier = Modifier.fillMaxWidth(),
        position = CardPosition.Bottom,
        title = stringResource(R.string.settings_launcher_full_screen_title),
        summary = stringResource(R.string.settings_launcher_full_screen_summary)
    )
}

/**
 * Wraps the color settings in a SettingsCardColumn so the whole group animates as a unit with the
 * given context.
 */
@Composable
private fun ColorThemeAnimatedItem(
    scope: ColumnScope,
    ctx: AnimatedContext
) = scope.apply {
    //页面总设置区域
    SettingsCardColumn(
        modifier = Modifier
            .fillMaxWidth()
            .animated(ctx)
    ) {
        // Passes the column's own scope, so the cards become children of SettingsCardColumn rather
        // than of the outer column.
        ColorThemeSettingsContent(this)
    }
}

/**
 * The when is exhaustive over BackgroundBlur: Background uses the outlined drawable and Foreground
 * the filled one. The icon is decorative, so contentDescription is null.
 */
@Composable
private fun BackgroundBlurIcon(
    target: BackgroundBlur
) = Icon(
    painter = when (target) {
        BackgroundBlur.Background -> painterResource(R.drawable.ic_blur_circular_outlined)
        BackgroundBlur.Foreground -> painterResource(R.drawable.ic_blur_circular_filled)
    },
    contentDescription = null
)

@Composable
private fun SwapAnimSettingsContent(
    scope: ColumnScope
) = scope.apply {
    // This switch's state also controls whether the speed slider below is enabled.
    SwitchSettingsCard(
        applySetting = LauncherSettings.launcherSwapAnimEnabled,
        modifier = Modifier.fillMaxWidth(),
        position = CardPosition.Top,
        title = stringResource(R.string.settings_launcher_swap_anim_enabled_title),
        summary = stringResource(R.string.settings_launcher_swap_anim_enabled_summary)
    )

    // The range comes from the setting itself, and isEnabled reads the swap-animation switch
    // state, so the slider is disabled while animations are off. The label shows the level divided
    // by 10, for example 15 displays "×1.5" and 10 displays "×1.0".
    IntSliderSettingsCard(
        applySetting = LauncherSettings.launcherAnimateSpeedLevel,
        modifier = Modifier.fillMaxWidth(),
        title = stringResource(R.string.settings_launcher_animate_speed_title),
        summary = stringResource(R.string.settings_launcher_animate_speed_summary),
        position = CardPosition.Bottom,
        range = LauncherSettings.launcherAnimateSpeedLevel.getFloatRange(),
        isEnabled = LauncherSettings.launcherSwapAnimEnabled.state,
        valueTransformer = { "×${it / 10f}" }
    )
}

/**
 * Same wrapper pattern as the color theme item, applied to the animation settings.
 */
@Composable
private fun SwapAnimAnimatedItem(
    scope: ColumnScope,
    ctx: AnimatedContext
) = scope.apply {
    //页面总设置区域
    SettingsCardColumn(
        modifier = Modifier
            .fillMaxWidth()
            .animated(ctx)
    ) {
        SwapAnimSettingsContent(this)
    }
}

/**
 * Takes a LazyItemScope so it can be emitted as a list item heading in labelMedium style.
 */
@Composable
internal fun ColorThemeStyleLabel(
    scope: LazyItemScope
) = scope.apply {
    Text(
        text = stringResource(R.string.settings_launcher_color_theme_style),
        style = MaterialTheme.typography.labelMedium
    )
}

/**
 * Unlike the blur icon, this one has a content description because it stands for an action:
 * editing the color as hex.
 */
@Composable
internal fun EditHexIcon() {
    Icon(
        painter = painterResource(R.drawable.ic_edit_outlined),
        contentDescription = stringResource(R.string.theme_color_picker_edit_hex)
    )
}

/**
 * Takes a RowScope so it can be placed inside a button's row content.
 */
@Composable
internal fun CancelButtonText(
    scope: RowScope
) = scope.apply {
    MarqueeText(
        text = stringResource(R.string.generic_cancel)
    )
}

/**
 * Same as the cancel label but with the confirm string.
 */
@Composable
internal fun ConfirmButtonText(
    scope: RowScope
) = scope.apply {
    MarqueeText(
        text = stringResource(R.string.generic_confirm)
    )
}

/**
 * The launcher tab of the settings page: the colour and the animation groups, animating in one
 * after the other.
 */
@Composable
fun LauncherSettingsScreen(
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        ColorThemeAnimatedItem(this, rememberAnimatedContext(isVisible = true, index = 0))
        SwapAnimAnimatedItem(this, rememberAnimatedContext(isVisible = true, index = 1))
    }
}
