/*
 * Draws a version's icon picked from its first mod loader, with the plain Minecraft image for no
 * loader or no version.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.addons.modloader.ModLoader
import com.prinetec.zalithlauncher.game.version.installed.Version

/**
 * 版本的图标：按版本安装的第一个模组加载器选择；没有加载器或没有版本时为原版图标
 */
@Composable
fun VersionIconImage(version: Version?, modifier: Modifier = Modifier) {
    // Only the first loaderInfos entry counts, so a version with several loaders shows the icon of
    // whichever is listed first.
    val loader = version?.versionInfo?.loaderInfos?.firstOrNull()?.loader
    Image(
        painter = painterResource(loaderIcon(loader)),
        contentDescription = null,
        modifier = modifier
    )
}

/**
 * The when has no else, so every ModLoader value must be mapped here. Each API entry shares its
 * loader's icon.
 */
private fun loaderIcon(loader: ModLoader?): Int = when (loader) {
    ModLoader.FORGE -> R.drawable.img_anvil
    ModLoader.NEOFORGE -> R.drawable.img_loader_neoforge
    ModLoader.FABRIC, ModLoader.FABRIC_API -> R.drawable.img_loader_fabric
    ModLoader.LEGACY_FABRIC, ModLoader.LEGACY_FABRIC_API -> R.drawable.img_loader_legacy_fabric
    ModLoader.QUILT, ModLoader.QUILT_API -> R.drawable.img_loader_quilt
    ModLoader.OPTIFINE -> R.drawable.img_loader_optifine
    null -> R.drawable.img_minecraft
}
