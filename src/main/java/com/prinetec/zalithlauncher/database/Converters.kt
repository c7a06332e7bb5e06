/*
 * Stores SkinModelType as its constant name in text and reads it back; unknown names throw from
 * valueOf.
 */
package com.prinetec.zalithlauncher.database

import androidx.room.TypeConverter
import com.prinetec.zalithlauncher.game.account.wardrobe.SkinModelType

class Converters {
    @TypeConverter
    fun fromSkinModelType(type: SkinModelType): String = type.name

    @TypeConverter
    fun toSkinModelType(value: String): SkinModelType = SkinModelType.valueOf(value)
}
