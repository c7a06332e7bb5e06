package com.prinetec.zalithlauncher.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each ColorTheme holds one colour per named slot, and every table in this file fills all seven.
 * Literals use the Compose 0xAARRGGBB layout. Every value here starts with FF, so all colours are
 * fully opaque.
 */
val primaryLight = ColorTheme(
    default = Color(0xFFA63A17),
    mediumContrast = Color(0xFF723D57),
    highContrast = Color(0xFF426469),
    highContrastSurface = Color(0xFF006684),
    edit_default = Color(0xFF676014),
    edit_mediumContrast = Color(0xFF5E5E5F),
    edit_highContrast = Color(0xFF004814)
)

/**
 * White in all seven slots, as are onSecondaryLight, onTertiaryLight and onErrorLight. Which slot
 * is read never changes text colour on these roles in the light scheme.
 */
val onPrimaryLight = ColorTheme(
    default = Color(0xFFFFFFFF),
    mediumContrast = Color(0xFFFFFFFF),
    highContrast = Color(0xFFFFFFFF),
    highContrastSurface = Color(0xFFFFFFFF),
    edit_default = Color(0xFFFFFFFF),
    edit_mediumContrast = Color(0xFFFFFFFF),
    edit_highContrast = Color(0xFFFFFFFF)
)

val primaryContainerLight = ColorTheme(
    default = Color(0xFFFE7A52),
    mediumContrast = Color(0xFF9B607C),
    highContrast = Color(0xFFB1D5DB),
    highContrastSurface = Color(0xFF4CAFD6),
    edit_default = Color(0xFFEFE58B),
    edit_mediumContrast = Color(0xFFAEAEAE),
    edit_highContrast = Color(0xFF276E31)
)

/**
 * Unlike the other slots, mediumContrast is white here. That follows from primaryContainerLight's
 * mediumContrast being the mid-tone 9B607C rather than a pale tint.
 */
val onPrimaryContainerLight = ColorTheme(
    default = Color(0xFF2F0700),
    mediumContrast = Color(0xFFFFFFFF),
    highContrast = Color(0xFF1E4146),
    highContrastSurface = Color(0xFF001B26),
    edit_default = Color(0xFF1F1C00),
    edit_mediumContrast = Color(0xFF222324),
    edit_highContrast = Color(0xFFFFFFFF)
)

val secondaryLight = ColorTheme(
    default = Color(0xFF894F3D),
    mediumContrast = Color(0xFF725762),
    highContrast = Color(0xFF546163),
    highContrastSurface = Color(0xFF426372),
    edit_default = Color(0xFF635F41),
    edit_mediumContrast = Color(0xFF5F5E5E),
    edit_highContrast = Color(0xFF4A6548)
)

val onSecondaryLight = ColorTheme(
    default = Color(0xFFFFFFFF),
    mediumContrast = Color(0xFFFFFFFF),
    highContrast = Color(0xFFFFFFFF),
    highContrastSurface = Color(0xFFFFFFFF),
    edit_default = Color(0xFFFFFFFF),
    edit_mediumContrast = Color(0xFFFFFFFF),
    edit_highContrast = Color(0xFFFFFFFF)
)

val secondaryContainerLight = ColorTheme(
    default = Color(0xFFFFBBA7),
    mediumContrast = Color(0xFFFFDAE8),
    highContrast = Color(0xFFD8E6E9),
    highContrastSurface = Color(0xFFCAECFE),
    edit_default = Color(0xFFEAE3BE),
    edit_mediumContrast = Color(0xFFE8E6E5),
    edit_highContrast = Color(0xFFCFEFCA)
)

val onSecondaryContainerLight = ColorTheme(
    default = Color(0xFF5C2B1C),
    mediumContrast = Color(0xFF5B414D),
    highContrast = Color(0xFF3E4B4D),
    highContrastSurface = Color(0xFF2E4F5D),
    edit_default = Color(0xFF1E1C05),
    edit_mediumContrast = Color(0xFF4A4A4A),
    edit_highContrast = Color(0xFF365135)
)

