package com.prinetec.zalithlauncher.ui.screens

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.NavEntryDecorator
import androidx.navigation3.runtime.SaveableStateHolderNavEntryDecorator
import androidx.navigation3.scene.Scene
import androidx.navigation3.ui.NavDisplay

/**
 * Registry of the per-key [SaveableStateHolder]s currently composed by [NavStateHost].
 *
 * A [NestedNavDisplay] reads its holder from here, so its saved state belongs to the key that
 * owns it.
 */
class NavKeyStateHolders {
    internal val holders = HashMap<Any, SaveableStateHolder>()
}

val LocalNavKeyStateHolders = compositionLocalOf<NavKeyStateHolders?> { null }

/**
 * Hosts one [SaveableStateHolder] per [BackStackNavKey] reachable from [rootKey]'s backStack
 * and provides them to [content] through [LocalNavKeyStateHolders]
 * (see [rememberNavKeyStateHolder]).
 */
@Composable
fun NavStateHost(rootKey: BackStackNavKey<*>, content: @Composable () -> Unit) {
    val holders = remember { NavKeyStateHolders() }
    // The root has no ancestors and is not pinned, so its direct children stay
    // anchored only while on its backStack; every deeper level pins its children.
    AnchorNavKeys(holders, rootKey, emptySet(), false)
    CompositionLocalProvider(LocalNavKeyStateHolders provides holders, content = content)
}

@Composable
private fun AnchorNavKeys(
    holders: NavKeyStateHolders,
    navKey: BackStackNavKey<*>,
    ancestors: Set<BackStackNavKey<*>>,
    pinChildren: Boolean
) {
    // Cycle guard. Only the ancestors count: a set shared by the whole pass would still hold the
    // children on a later recomposition of this key alone, and they would lose their anchors.
    if (navKey in ancestors) return
    val path = ancestors + navKey
    // key() ties the remembered holder to the key itself, so it follows that key when siblings
    // reorder.
    key(navKey) {
        val holder = rememberSaveableStateHolder()
        holders.holders[navKey] = holder
        DisposableEffect(navKey) {
            // Leaving composition drops the holder, and with it the saved state of that key's
            // nested entries.
            onDispose { holders.holders.remove(navKey) }
        }
        if (pinChildren) {
            // Remember every child key seen, in first-seen order, so its anchor stays composed
            // even after it leaves the backStack.
            val pinned = remember { mutableStateListOf<BackStackNavKey<*>>() }
            // pinned never shrinks, so anchors last until this key itself leaves composition.
            for (key in navKey.backStack) {
                val child = key as? BackStackNavKey<*> ?: continue
                if (!pinned.contains(child)) pinned.add(child)
            }
            for (child in pinned) {
                AnchorNavKeys(holders, child, path, true)
            }
        } else {
            for (key in navKey.backStack) {
                // Anchor only the children that have a backStack of their own.
                if (key is BackStackNavKey<*>) AnchorNavKeys(holders, key, path, true)
            }
        }
    }
}

/**
 * The [SaveableStateHolder] a nested NavDisplay owned by [ownerKey] should save into: the one
 * anchored for that key in the enclosing [NavStateHost], falling back to a local holder when no
 * anchor exists. The lookup result is frozen with `remember` on first composition.
 */
@Composable
fun rememberNavKeyStateHolder(ownerKey: Any): SaveableStateHolder {
    val local = rememberSaveableStateHolder()
    val anchored = LocalNavKeyStateHolders.current?.holders?.get(ownerKey)
    // The first lookup is frozen, so a holder anchored later is ignored. local is always composed
    // to keep the call order stable, and is used when no anchor was found.
    return remember { mutableStateOf(anchored) }.value ?: local
}

/**
 * [NavDisplay] variant for a backStack owned by [ownerKey], saving its entries' state into the
 * holder from [rememberNavKeyStateHolder].
 */
@Composable
fun <E : TitledNavKey> NestedNavDisplay(
    ownerKey: Any,
    backStack: NavBackStack<E>,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = { backStack.removeLastOrNull() },
    entryDecorators: List<NavEntryDecorator<E>> = emptyList(),
    transitionSpec: AnimatedContentTransitionScope<Scene<E>>.() -> ContentTransform,
    popTransitionSpec: AnimatedContentTransitionScope<Scene<E>>.() -> ContentTransform,
    entryProvider: (E) -> NavEntry<E>
) {
    val holder = rememberNavKeyStateHolder(ownerKey)
    // Rebuilt only when the holder changes, which the frozen lookup prevents after first
    // composition.
    val saveableDecorator = remember(holder) { SaveableStateHolderNavEntryDecorator<E>(holder) }
    NavDisplay(
        backStack = backStack,
        modifier = modifier,
        onBack = onBack,
        transitionSpec = transitionSpec,
        popTransitionSpec = popTransitionSpec,
        entryDecorators = listOf(saveableDecorator) + entryDecorators,
        entryProvider = entryProvider
    )
}
