/*
 * Builds the home screen's scrolling area: fixed system cards on top, then an editable CardGrid
 * whose layout is loaded from and saved back to HomeGridStore. The version-card and server-card
 * managers feed their lists into the grid, and the grid's removal hook clears the matching manager
 * entries. A snapshot flow works out which server cards lie inside the viewport, but only while
 * the screen is visible and resumed, and passes their ids to VisibleCardsCollector. While the grid
 * is in adjusting mode, a floating bar at the bottom lets the user add, configure, delete or
 * finish. The bar's settings and add actions store a HomeCardOperation, which picks the dialog
 * content shown beneath the Box.
 */
package com.prinetec.zalithlauncher.ui.screens.content.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.prinetec.cardgrid.model.CardRect
import com.prinetec.cardgrid.model.CardType
import com.prinetec.cardgrid.state.CardGridState
import com.prinetec.cardgrid.state.CardSeed
import com.prinetec.cardgrid.state.GridCard
import com.prinetec.cardgrid.ui.CardGridAutoScroll
import com.prinetec.cardgrid.ui.CardGrid
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.setting.LauncherSettings
import com.prinetec.zalithlauncher.ui.screens.content.home.server.ServerCardManager
import com.prinetec.zalithlauncher.ui.screens.content.home.server.ServerCardSettingsHost
import com.prinetec.zalithlauncher.ui.screens.content.home.version.VersionCardManager
import com.prinetec.zalithlauncher.ui.screens.content.elements.backgroundGlass
import com.prinetec.zalithlauncher.ui.theme.cardColor
import com.prinetec.zalithlauncher.ui.theme.onCardColor
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 主页网格区域：负责加载与持久化网格布局、响应外部卡片数据变化、
 * 跟踪可见区域内的服务器卡片，以及渲染带设置入口的底部编辑栏。
 */
