/*
 * Holds exactly two choices, File and Folder, with no data attached.
 */
package com.prinetec.zalithlauncher.filemanager.ui.dialogs

/**
 * 新建对话框中可创建的类型。
 */
enum class CreateType {
    File,
    Folder
}
