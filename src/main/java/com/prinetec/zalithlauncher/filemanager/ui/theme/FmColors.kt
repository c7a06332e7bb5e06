package com.prinetec.zalithlauncher.filemanager.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** 文件管理器页面背景色。 */
@Composable
fun fmBackgroundColor(): Color = MaterialTheme.colorScheme.background

/** 背景上的文字与图标颜色。 */
@Composable
fun fmOnBackgroundColor(): Color = MaterialTheme.colorScheme.onBackground

/** 错误提示文字颜色。 */
@Composable
fun fmErrorColor(): Color = MaterialTheme.colorScheme.error

/** 次要文字（标签、说明）颜色。 */
@Composable
fun fmSecondaryTextColor(): Color = MaterialTheme.colorScheme.onSurfaceVariant