val tertiaryLight = ColorTheme(
    default = Color(0xFF6E5E00),
    mediumContrast = Color(0xFF773F27),
    highContrast = Color(0xFF655975),
    highContrastSurface = Color(0xFF794C91),
    edit_default = Color(0xFF406653),
    edit_mediumContrast = Color(0xFF615D5F),
    edit_highContrast = Color(0xFF003C77)
)

val onTertiaryLight = ColorTheme(
    default = Color(0xFFFFFFFF),
    mediumContrast = Color(0xFFFFFFFF),
    highContrast = Color(0xFFFFFFFF),
    highContrastSurface = Color(0xFFFFFFFF),
    edit_default = Color(0xFFFFFFFF),
    edit_mediumContrast = Color(0xFFFFFFFF),
    edit_highContrast = Color(0xFFFFFFFF)
)

val tertiaryContainerLight = ColorTheme(
    default = Color(0xFFBAA015),
    mediumContrast = Color(0xFFA26247),
    highContrast = Color(0xFFD8C9E9),
    highContrastSurface = Color(0xFFC390DB),
    edit_default = Color(0xFFC1ECD4),
    edit_mediumContrast = Color(0xFFB2ADAF),
    edit_highContrast = Color(0xFF2960A6)
)

/**
 * mediumContrast is white here for the same reason: tertiaryContainerLight's mediumContrast is the
 * mid-tone A26247.
 */
val onTertiaryContainerLight = ColorTheme(
    default = Color(0xFF1A1500),
    mediumContrast = Color(0xFFFFFFFF),
    highContrast = Color(0xFF423751),
    highContrastSurface = Color(0xFF2B0041),
    edit_default = Color(0xFF002114),
    edit_mediumContrast = Color(0xFF252324),
    edit_highContrast = Color(0xFFFFFFFF)
)

/**
 * One value repeated in all seven slots, so reading any slot gives the same colour. The other
 * error tables in both schemes follow the same pattern.
 */
val errorLight = ColorTheme(
    default = Color(0xFFBA1A1A),
    mediumContrast = Color(0xFFBA1A1A),
    highContrast = Color(0xFFBA1A1A),
    highContrastSurface = Color(0xFFBA1A1A),
    edit_default = Color(0xFFBA1A1A),
    edit_mediumContrast = Color(0xFFBA1A1A),
    edit_highContrast = Color(0xFFBA1A1A)
)

val onErrorLight = ColorTheme(
    default = Color(0xFFFFFFFF),
    mediumContrast = Color(0xFFFFFFFF),
    highContrast = Color(0xFFFFFFFF),
    highContrastSurface = Color(0xFFFFFFFF),
    edit_default = Color(0xFFFFFFFF),
    edit_mediumContrast = Color(0xFFFFFFFF),
    edit_highContrast = Color(0xFFFFFFFF)
)

val errorContainerLight = ColorTheme(
    default = Color(0xFFFFDAD6),
    mediumContrast = Color(0xFFFFDAD6),
    highContrast = Color(0xFFFFDAD6),
    highContrastSurface = Color(0xFFFFDAD6),
    edit_default = Color(0xFFFFDAD6),
    edit_mediumContrast = Color(0xFFFFDAD6),
    edit_highContrast = Color(0xFFFFDAD6)
)

val onErrorContainerLight = ColorTheme(
    default = Color(0xFF410002),
    mediumContrast = Color(0xFF410002),
    highContrast = Color(0xFF410002),
    highContrastSurface = Color(0xFF410002),
    edit_default = Color(0xFF410002),
    edit_mediumContrast = Color(0xFF410002),
    edit_highContrast = Color(0xFF410002)
)

/**
 * Every slot is a near-white tint. Foreground colours for it come from onBackgroundLight, which
 * holds a near-black in every slot.
 */
val backgroundLight = ColorTheme(
    default = Color(0xFFFFF8F6),
    mediumContrast = Color(0xFFFFF8F8),
    highContrast = Color(0xFFFAF9F9),
    highContrastSurface = Color(0xFFF6FAFD),
    edit_default = Color(0xFFFEF9EB),
    edit_mediumContrast = Color(0xFFFCF8F8),
    edit_highContrast = Color(0xFFF7FBF2)
)