@Composable
fun HomeGrid(
    state: CardGridState,
    isVisible: Boolean,
    modifier: Modifier = Modifier
) {
    // Holds which auxiliary UI is open; None shows nothing, and the bar's callbacks or the
    // settings host's dismissal replace it.
    var operation: HomeCardOperation by remember { mutableStateOf<HomeCardOperation>(HomeCardOperation.None) }
    // This same scroll state drives the outer Column and is handed to CardGridAutoScroll, so
    // dragging near an edge scrolls the system cards and the grid together.
    val scrollState = rememberScrollState()

    // 启动时加载持久化布局，只执行一次
    LaunchedEffect(Unit) {
        // The snapshot may be null, such as when nothing has been saved yet; then the grid is
        // seeded with no saved cards and zero columns.
        val snapshot = HomeGridStore.load()
        state.seed(
            systemCardTypes = HomeCards.userCardTypes,
            savedCards = snapshot?.cards?.map { saved ->
                CardSeed(
                    id = saved.id,
                    typeId = saved.type,
                    layout = CardRect(saved.id, saved.x, saved.y, saved.width, saved.height)
                )
            } ?: emptyList(),
            savedColumns = snapshot?.columns ?: 0
        )
    }

    // 布局提交后持久化当前布局
    LaunchedEffect(Unit) {
        // These hooks are assigned from effects keyed on Unit, so each is set once when HomeGrid
        // enters composition and captures the state passed at that time.
        state.onLayoutCommitted = {
            HomeGridStore.save(state.cards, state.geometry.columns)
        }
    }

    // 卡片删除时同步清理关联数据
    LaunchedEffect(Unit) {
        // A card id is given to both managers, because here the id alone does not show which
        // manager owns the card.
        state.onCardRemoved = { cardId ->
            VersionCardManager.removeCard(cardId)
            ServerCardManager.removeCard(cardId)
        }
    }

    // 响应版本卡片和服务器卡片的增删改
    LaunchedEffect(Unit) {
        // Every emission passes the manager's whole current list, tagged with its type id, and
        // each entry is rebuilt as a GridCard from its id and rect.
        VersionCardManager.cards.collect { list ->
            state.applyItems("version_card", list.map { GridCard(it.id, CardType("version_card"), it.rect) })
        }
    }
    // Runs alongside the version collector in its own coroutine, so neither stream blocks the
    // other.
    LaunchedEffect(Unit) {
        ServerCardManager.cards.collect { list ->
            state.applyItems("server_card", list.map { GridCard(it.id, CardType("server_card"), it.rect) })
        }
    }

    // The visibility flow below is keyed only on state, so reading isVisible through this holder
    // gives it the latest value without restarting the flow.
    val isVisibleState = rememberUpdatedState(isVisible)
    val lifecycleOwner = LocalLifecycleOwner.current
    // Starts false and becomes true only on ON_RESUME; every other event, including ON_PAUSE and
    // ON_STOP, sets it back to false.
    var resumed by remember { mutableStateOf(false) }
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            resumed = event == Lifecycle.Event.ON_RESUME
        }
        // Adding the observer replays the lifecycle events up to the current state, so a screen
        // that is already resumed ends with resumed set to true.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // 监听 CardGrid 的滚动和可见性变化，计算当前可见的服务器卡片
    LaunchedEffect(state) {
        // The block reads snapshot state (viewport, isVisibleState.value, resumed, cards), so any
        // change to these values re-runs it and may emit a new set.
        snapshotFlow {
            val top = state.viewportTopPx
            val bottom = top + state.viewportHeightPx
            // Returns an empty set when the screen is hidden, paused, or the viewport's bottom
            // edge is at or above the root's top (for example, top 0 and height 0).
            if (!isVisibleState.value || !resumed || bottom <= 0f) {
                emptySet()
            } else {
                state.cards.mapNotNull { card ->
                    card.id.takeIf {
                        // Edges are compared inclusively: with top 200 and height 800, bottom is
                        // 1000, so a card spanning 950 to 1200 counts and a card starting at 1001
                        // does not.
                        card.type.typeId == "server_card" &&
                                state.rootRectOf(card).let { rect -> rect.bottom >= top && rect.top <= bottom }
                    }
                }.toSet()
            }
        }
            .distinctUntilChanged()
            .collect { ids -> VisibleCardsCollector(ids) }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .onGloballyPositioned { coordinates ->
                val top = coordinates.positionInRoot().y
                val height = coordinates.size.height
                // Passes the root-relative y position and pixel height of the whole home area on
                // every layout pass, which includes each change in size or position.
                state.onViewportPositioned(top, height)
            }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The Column for system cards is built only when the list has at least one card, which
            // avoids an empty block with its spacing and top padding.
            HomeCards.systemCards().takeIf { it.isNotEmpty() }?.let { cards ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 6.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    cards.forEach { card ->
                        key(card.id) {
                            Box(
                                modifier = Modifier.padding(
                                    horizontal = 6.dp,
                                    vertical = 0.dp
                                ),
                                contentAlignment = Alignment.TopStart
                            ) {
                                card.content.invoke()
                            }
                        }
                    }
                }
            }

            // Placed after the system cards in the same scrolling Column, so its positions on
            // screen change as the user scrolls past them.
            CardGrid(
                state = state,
                containerColor = cardColor(),
                contentColor = onCardColor(),
                cardModifier = { m ->
                    m.backgroundGlass(
                        LauncherSettings.backgroundBlur.state,
                        cardColor(),
                        enabled = true
                    )
                }
            )
        }

        // 编辑模式下自动滚动 Column，使拖拽支持滚动
        CardGridAutoScroll(
            state = state,
            scrollState = scrollState,
        )

        // 编辑栏
        val enterTransition = fadeIn(
            initialAlpha = 0f
        ) + slideInVertically(
            initialOffsetY = { it / 2 }
        )
        // Both transitions move the bar by half its own height; a bar 46 px tall enters from 23 px
        // lower while its alpha goes from 0 to 1.
        val exitTransition = fadeOut(
            targetAlpha = 0f
        ) + slideOutVertically(
            targetOffsetY = { it / 2 }
        )
        // Declared last in the Box, so the bar is drawn above the scrolling content and stays
        // pinned above the navigation bar.
        AnimatedVisibility(
            visible = state.isAdjusting,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 9.dp),
            enter = enterTransition,
            exit = exitTransition
        ) {
            // Both callbacks only store a ServerCardSettings operation; the settings UI itself is
            // rendered by HomeCardOperationContent outside the Box.
            AdjustingBar(
                state = state,
                onShowSettings = { cardId ->
                    operation = HomeCardOperation.ServerCardSettings(cardId)
                },
                onAddServer = { name ->
                    // The new card's settings open at once, to fill in its address.
                    operation = HomeCardOperation.ServerCardSettings(ServerCardManager.addCard(name, ""))
                }
            )
        }
    }

    // Composed after the Box, so any settings host appears above the grid and the bar.
    HomeCardOperationContent(
        operation = operation,
        onChange = { operation = it }
    )
}

