/*
 * Renders a file-type badge: a 40 dp circle filled with one tone of the icon's palette, holding a
 * 24 dp icon tinted with the other tone. Which tone goes where depends on whether the theme
 * background is light.
 */
package com.prinetec.zalithlauncher.filemanager.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** 文件管理器使用的图标辅助函数。 */
internal object FmIcons {

    /** 依据名称与文件类型显示文件类型图标。 */
    @Composable
    fun IconFor(name: String, isDirectory: Boolean, modifier: Modifier = Modifier) {
        // The theme counts as light when its background luminance is at least 0.5, so 0.6 is light
        // and 0.3 is dark.
        val isLight = MaterialTheme.colorScheme.background.luminance() >= 0.5f
        // Directories skip the name lookup and get the directory icon; any other entry is resolved
        // from its name.
        val fileIcon = if (isDirectory) FmFileIcon.DIRECTORY else FmFileIcon.of(name)

        Box(
            modifier = modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(if (isLight) fileIcon.tone90 else fileIcon.tone30),
            contentAlignment = Alignment.Center
        ) {
            // The tint uses the tone opposite to the circle fill, so the two swap together when
            // the theme changes; the null description leaves the icon unannounced by screen
            // readers.
            Icon(
                painter = painterResource(fileIcon.iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (isLight) fileIcon.tone30 else fileIcon.tone90
            )
        }
    }

}