val onBackgroundLight = ColorTheme(
    default = Color(0xFF241916),
    mediumContrast = Color(0xFF1F1A1C),
    highContrast = Color(0xFF1A1C1C),
    highContrastSurface = Color(0xFF181C1F),
    edit_default = Color(0xFF1D1C14),
    edit_mediumContrast = Color(0xFF1C1B1B),
    edit_highContrast = Color(0xFF181D18)
)

/**
 * Same values as backgroundLight and surfaceBrightLight. All three are kept as separate literals.
 */
val surfaceLight = ColorTheme(
    default = Color(0xFFFFF8F6),
    mediumContrast = Color(0xFFFFF8F8),
    highContrast = Color(0xFFFAF9F9),
    highContrastSurface = Color(0xFFF6FAFD),
    edit_default = Color(0xFFFEF9EB),
    edit_mediumContrast = Color(0xFFFCF8F8),
    edit_highContrast = Color(0xFFF7FBF2)
)

val onSurfaceLight = ColorTheme(
    default = Color(0xFF241916),
    mediumContrast = Color(0xFF1F1A1C),
    highContrast = Color(0xFF1A1C1C),
    highContrastSurface = Color(0xFF181C1F),
    edit_default = Color(0xFF1D1C14),
    edit_mediumContrast = Color(0xFF1C1B1B),
    edit_highContrast = Color(0xFF181D18)
)

val surfaceVariantLight = ColorTheme(
    default = Color(0xFFFCDBD3),
    mediumContrast = Color(0xFFF1DEE4),
    highContrast = Color(0xFFDDE4E5),
    highContrastSurface = Color(0xFFDAE4EA),
    edit_default = Color(0xFFE7E3D0),
    edit_mediumContrast = Color(0xFFE0E3E3),
    edit_highContrast = Color(0xFFDCE5D7)
)

val onSurfaceVariantLight = ColorTheme(
    default = Color(0xFF58423B),
    mediumContrast = Color(0xFF504348),
    highContrast = Color(0xFF414849),
    highContrastSurface = Color(0xFF3E484E),
    edit_default = Color(0xFF49473A),
    edit_mediumContrast = Color(0xFF444748),
    edit_highContrast = Color(0xFF40493E)
)

val outlineLight = ColorTheme(
    default = Color(0xFF8B716A),
    mediumContrast = Color(0xFF827378),
    highContrast = Color(0xFF71787A),
    highContrastSurface = Color(0xFF6E797E),
    edit_default = Color(0xFF7A7768),
    edit_mediumContrast = Color(0xFF747878),
    edit_highContrast = Color(0xFF707A6D)
)

val outlineVariantLight = ColorTheme(
    default = Color(0xFFDFC0B7),
    mediumContrast = Color(0xFFD4C2C8),
    highContrast = Color(0xFFC1C8C9),
    highContrastSurface = Color(0xFFBEC8CE),
    edit_default = Color(0xFFCBC7B5),
    edit_mediumContrast = Color(0xFFC4C7C7),
    edit_highContrast = Color(0xFFC0C9BB)
)

/**
 * Opaque black in every slot, in both schemes.
 */
val scrimLight = ColorTheme(
    default = Color(0xFF000000),
    mediumContrast = Color(0xFF000000),
    highContrast = Color(0xFF000000),
    highContrastSurface = Color(0xFF000000),
    edit_default = Color(0xFF000000),
    edit_mediumContrast = Color(0xFF000000),
    edit_highContrast = Color(0xFF000000)
)

val inverseSurfaceLight = ColorTheme(
    default = Color(0xFF3B2D2A),
    mediumContrast = Color(0xFF352F31),
    highContrast = Color(0xFF2F3131),
    highContrastSurface = Color(0xFF2D3134),
    edit_default = Color(0xFF323128),
    edit_mediumContrast = Color(0xFF313030),
    edit_highContrast = Color(0xFF2D322C)
)

val inverseOnSurfaceLight = ColorTheme(
    default = Color(0xFFFFEDE8),
    mediumContrast = Color(0xFFF9EEF0),
    highContrast = Color(0xFFF1F1F0),
    highContrastSurface = Color(0xFFEEF1F4),
    edit_default = Color(0xFFF5F0E3),
    edit_mediumContrast = Color(0xFFF4F0EF),
    edit_highContrast = Color(0xFFEEF2E9)
)

