/*
 * Holds one prebuilt composable block per download category, each drawing a CategoryIcon from a
 * fixed drawable and label string. Each block is created once, when the object is first used, and
 * the same instance is reused on every composition, so callers need not allocate a new lambda.
 * Callers invoke a block with the current Composer and a changed-flags Int, which is the shape
 * each cast gives its property.
 */
package com.prinetec.zalithlauncher.ui.screens.content

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ui.screens.content.elements.CategoryIcon

/**
 * Shared composable lambdas for the download category icons, each bound to a fixed group key.
 * Named apart from the ComposableSingletons class the Compose compiler writes for DownloadScreen.kt.
 */
@Suppress("ktlint:standard:function-naming", "UNCHECKED_CAST")
internal object DownloadCategoryIcons {
    /**
     * Each property here passes its own key, so no two blocks share a group. The false flag turns
     * off tracking, which fits because the block captures nothing. The result is cast to a plain
     * function type so it can be called with a Composer and changed flags.
     */
    internal val game: (Composer, Int) -> Unit = composableLambdaInstance(-12421603, false) @Composable {
        CategoryIcon(
            resId = R.drawable.ic_sports_esports_outlined,
            text = R.string.download_category_game
        )
    } as (Composer, Int) -> Unit

    internal val modpack: (Composer, Int) -> Unit = composableLambdaInstance(-2098264418, false) @Composable {
        CategoryIcon(
            resId = R.drawable.ic_package_2_outlined,
            text = R.string.download_category_modpack
        )
    } as (Composer, Int) -> Unit

    internal val mod: (Composer, Int) -> Unit = composableLambdaInstance(110860063, false) @Composable {
        CategoryIcon(
            resId = R.drawable.ic_extension_outlined,
            text = R.string.download_category_mod
        )
    } as (Composer, Int) -> Unit

    internal val resourcePack: (Composer, Int) -> Unit = composableLambdaInstance(-1974982752, false) @Composable {
        CategoryIcon(
            resId = R.drawable.ic_format_paint_outlined,
            text = R.string.download_category_resource_pack
        )
    } as (Composer, Int) -> Unit

    internal val saves: (Composer, Int) -> Unit = composableLambdaInstance(234141729, false) @Composable {
        CategoryIcon(
            resId = R.drawable.ic_public,
            text = R.string.download_category_saves
        )
    } as (Composer, Int) -> Unit

    internal val shaders: (Composer, Int) -> Unit = composableLambdaInstance(-1851701086, false) @Composable {
        CategoryIcon(
            resId = R.drawable.ic_lightbulb,
            text = R.string.download_category_shaders
        )
    } as (Composer, Int) -> Unit

    /**
     * byId and favorites follow the same pattern as the content categories above; only the key,
     * drawable and label differ.
     */
    internal val byId: (Composer, Int) -> Unit = composableLambdaInstance(357423395, false) @Composable {
        CategoryIcon(
            resId = R.drawable.ic_card,
            text = R.string.download_category_by_id
        )
    } as (Composer, Int) -> Unit

    internal val favorites: (Composer, Int) -> Unit = composableLambdaInstance(-1728419420, false) @Composable {
        CategoryIcon(
            resId = R.drawable.ic_favorite_outlined,
            text = R.string.download_category_favorites
        )
    } as (Composer, Int) -> Unit
}
