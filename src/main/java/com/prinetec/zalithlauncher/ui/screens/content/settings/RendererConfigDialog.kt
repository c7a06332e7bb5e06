/*
 * Shows a dialog for editing a configurable renderer's settings, either globally or for one
 * version folder. The composable loads a RendererConfigSession on the IO dispatcher and shows
 * nothing until it arrives. It then lists the session's entry states in a lazy column, where
 * header entries split the other entries into groups of cards whose corner shapes depend on their
 * place in the group. Each entry kind has its own item composable, which reads the state's current
 * value and sends edits back through saveValue, saveEnabled or reset. The footer can reset the
 * whole session after a confirmation, and onDisposeSession receives the session once it leaves
 * composition.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.nonInteractiveScrollbar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.renderer.ConfigurableRenderer
import com.prinetec.zalithlauncher.game.renderer.config.ConfigEntryState
import com.prinetec.zalithlauncher.game.renderer.config.ConfigScalar
import com.prinetec.zalithlauncher.game.renderer.config.ConfigText
import com.prinetec.zalithlauncher.game.renderer.config.HeaderEntry
import com.prinetec.zalithlauncher.game.renderer.config.NumberEntry
import com.prinetec.zalithlauncher.game.renderer.config.OrderedChoiceEntry
import com.prinetec.zalithlauncher.game.renderer.config.RendererConfigSession
import com.prinetec.zalithlauncher.game.renderer.config.SingleChoiceEntry
import com.prinetec.zalithlauncher.game.renderer.config.SwitchEntry
import com.prinetec.zalithlauncher.game.renderer.config.TextEntry
import com.prinetec.zalithlauncher.ui.components.AppDialog
import com.prinetec.zalithlauncher.ui.components.DefaultSwitch
import com.prinetec.zalithlauncher.ui.components.ImePanContainer
import com.prinetec.zalithlauncher.ui.components.LittleTextLabel
import com.prinetec.zalithlauncher.ui.components.MarqueeText
import com.prinetec.zalithlauncher.ui.components.OwnOutlinedTextField
import com.prinetec.zalithlauncher.ui.components.SimpleAlertDialog
import com.prinetec.zalithlauncher.ui.components.SimpleListItem
import com.prinetec.zalithlauncher.ui.components.SingleLineTextCheck
import com.prinetec.zalithlauncher.ui.components.TitleAndSummary
import com.prinetec.zalithlauncher.ui.components.fadeEdge
import com.prinetec.zalithlauncher.ui.components.rememberDialogMaxHeight
import com.prinetec.zalithlauncher.ui.screens.content.settings.layouts.CardPosition
import com.prinetec.zalithlauncher.ui.screens.content.settings.layouts.rememberSettingsCardShape
import com.prinetec.zalithlauncher.ui.theme.cardColor
import com.prinetec.zalithlauncher.ui.theme.itemColor
import com.prinetec.zalithlauncher.ui.theme.onCardColor
import com.prinetec.zalithlauncher.ui.theme.onItemColor
import com.prinetec.zalithlauncher.utils.animation.getAnimateTween

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sh.calvin.reorderable.ReorderableColumn

/**
 * A null versionFolder edits the global configuration. A non-null one switches the reset button's
 * label and the confirmation message to the "reset global" strings. Both dialog dismissal and the
 * Done button call onDismissRequest, and this composable does nothing else on Done.
 */