/**
 * Matches primaryDark in every slot except highContrast, where this table has A9CDD3 and
 * primaryDark has CEF3F9. The values are written out, not referenced, so editing primaryDark
 * leaves this table as it is.
 */
val inversePrimaryLight = ColorTheme(
    default = Color(0xFFFFB59F),
    mediumContrast = Color(0xFFF9B2D2),
    highContrast = Color(0xFFA9CDD3),
    highContrastSurface = Color(0xFF73D2FB),
    edit_default = Color(0xFFD2C972),
    edit_mediumContrast = Color(0xFFC7C6C6),
    edit_highContrast = Color(0xFF8ED88E)
)

/**
 * Darker than surfaceLight in every slot. For default that is EBD5D0 against FFF8F6.
 */
val surfaceDimLight = ColorTheme(
    default = Color(0xFFEBD5D0),
    mediumContrast = Color(0xFFE2D7DA),
    highContrast = Color(0xFFDADADA),
    highContrastSurface = Color(0xFFD7DADE),
    edit_default = Color(0xFFDEDACC),
    edit_mediumContrast = Color(0xFFDDD9D9),
    edit_highContrast = Color(0xFFD8DBD3)
)

val surfaceBrightLight = ColorTheme(
    default = Color(0xFFFFF8F6),
    mediumContrast = Color(0xFFFFF8F8),
    highContrast = Color(0xFFFAF9F9),
    highContrastSurface = Color(0xFFF6FAFD),
    edit_default = Color(0xFFFEF9EB),
    edit_mediumContrast = Color(0xFFFCF8F8),
    edit_highContrast = Color(0xFFF7FBF2)
)

/**
 * Light container tables darken step by step from Lowest to Highest in every slot. For default the
 * sequence is FFFFFF, FFF1ED, FFE9E4, FAE3DD, F4DED8. A changed value has to sit between its
 * neighbours, or the levels stop reading as ordered.
 */
val surfaceContainerLowestLight = ColorTheme(
    default = Color(0xFFFFFFFF),
    mediumContrast = Color(0xFFFFFFFF),
    highContrast = Color(0xFFFFFFFF),
    highContrastSurface = Color(0xFFFFFFFF),
    edit_default = Color(0xFFFFFFFF),
    edit_mediumContrast = Color(0xFFFFFFFF),
    edit_highContrast = Color(0xFFFFFFFF)
)

val surfaceContainerLowLight = ColorTheme(
    default = Color(0xFFFFF1ED),
    mediumContrast = Color(0xFFFCF1F3),
    highContrast = Color(0xFFF4F3F3),
    highContrastSurface = Color(0xFFF0F4F7),
    edit_default = Color(0xFFF8F3E6),
    edit_mediumContrast = Color(0xFFF7F3F2),
    edit_highContrast = Color(0xFFF1F5EC)
)

val surfaceContainerLight = ColorTheme(
    default = Color(0xFFFFE9E4),
    mediumContrast = Color(0xFFF7EBED),
    highContrast = Color(0xFFEEEEEE),
    highContrastSurface = Color(0xFFEBEEF1),
    edit_default = Color(0xFFF2EEE0),
    edit_mediumContrast = Color(0xFFF1EDEC),
    edit_highContrast = Color(0xFFECEFE6)
)

val surfaceContainerHighLight = ColorTheme(
    default = Color(0xFFFAE3DD),
    mediumContrast = Color(0xFFF1E5E8),
    highContrast = Color(0xFFE8E8E8),
    highContrastSurface = Color(0xFFE5E9EC),
    edit_default = Color(0xFFEDE8DA),
    edit_mediumContrast = Color(0xFFEBE7E7),
    edit_highContrast = Color(0xFFE6E9E1)
)

/**
 * Same seven values as onBackgroundDark, onSurfaceDark and inverseSurfaceDark. Editing any of
 * these four alone breaks that equality.
 */
