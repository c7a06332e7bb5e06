/*
 * Declares the screenshots manager's Hilt view model, which gets the application Context injected
 * and has no body.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import android.content.Context
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@HiltViewModel
class ScreenshotsManageViewModel @Inject constructor(
    @ApplicationContext private val context: Context
) : ViewModel()