@Composable
fun RendererConfigDialog(
    renderer: ConfigurableRenderer,
    versionFolder: File? = null,
    onDismissRequest: () -> Unit
) {
    val rendererId = renderer.uniqueIdentifier
    // produceState reruns the loader whenever renderer or versionFolder changes. Its state is
    // created without keys, so it is not set back to null on a key change, and the previous
    // session stays on screen until the new load finishes.
    val session by produceState<RendererConfigSession?>(null, renderer, versionFolder) {
        value = withContext(Dispatchers.IO) {
            loadRendererConfigSession(
                rendererId = rendererId,
                renderer = renderer,
                versionFolder = versionFolder
            )
        }
    }
    // While no session is loaded, the composable returns here, so neither the dialog, the dispose
    // effect nor the reset confirmation is composed.
    val currentSession = session ?: return

    var showResetDialog by remember { mutableStateOf(false) }

    // Keyed on the session object, so onDisposeSession runs once for each session: when a newly
    // loaded session replaces it, or when the dialog leaves composition.
    DisposableEffect(currentSession) {
        onDispose { onDisposeSession(currentSession) }
    }

    AppDialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        // The container takes 60% of the available width and fills its height up to the cap from
        // rememberDialogMaxHeight, which centres the card vertically.
        ImePanContainer(
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .heightIn(max = rememberDialogMaxHeight())
                .fillMaxHeight(),
            contentAlignment = Alignment.Center,
        ) {
            // Read from the container's scope so the surface below can be kept within the space
            // the container actually has.
            val maxHeight = maxHeight

            // The 6.dp taken off matches the 3.dp padding on each side, and the result is then
            // held to the dialog cap. For example, a 500.dp container with a 480.dp cap gives
            // min(494, 480) = 480.dp.
            Surface(
                modifier = Modifier
                    .padding(3.dp)
                    .heightIn(max = (maxHeight - 6.dp).coerceAtMost(rememberDialogMaxHeight()))
                    .wrapContentHeight(),
                shape = MaterialTheme.shapes.extraLarge,
                color = cardColor(false),
                contentColor = onCardColor(),
                tonalElevation = 0.dp,
                shadowElevation = 3.dp
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    MarqueeText(
                        text = stringResource(R.string.settings_renderer_config_title),
                        style = MaterialTheme.typography.titleMedium
                    )

                    val state = rememberLazyListState()

                    // weight(1f, fill = false) lets the list grow only as far as its content while
                    // still giving up space, so the footer row below stays on screen when there
                    // are many entries.
                    LazyColumn(
                        modifier = Modifier
                            .fadeEdge(state)
                            .weight(1f, fill = false)
                            .fillMaxWidth()
                            .nonInteractiveScrollbar(state.scrollIndicatorState!!, orientation = Orientation.Vertical),
                        state = state,
                        contentPadding = PaddingValues(vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp)
                    ) {
                        // Items are keyed by entry id, so ids must be unique within the session's
                        // states, because LazyColumn rejects duplicate keys. Stable keys also keep
                        // each row's remembered state (expanded flags, number text) tied to its
                        // entry.
                        itemsIndexed(currentSession.states, key = { _, item ->
                            item.entry.id
                        }) { index, state ->
                            val previousState = currentSession.states.getOrNull(index - 1)
                            val nextState = currentSession.states.getOrNull(index + 1)
                            val isPreviousHeader = previousState?.entry is HeaderEntry
                            val isNextHeader = nextState?.entry is HeaderEntry
                            val isCurrentHeaderEntry = state.entry is HeaderEntry
                            // Top is checked before Bottom. For states [H1, A, B, C, H2, D], A is
                            // Top (after a header), B is Middle, C is Bottom (before a header),
                            // and D is Top even though it is last. An entry alone between two
                            // headers therefore gets Top rather than a single-card shape. Headers
                            // also get a position, but they never use it.
                            val position = when {
                                (state == currentSession.states.first()) || isPreviousHeader -> CardPosition.Top
                                (state == currentSession.states.last()) || isNextHeader -> CardPosition.Bottom
                                else -> CardPosition.Middle
                            }

                            // Headers are drawn as an indented title with no card behind them. The
                            // rows around them take their Top or Bottom shapes from their
                            // neighbours.
                            if (isCurrentHeaderEntry) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 20.dp, top = 12.dp),
                                    contentAlignment = Alignment.CenterStart
                                ) {
                                    EntryHeader(state = state)
                                }
                            } else {
                                // Any entry type not listed here renders nothing, but it still
                                // takes a list slot and still affects its neighbours' positions.
                                when (state.entry) {
                                    is SingleChoiceEntry -> ChoiceConfigItem(state = state, position = position)
                                    is OrderedChoiceEntry -> OrderedChoiceConfigItem(state = state, position = position)
                                    is SwitchEntry -> SwitchConfigItem(state = state, position = position)
                                    is NumberEntry -> NumberConfigItem(state = state, position = position)
                                    is TextEntry -> TextConfigItem(state = state, position = position)
                                    else -> {}
                                }
                            }
                        }
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Enabled only while the session reports overrides. Clicking it only opens
                        // the confirmation, and the reset happens in its confirm handler.
                        FilledTonalButton(
                            onClick = { showResetDialog = true },
                            enabled = currentSession.hasOverrides
                        ) {
                            MarqueeText(
                                text = stringResource(if (versionFolder != null) {
                                    R.string.versions_config_renderer_reset_global
                                } else {
                                    R.string.generic_reset
                                })
                            )
                        }
                        Button(onClick = onDismissRequest) {
                            Text(stringResource(R.string.generic_done))
                        }
                    }
                }
            }
        }
    }

    // Composed outside AppDialog's content, so it appears as its own dialog above the editor. The
    // message names the renderer by rendererName, or by rendererId when there is no name.
    if (showResetDialog) {
        SimpleAlertDialog(
            title = stringResource(R.string.generic_reset),
            text = stringResource(
                if (versionFolder != null) {
                    R.string.versions_config_renderer_reset_global_message
                } else {
                    R.string.settings_renderer_config_reset_message
                },
                renderer.rendererName ?: renderer.rendererId
            ),
            onConfirm = {
                currentSession.resetAll()
                showResetDialog = false
            },
            onDismiss = {
                showResetDialog = false
            }
        )
    }
}