val surfaceContainerHighestLight = ColorTheme(
    default = Color(0xFFF4DED8),
    mediumContrast = Color(0xFFEBE0E2),
    highContrast = Color(0xFFE3E2E2),
    highContrastSurface = Color(0xFFDFE3E6),
    edit_default = Color(0xFFE7E2D5),
    edit_mediumContrast = Color(0xFFE5E2E1),
    edit_highContrast = Color(0xFFE0E4DB)
)

val primaryDark = ColorTheme(
    default = Color(0xFFFFB59F),
    mediumContrast = Color(0xFFF9B2D2),
    highContrast = Color(0xFFCEF3F9),
    highContrastSurface = Color(0xFF73D2FB),
    edit_default = Color(0xFFD2C972),
    edit_mediumContrast = Color(0xFFC7C6C6),
    edit_highContrast = Color(0xFF8ED88E)
)

val onPrimaryDark = ColorTheme(
    default = Color(0xFF5F1600),
    mediumContrast = Color(0xFF4F2039),
    highContrast = Color(0xFF11353A),
    highContrastSurface = Color(0xFF003546),
    edit_default = Color(0xFF353100),
    edit_mediumContrast = Color(0xFF2F3131),
    edit_highContrast = Color(0xFF00390F)
)

val primaryContainerDark = ColorTheme(
    default = Color(0xFFC4502B),
    mediumContrast = Color(0xFF915873),
    highContrast = Color(0xFFA5C9CF),
    highContrastSurface = Color(0xFF007EA2),
    edit_default = Color(0xFF4E4800),
    edit_mediumContrast = Color(0xFF9B9B9B),
    edit_highContrast = Color(0xFF005219)
)

/**
 * Most slots are light, but highContrast and edit_mediumContrast are dark (14383D, 0B0C0D). Their
 * container colours in primaryContainerDark are the pale A5C9CF and 9B9B9B.
 */
val onPrimaryContainerDark = ColorTheme(
    default = Color(0xFFFFFFFF),
    mediumContrast = Color(0xFFFFFFFF),
    highContrast = Color(0xFF14383D),
    highContrastSurface = Color(0xFFFFFFFF),
    edit_default = Color(0xFFEFE58B),
    edit_mediumContrast = Color(0xFF0B0C0D),
    edit_highContrast = Color(0xFFA6F2A5)
)

val secondaryDark = ColorTheme(
    default = Color(0xFFFFB59F),
    mediumContrast = Color(0xFFE0BDCB),
    highContrast = Color(0xFFBBC9CB),
    highContrastSurface = Color(0xFFAACBDD),
    edit_default = Color(0xFFCDC7A3),
    edit_mediumContrast = Color(0xFFC8C6C6),
    edit_highContrast = Color(0xFFB0CFAB)
)

val onSecondaryDark = ColorTheme(
    default = Color(0xFF512214),
    mediumContrast = Color(0xFF412A34),
    highContrast = Color(0xFF263335),
    highContrastSurface = Color(0xFF113442),
    edit_default = Color(0xFF343117),
    edit_mediumContrast = Color(0xFF303030),
    edit_highContrast = Color(0xFF1C361D)
)

val secondaryContainerDark = ColorTheme(
    default = Color(0xFF643122),
    mediumContrast = Color(0xFF4F3641),
    highContrast = Color(0xFF333F41),
    highContrastSurface = Color(0xFF204250),
    edit_default = Color(0xFF4B482C),
    edit_mediumContrast = Color(0xFF3D3D3D),
    edit_highContrast = Color(0xFF294329)
)

val onSecondaryContainerDark = ColorTheme(
    default = Color(0xFFFFC8B9),
    mediumContrast = Color(0xFFEBC7D5),
    highContrast = Color(0xFFC5D3D6),
    highContrastSurface = Color(0xFFB4D6E8),
    edit_default = Color(0xFFEAE3BE),
    edit_mediumContrast = Color(0xFFD3D0D0),
    edit_highContrast = Color(0xFFB9D9B5)
)

val tertiaryDark = ColorTheme(
    default = Color(0xFFF0D44C),
    mediumContrast = Color(0xFFFFB598),
    highContrast = Color(0xFFF5E9FF),
    highContrastSurface = Color(0xFFE7B3FF),
    edit_default = Color(0xFFA6D0B9),
    edit_mediumContrast = Color(0xFFCBC5C7),
    edit_highContrast = Color(0xFFA7C8FF)
)

