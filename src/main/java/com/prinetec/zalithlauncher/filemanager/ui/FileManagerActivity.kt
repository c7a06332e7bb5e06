package com.prinetec.zalithlauncher.filemanager.ui

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FileManagerActivity : Hilt_FileManagerActivity()