/**
 * Turns the current operation into UI; the settings host's dismissal calls onChange with None,
 * which removes the host on the next recomposition.
 */
@Composable
private fun HomeCardOperationContent(
    operation: HomeCardOperation,
    onChange: (HomeCardOperation) -> Unit
) {
    when (operation) {
        HomeCardOperation.None -> {}
        is HomeCardOperation.ServerCardSettings -> {
            ServerCardSettingsHost(
                cardId = operation.cardId,
                onDismiss = { onChange(HomeCardOperation.None) }
            )
        }
    }
}

/**
 * 底部居中编辑栏：含「添加服务器」+「设置」(仅服务器卡片) +「删除」+「完成」(退出编辑模式)。
 * @param onAddServer 以给定的默认名称添加一张服务器卡片
 */
@Composable
private fun AdjustingBar(
    state: CardGridState,
    onShowSettings: (String) -> Unit,
    onAddServer: (String) -> Unit
) {
    // 识别当前编辑的卡片类型：服务器卡片才显示设置入口
    val adjustingId = state.adjustingCardId
    // Recomputed only when the card list or the adjusting id changes; when no card is being
    // adjusted or the id is missing, the lookup gives null and the result is false.
    val isServerCard = remember(state.cards, adjustingId) {
        state.cards.firstOrNull { it.id == adjustingId }?.type?.typeId == "server_card"
    }
    Surface(
        modifier = Modifier
            .padding(3.dp)
            .barGuard(),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surfaceContainerHighest,
        contentColor = MaterialTheme.colorScheme.onSurface,
        tonalElevation = 0.dp,
        shadowElevation = 3.dp
    ) {
        Row(
            modifier = Modifier.padding(6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Read here in composable scope, since the onClick lambda cannot call stringResource.
            val defaultServerName = stringResource(R.string.servers_list_add_server_default_name)
            IconButton(
                onClick = { onAddServer(defaultServerName) },
                modifier = Modifier.size(34.dp)
            ) {
                Icon(painterResource(R.drawable.ic_add), stringResource(R.string.servers_list_add_server))
            }
            Spacer(Modifier.width(2.dp))
            // 设置入口：仅服务器卡片可见，平滑展开/收起
            AnimatedVisibility(visible = isServerCard && adjustingId != null) {
                // The null check stays in the click handler because the lambda captures the
                // nullable adjustingId, even though the button is shown only when it is non-null.
                IconButton(
                    onClick = { adjustingId?.let(onShowSettings) }, modifier = Modifier.size(34.dp)
                ) {
                    Icon(painterResource(R.drawable.ic_settings_filled), stringResource(R.string.home_server_card_settings))
                }
                Spacer(Modifier.width(2.dp))
            }
            // Disabled while no card is being adjusted; removal goes through the grid state, and
            // the onCardRemoved hook set in HomeGrid is where manager data is cleaned up.
            IconButton(
                onClick = {
                    adjustingId?.let { id ->
                        state.removeCard(id)
                    }
                },
                modifier = Modifier.size(34.dp),
                enabled = adjustingId != null,
            ) {
                Icon(painterResource(R.drawable.ic_delete_outlined), stringResource(R.string.generic_delete))
            }
            Spacer(Modifier.width(2.dp))
            // Always enabled, so adjusting mode can be left even when no card is selected.
            IconButton(
                onClick = { state.exitAdjusting() },
                modifier = Modifier.size(34.dp),
            ) {
                Icon(painterResource(R.drawable.ic_check), stringResource(R.string.generic_done))
            }
        }
    }
}

/** 底部编辑栏的指针守卫，避免触摸穿透到下层 */
private fun Modifier.barGuard() = pointerInput(Unit) {
    // The loop runs until the pointerInput coroutine is cancelled, which happens when the bar
    // leaves composition.
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent()
            // Consumption happens in the default Main pass, which reaches the bar's buttons before
            // this ancestor, so the buttons still respond; handlers that check consumption then
            // ignore the event.
            event.changes.forEach { it.consume() }
        }
    }
}
