package com.prinetec.zalithlauncher.ui.base

import dagger.hilt.android.AndroidEntryPoint

/**
 * The base of the app's activities: each gets its Hilt component and view models through it.
 */
@AndroidEntryPoint
abstract class BaseAppCompatActivity : Hilt_BaseAppCompatActivity()
