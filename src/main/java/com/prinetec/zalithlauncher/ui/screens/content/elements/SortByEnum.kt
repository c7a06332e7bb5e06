package com.prinetec.zalithlauncher.ui.screens.content.elements

/**
 * The fields a list of files can be sorted by.
 */
enum class SortByEnum {
    FileName,
    Name
}
