package com.prinetec.zalithlauncher.filemanager.logic.ops

/**
 * 粘贴方式：复制或剪切后的移动。
 */
enum class PasteMode {
    COPY,
    MOVE
}
