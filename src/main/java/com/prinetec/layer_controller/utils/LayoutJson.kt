package com.prinetec.layer_controller.utils

import kotlinx.serialization.json.Json

/**
 * 控制布局与样式文件共用的 Json 配置：
 * 忽略未知字段，以便读取由更新版本写出的文件；写出默认值，以便旧版本也能完整读取。
 */
val layoutJson = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
    // Indented output keeps saved files readable and does not affect reading.
    prettyPrint = true
}