/**
 * Card wrapper shared by every entry item. The shape comes from the card position, so consecutive
 * cards in one group join visually, and the content is laid out as a top-aligned, full-width
 * column.
 */
@Composable
private fun DialogItemLayout(
    position: CardPosition,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    val shape = rememberSettingsCardShape(position)
    Surface(
        modifier = modifier
            .fillMaxWidth(),
        shape = shape,
        color = itemColor(false),
        contentColor = onItemColor(),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = content
        )
    }
}

/**
 * The when has no else branch, so each ConfigText subtype must be handled here. Resource strings
 * are looked up through stringResource during composition, while Dynamic text is returned as
 * stored.
 */
@Composable
internal fun ConfigText.resolve(): String = when (this) {
    is ConfigText.Resource -> stringResource(resId)
    is ConfigText.Dynamic -> value
}

/**
 * When an entry has no title, its id is shown instead. The description may be null and is passed
 * through as is.
 */
@Composable
private fun EntryHeader(
    state: ConfigEntryState,
    modifier: Modifier = Modifier
) {
    TitleAndSummary(
        modifier,
        title = state.entry.title?.resolve() ?: state.entry.id,
        description = state.entry.description?.resolve()
    )
}

/**
 * The button appears only while the entry is overridden, so the row's other children lose width
 * when it shows up.
 */
@Composable
private fun ResetEntryButton(state: ConfigEntryState) {
    if (state.isOverridden) {
        IconButton(
            onClick = { state.reset() }
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_refresh),
                contentDescription = stringResource(R.string.generic_reset)
            )
        }
    }
}

/**
 * Any value that is not a BooleanValue counts as unchecked, so the first tap on such an entry
 * saves true.
 */
@Composable
private fun SwitchConfigItem(state: ConfigEntryState, position: CardPosition) {
    val checked = (state.value as? ConfigScalar.BooleanValue)?.value == true
    DialogItemLayout(position) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The whole row toggles the switch. It saves the inverse of the checked value
                    // read at the last composition.
                    state.saveValue(ConfigScalar.BooleanValue(!checked))
                }
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            EntryHeader(
                state = state,
                modifier = Modifier.weight(1f)
            )
            ResetEntryButton(state)
            DefaultSwitch(
                checked = checked,
                onCheckedChange = { checked ->
                    state.saveValue(ConfigScalar.BooleanValue(checked))
                }
            )
        }
    }
}

