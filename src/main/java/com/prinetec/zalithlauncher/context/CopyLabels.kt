/*
 * Builds one label string per kind of copied content, each the launcher short name from BuildKeys
 * followed by an underscore and a fixed suffix.
 */
package com.prinetec.zalithlauncher.context

import com.prinetec.zalithlauncher.BuildKeys

//添加对应的标签，可用于检测，判断剪贴板中的内容

val COPY_LABEL_LINK = BuildKeys.LAUNCHER_SHORT_NAME + "_LINKS"

/**
 * Top-level vals are evaluated once, when this file's class first loads, so each label keeps that
 * short name.
 */
val COPY_LABEL_DEVICE_CODE = BuildKeys.LAUNCHER_SHORT_NAME + "_DEVICE_CODE"

val COPY_LABEL_THROWABLE_STACK = BuildKeys.LAUNCHER_SHORT_NAME + "_THROWABLE_STACK"

val COPY_LABEL_ACCOUNT_UUID = BuildKeys.LAUNCHER_SHORT_NAME + "_ACCOUNT_UUID"

val COPY_LABEL_SAVE_SEED = BuildKeys.LAUNCHER_SHORT_NAME + "_SAVE_SEED"

val COPY_LABEL_SERVER_IP = BuildKeys.LAUNCHER_SHORT_NAME + "_SERVER_IP"

val COPY_LABEL_TERRACOTTA_INVITE_CODE = BuildKeys.LAUNCHER_SHORT_NAME + "_TERRACOTTA_INVITE_CODE"

val COPY_LABEL_TERRACOTTA_SERVER_ADDRESS = BuildKeys.LAUNCHER_SHORT_NAME + "_TERRACOTTA_SERVER_ADDRESS"
