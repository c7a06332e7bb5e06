package com.prinetec.zalithlauncher.ui.activities

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FatalErrorActivity : Hilt_FatalErrorActivity()