@Composable
private fun ChoiceConfigItem(state: ConfigEntryState, position: CardPosition) {
    // The cast holds because the list only routes SingleChoiceEntry states here.
    val entry = state.entry as SingleChoiceEntry
    // Only entries with a non-null defaultEnabled get an enable checkbox, and for them a null
    // state.enabled counts as disabled. Entries without a default are always enabled.
    val canToggle = entry.defaultEnabled != null
    val enabled = if (canToggle) state.enabled == true else true
    var expanded by remember { mutableStateOf(false) }
    // Options are matched by string form, so two values count as equal when asString() returns the
    // same text. With no match, the label falls back to the raw value string.
    val currentOption = entry.options.firstOrNull {
        it.value.asString() == state.value.asString()
    }
    DialogItemLayout(position) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = enabled) { expanded = !expanded }
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (canToggle) {
                // Unchecking the box also collapses the option list, so no options stay open for a
                // disabled entry.
                Checkbox(checked = enabled, onCheckedChange = {
                    state.saveEnabled(it)
                    if (!it) expanded = false
                })
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                EntryHeader(state = state)
                // Drawn at 0.38 alpha while the entry is disabled, to show that the current choice
                // is inactive.
                LittleTextLabel(
                    modifier = Modifier.alpha(if (enabled) 1f else 0.38f),
                    text = currentOption?.label?.resolve() ?: state.value.asString(),
                    textStyle = MaterialTheme.typography.labelSmall
                )
            }
            ResetEntryButton(state)
            // The arrow turns to -180 degrees while expanded and back to 0 when collapsed, using
            // the shared tween.
            val iconRotate by animateFloatAsState(targetValue = if (expanded) -180f else 0f, animationSpec = getAnimateTween())
            IconButton(
                onClick = { expanded = !expanded },
                modifier = Modifier.rotate(iconRotate),
                enabled = enabled
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_drop_down_rounded),
                    contentDescription = stringResource(if (expanded) R.string.generic_collapse else R.string.generic_expand)
                )
            }
        }
        // The list opens only through the row or arrow, and both are blocked while the entry is
        // disabled.
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(getAnimateTween()),
            exit = shrinkVertically(getAnimateTween()) + fadeOut()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, end = 8.dp, bottom = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // An option is marked selected when its string form matches the current value.
                // Choosing one saves that option's value and collapses the list.
                for (option in entry.options) {
                    SimpleListItem(
                        modifier = Modifier.fillMaxWidth(),
                        selected = option.value.asString() == state.value.asString(),
                        text = option.label?.resolve() ?: option.value.asString(),
                        onClick = {
                            state.saveValue(option.value)
                            expanded = false
                        }
                    )
                }
            }
        }
    }
}

