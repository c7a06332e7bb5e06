package com.prinetec.zalithlauncher.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The game activity's view model for gamepad input, handed to each launch session.
 */
class GamepadViewModel : ViewModel()