val onTertiaryDark = ColorTheme(
    default = Color(0xFF393000),
    mediumContrast = Color(0xFF52220C),
    highContrast = Color(0xFF362C45),
    highContrastSurface = Color(0xFF471C5F),
    edit_default = Color(0xFF0F3727),
    edit_mediumContrast = Color(0xFF323031),
    edit_highContrast = Color(0xFF003061)
)

val tertiaryContainerDark = ColorTheme(
    default = Color(0xFFC4AA22),
    mediumContrast = Color(0xFF97593F),
    highContrast = Color(0xFFCCBDDD),
    highContrastSurface = Color(0xFFAF7EC7),
    edit_default = Color(0xFF284E3C),
    edit_mediumContrast = Color(0xFFA09B9D),
    edit_highContrast = Color(0xFF004688)
)

/**
 * highContrastSurface and edit_mediumContrast are near-black here. They pair with the lighter
 * container colours AF7EC7 and A09B9D.
 */
val onTertiaryContainerDark = ColorTheme(
    default = Color(0xFF272000),
    mediumContrast = Color(0xFFFFFFFF),
    highContrast = Color(0xFF392F48),
    highContrastSurface = Color(0xFF000000),
    edit_default = Color(0xFFC1ECD4),
    edit_mediumContrast = Color(0xFF0F0D0F),
    edit_highContrast = Color(0xFFD1E0FF)
)

/**
 * Same single value in every slot. Here it is FFB4AB, against BA1A1A in errorLight.
 */
val errorDark = ColorTheme(
    default = Color(0xFFFFB4AB),
    mediumContrast = Color(0xFFFFB4AB),
    highContrast = Color(0xFFFFB4AB),
    highContrastSurface = Color(0xFFFFB4AB),
    edit_default = Color(0xFFFFB4AB),
    edit_mediumContrast = Color(0xFFFFB4AB),
    edit_highContrast = Color(0xFFFFB4AB)
)

val onErrorDark = ColorTheme(
    default = Color(0xFF690005),
    mediumContrast = Color(0xFF690005),
    highContrast = Color(0xFF690005),
    highContrastSurface = Color(0xFF690005),
    edit_default = Color(0xFF690005),
    edit_mediumContrast = Color(0xFF690005),
    edit_highContrast = Color(0xFF690005)
)

val errorContainerDark = ColorTheme(
    default = Color(0xFF93000A),
    mediumContrast = Color(0xFF93000A),
    highContrast = Color(0xFF93000A),
    highContrastSurface = Color(0xFF93000A),
    edit_default = Color(0xFF93000A),
    edit_mediumContrast = Color(0xFF93000A),
    edit_highContrast = Color(0xFF93000A)
)

val onErrorContainerDark = ColorTheme(
    default = Color(0xFFFFDAD6),
    mediumContrast = Color(0xFFFFDAD6),
    highContrast = Color(0xFFFFDAD6),
    highContrastSurface = Color(0xFFFFDAD6),
    edit_default = Color(0xFFFFDAD6),
    edit_mediumContrast = Color(0xFFFFDAD6),
    edit_highContrast = Color(0xFFFFDAD6)
)

/**
 * Every slot is a near-black tint. Foreground colours for it come from onBackgroundDark, which
 * holds a pale tint in every slot.
 */
val backgroundDark = ColorTheme(
    default = Color(0xFF1C110E),
    mediumContrast = Color(0xFF171214),
    highContrast = Color(0xFF121414),
    highContrastSurface = Color(0xFF101416),
    edit_default = Color(0xFF15140C),
    edit_mediumContrast = Color(0xFF141313),
    edit_highContrast = Color(0xFF101410)
)

val onBackgroundDark = ColorTheme(
    default = Color(0xFFF4DED8),
    mediumContrast = Color(0xFFEBE0E2),
    highContrast = Color(0xFFE3E2E2),
    highContrastSurface = Color(0xFFDFE3E6),
    edit_default = Color(0xFFE7E2D5),
    edit_mediumContrast = Color(0xFFE5E2E1),
    edit_highContrast = Color(0xFFE0E4DB)
)