@Composable
private fun OrderedChoiceConfigItem(state: ConfigEntryState, position: CardPosition) {
    // The cast holds because only OrderedChoiceEntry states are routed here, and the enable
    // checkbox follows the same rules as in ChoiceConfigItem.
    val entry = state.entry as OrderedChoiceEntry
    val canToggle = entry.defaultEnabled != null
    val enabled = if (canToggle) state.enabled == true else true
    var expanded by remember { mutableStateOf(false) }

    // associateBy keeps the last option when two options share a string form.
    val optionsByValue = entry.options.associateBy { it.value.asString() }
    // The order is stored as a comma-separated list of option values
    val selectedValues = state.value.asString()
    // The stored string is split on commas, and only parts that name a known option are kept. For
    // example, "b,x,a" with options a and b gives [b, a]. Options missing from the string are not
    // listed at all, and a new string rebuilds the list.
    val orderedOptions = remember(selectedValues) {
        selectedValues.split(',').mapNotNull { optionsByValue[it] }
    }

    DialogItemLayout(position) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = enabled) { expanded = !expanded }
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (canToggle) {
                Checkbox(checked = enabled, onCheckedChange = {
                    state.saveEnabled(it)
                    if (!it) expanded = false
                })
            }
            EntryHeader(
                modifier = Modifier.weight(1f),
                state = state
            )
            ResetEntryButton(state)
            val iconRotate by animateFloatAsState(targetValue = if (expanded) -180f else 0f, animationSpec = getAnimateTween())
            IconButton(
                onClick = { expanded = !expanded },
                modifier = Modifier.rotate(iconRotate),
                enabled = enabled
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_drop_down_rounded),
                    contentDescription = stringResource(if (expanded) R.string.generic_collapse else R.string.generic_expand)
                )
            }
        }
        // Unlike the single-choice list, this one is also hidden whenever the entry is disabled,
        // even if expanded is still true.
        AnimatedVisibility(
            visible = expanded && enabled,
            enter = expandVertically(getAnimateTween()),
            exit = shrinkVertically(getAnimateTween()) + fadeOut()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, end = 8.dp, bottom = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // onSettle moves one value and saves the whole order as a comma-joined
                // StringValue. For [a, b, c] with from = 0 and to = 2, removing a gives [b, c],
                // and inserting it at 2 gives "b,c,a". The new value changes selectedValues, which
                // rebuilds orderedOptions.
                ReorderableColumn(
                    list = orderedOptions,
                    onSettle = { from, to ->
                        val values = orderedOptions.map { it.value.asString() }.toMutableList()
                        values.add(to, values.removeAt(from))
                        state.saveValue(ConfigScalar.StringValue(values.joinToString(",")))
                    }
                ) { _, option, _ ->
                    key(option) {
                        ReorderableItem {
                            // Every row is shown as selected and has a no-op click, so the only
                            // interaction is reordering through a long-press drag.
                            SimpleListItem(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .longPressDraggableHandle(),
                                selected = true,
                                text = option.label?.resolve() ?: option.value.asString(),
                                onClick = {}
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * There is no local buffer here: each keystroke is saved at once as a StringValue, and the field
 * shows whatever the state holds.
 */
@Composable
private fun TextConfigItem(state: ConfigEntryState, position: CardPosition) {
    DialogItemLayout(position) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                EntryHeader(state, Modifier.weight(1f))
                ResetEntryButton(state)
            }
            val text = state.value.asString()
            // Gets the current text and the same save path as the text field below.
            SingleLineTextCheck(text, { txt ->
                state.saveValue(ConfigScalar.StringValue(txt))
            })
            OwnOutlinedTextField(
                value = text,
                onValueChange = { txt ->
                    state.saveValue(ConfigScalar.StringValue(txt))
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = MaterialTheme.typography.labelMedium,
                singleLine = true,
                shape = MaterialTheme.shapes.large,
            )
        }
    }
}

/**
 * The cast holds because only NumberEntry states are routed here. A local text buffer is needed
 * because partly typed input may not parse yet.
 */
@Composable
private fun NumberConfigItem(state: ConfigEntryState, position: CardPosition) {
    val entry = state.entry as NumberEntry

    // The buffer is rebuilt from the stored value whenever that value or the override flag
    // changes, so a reset replaces whatever was typed. After an accepted edit changes the stored
    // value, the text is rebuilt from that value's string form.
    var text by remember(state.value, state.isOverridden) {
        mutableStateOf(state.value.asString())
    }

    // Parsed on every composition only to drive the error flag. A null result marks the field as
    // invalid.
    val parsed = entry.parse(text)

    DialogItemLayout(position) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                EntryHeader(state, Modifier.weight(1f))
                ResetEntryButton(state)
            }
            // Only text that parses is saved. Text that does not parse stays in the field, flagged
            // as an error, while the stored value keeps its last valid number.
            OwnOutlinedTextField(
                value = text,
                onValueChange = { value ->
                    text = value
                    entry.parse(value)?.let { parsed ->
                        state.saveValue(parsed)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = MaterialTheme.typography.labelMedium,
                isError = parsed == null,
                keyboardOptions = KeyboardOptions(
                    keyboardType = if (entry.integerOnly) {
                        KeyboardType.Number
                    } else {
                        KeyboardType.Decimal
                    },
                    imeAction = ImeAction.Done
                ),
                singleLine = true,
                shape = MaterialTheme.shapes.large,
            )
        }
    }
}
