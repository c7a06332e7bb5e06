/*
 * Describes a skin change: none, a reset to the default skin, or a cached skin file with its model
 * choice.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import com.prinetec.zalithlauncher.game.account.wardrobe.SkinModelType
import java.io.File

sealed interface ChangeSkin {
    data object None : ChangeSkin
    /** 重置皮肤至默认皮肤 */
    data object ResetSkin : ChangeSkin
    data class ChangeSkinData(val cacheFile: File, val data: SkinModel) : ChangeSkin

    /**
     * Rejected still renders as STEVE through modelType, while modelTypeNullable yields null, so
     * callers can tell Rejected apart from an explicit STEVE model.
     */
    sealed interface SkinModel {
        /** 需要用作渲染的模型类型 */
        val modelType: SkinModelType get() = when (this) {
            is Rejected -> SkinModelType.STEVE
            is Model -> model
        }

        /** 自定义的皮肤模型类型，为 Rejected 时该值为null */
        val modelTypeNullable: SkinModelType? get() = when (this) {
            is Rejected -> null
            is Model -> model
        }

        data object Rejected: SkinModel
        data class Model(val model: SkinModelType): SkinModel
    }
}