/**
 * Same values as backgroundDark and surfaceDimDark. All three are kept as separate literals.
 */
val surfaceDark = ColorTheme(
    default = Color(0xFF1C110E),
    mediumContrast = Color(0xFF171214),
    highContrast = Color(0xFF121414),
    highContrastSurface = Color(0xFF101416),
    edit_default = Color(0xFF15140C),
    edit_mediumContrast = Color(0xFF141313),
    edit_highContrast = Color(0xFF101410)
)

val onSurfaceDark = ColorTheme(
    default = Color(0xFFF4DED8),
    mediumContrast = Color(0xFFEBE0E2),
    highContrast = Color(0xFFE3E2E2),
    highContrastSurface = Color(0xFFDFE3E6),
    edit_default = Color(0xFFE7E2D5),
    edit_mediumContrast = Color(0xFFE5E2E1),
    edit_highContrast = Color(0xFFE0E4DB)
)

/**
 * Identical slot for slot to outlineVariantDark and onSurfaceVariantLight.
 */
val surfaceVariantDark = ColorTheme(
    default = Color(0xFF58423B),
    mediumContrast = Color(0xFF504348),
    highContrast = Color(0xFF414849),
    highContrastSurface = Color(0xFF3E484E),
    edit_default = Color(0xFF49473A),
    edit_mediumContrast = Color(0xFF444748),
    edit_highContrast = Color(0xFF40493E)
)

/**
 * Identical slot for slot to outlineVariantLight.
 */
val onSurfaceVariantDark = ColorTheme(
    default = Color(0xFFDFC0B7),
    mediumContrast = Color(0xFFD4C2C8),
    highContrast = Color(0xFFC1C8C9),
    highContrastSurface = Color(0xFFBEC8CE),
    edit_default = Color(0xFFCBC7B5),
    edit_mediumContrast = Color(0xFFC4C7C7),
    edit_highContrast = Color(0xFFC0C9BB)
)

val outlineDark = ColorTheme(
    default = Color(0xFFA68B83),
    mediumContrast = Color(0xFF9D8C92),
    highContrast = Color(0xFF8B9293),
    highContrastSurface = Color(0xFF889298),
    edit_default = Color(0xFF949181),
    edit_mediumContrast = Color(0xFF8E9192),
    edit_highContrast = Color(0xFF8A9386)
)

val outlineVariantDark = ColorTheme(
    default = Color(0xFF58423B),
    mediumContrast = Color(0xFF504348),
    highContrast = Color(0xFF414849),
    highContrastSurface = Color(0xFF3E484E),
    edit_default = Color(0xFF49473A),
    edit_mediumContrast = Color(0xFF444748),
    edit_highContrast = Color(0xFF40493E)
)

/**
 * Opaque black in every slot, matching scrimLight.
 */
val scrimDark = ColorTheme(
    default = Color(0xFF000000),
    mediumContrast = Color(0xFF000000),
    highContrast = Color(0xFF000000),
    highContrastSurface = Color(0xFF000000),
    edit_default = Color(0xFF000000),
    edit_mediumContrast = Color(0xFF000000),
    edit_highContrast = Color(0xFF000000)
)

/**
 * Identical slot for slot to onSurfaceDark. It is the light-on-dark counterpart that
 * inverseOnSurfaceDark is drawn on.
 */
val inverseSurfaceDark = ColorTheme(
    default = Color(0xFFF4DED8),
    mediumContrast = Color(0xFFEBE0E2),
    highContrast = Color(0xFFE3E2E2),
    highContrastSurface = Color(0xFFDFE3E6),
    edit_default = Color(0xFFE7E2D5),
    edit_mediumContrast = Color(0xFFE5E2E1),
    edit_highContrast = Color(0xFFE0E4DB)
)

/**
 * Identical slot for slot to inverseSurfaceLight.
 */
val inverseOnSurfaceDark = ColorTheme(
    default = Color(0xFF3B2D2A),
    mediumContrast = Color(0xFF352F31),
    highContrast = Color(0xFF2F3131),
    highContrastSurface = Color(0xFF2D3134),
    edit_default = Color(0xFF323128),
    edit_mediumContrast = Color(0xFF313030),
    edit_highContrast = Color(0xFF2D322C)
)

