package com.prinetec.zalithlauncher.ui.activities

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ControlEditorActivity : Hilt_ControlEditorActivity()
