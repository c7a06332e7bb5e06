package com.prinetec.zalithlauncher.setting.enums

import android.content.res.Resources
import androidx.annotation.StringRes
import com.prinetec.zalithlauncher.R
import java.util.Locale

/**
 * The launcher's languages; [tag] is the BCP 47 language tag, empty for the system's language.
 */
enum class AppLanguage(val tag: String, @StringRes val textRes: Int) {
    FOLLOW_SYSTEM("", R.string.generic_follow_system),
    ENGLISH("en", R.string.language_english),
    SPANISH("es", R.string.language_spanish),
    PORTUGUESE("pt", R.string.language_portuguese),
    BRAZILIAN_PORTUGUESE("pt-BR", R.string.language_brazilian_portuguese),
    ITALIAN("it", R.string.language_italian),
    RUSSIAN("ru", R.string.language_russian),
    TURKISH("tr", R.string.language_turkish),
    ARABIC("ar", R.string.language_arabic),
    UYGHUR("ug", R.string.language_uyghur),
    FILIPINO("fil", R.string.language_filipino),
    INDONESIAN("id", R.string.language_indonesian),
    THAI("th", R.string.language_thai),
    VIETNAMESE("vi", R.string.language_vietnamese),
    JAPANESE("ja", R.string.language_japanese),
    KOREAN("ko", R.string.language_korean),
    SIMPLIFIED_CHINESE("zh-CN", R.string.language_simplified_chinese),
    TRADITIONAL_CHINESE("zh-TW", R.string.language_traditional_chinese)
}

/**
 * Makes this language the process's default locale; FOLLOW_SYSTEM goes back to the system's first
 * locale. Screens created from now on read their text in it.
 */
fun AppLanguage.applyLanguage() {
    val locale = if (this == AppLanguage.FOLLOW_SYSTEM) {
        Resources.getSystem().configuration.locales[0]
    } else {
        Locale.forLanguageTag(tag)
    }
    Locale.setDefault(locale)
}