/**
 * Matches primaryLight in every slot except mediumContrast (854D68 here, 723D57 there) and
 * edit_highContrast (246C2F here, 004814 there). The values are literals, so a change to
 * primaryLight is not picked up here.
 */
val inversePrimaryDark = ColorTheme(
    default = Color(0xFFA63A17),
    mediumContrast = Color(0xFF854D68),
    highContrast = Color(0xFF426469),
    highContrastSurface = Color(0xFF006684),
    edit_default = Color(0xFF676014),
    edit_mediumContrast = Color(0xFF5E5E5F),
    edit_highContrast = Color(0xFF246C2F)
)

val surfaceDimDark = ColorTheme(
    default = Color(0xFF1C110E),
    mediumContrast = Color(0xFF171214),
    highContrast = Color(0xFF121414),
    highContrastSurface = Color(0xFF101416),
    edit_default = Color(0xFF15140C),
    edit_mediumContrast = Color(0xFF141313),
    edit_highContrast = Color(0xFF101410)
)

/**
 * Lighter than surfaceDark in every slot. For default that is 443632 against 1C110E.
 */
val surfaceBrightDark = ColorTheme(
    default = Color(0xFF443632),
    mediumContrast = Color(0xFF3E373A),
    highContrast = Color(0xFF38393A),
    highContrastSurface = Color(0xFF353A3C),
    edit_default = Color(0xFF3B3930),
    edit_mediumContrast = Color(0xFF3A3939),
    edit_highContrast = Color(0xFF363A34)
)

/**
 * Dark container tables run the other way, lightening from Lowest to Highest in every slot. For
 * default the sequence is 160C09, 241916, 291D19, 342723, 3F322E. A changed value has to stay
 * between its neighbours.
 */
val surfaceContainerLowestDark = ColorTheme(
    default = Color(0xFF160C09),
    mediumContrast = Color(0xFF120D0F),
    highContrast = Color(0xFF0D0E0F),
    highContrastSurface = Color(0xFF0A0F11),
    edit_default = Color(0xFF0F0E07),
    edit_mediumContrast = Color(0xFF0E0E0E),
    edit_highContrast = Color(0xFF0B0F0B)
)

/**
 * Same seven values as onBackgroundLight and onSurfaceLight. Each copy is its own literal, so a
 * change to one has to be repeated in the others to keep them equal.
 */
val surfaceContainerLowDark = ColorTheme(
    default = Color(0xFF241916),
    mediumContrast = Color(0xFF1F1A1C),
    highContrast = Color(0xFF1A1C1C),
    highContrastSurface = Color(0xFF181C1F),
    edit_default = Color(0xFF1D1C14),
    edit_mediumContrast = Color(0xFF1C1B1B),
    edit_highContrast = Color(0xFF181D18)
)

val surfaceContainerDark = ColorTheme(
    default = Color(0xFF291D19),
    mediumContrast = Color(0xFF241E20),
    highContrast = Color(0xFF1E2020),
    highContrastSurface = Color(0xFF1C2023),
    edit_default = Color(0xFF212017),
    edit_mediumContrast = Color(0xFF201F1F),
    edit_highContrast = Color(0xFF1C211B)
)

val surfaceContainerHighDark = ColorTheme(
    default = Color(0xFF342723),
    mediumContrast = Color(0xFF2E282A),
    highContrast = Color(0xFF292A2A),
    highContrastSurface = Color(0xFF262B2D),
    edit_default = Color(0xFF2C2A21),
    edit_mediumContrast = Color(0xFF2A2A2A),
    edit_highContrast = Color(0xFF272B26)
)

val surfaceContainerHighestDark = ColorTheme(
    default = Color(0xFF3F322E),
    mediumContrast = Color(0xFF393335),
    highContrast = Color(0xFF333535),
    highContrastSurface = Color(0xFF313538),
    edit_default = Color(0xFF37352C),
    edit_mediumContrast = Color(0xFF353434),
    edit_highContrast = Color(0xFF323630)
)
