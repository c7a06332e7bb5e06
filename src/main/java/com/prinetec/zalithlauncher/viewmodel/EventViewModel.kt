package com.prinetec.zalithlauncher.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The activity-wide view model that screens share to hand events to one another.
 */
class EventViewModel : ViewModel()
