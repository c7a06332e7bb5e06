/*
 * Declares one immutable ColorTheme per colour role and mode, as public top-level vals built with
 * Compose's Color(Long) from fully opaque ARGB literals (every value starts with the FF alpha
 * byte). Each table fills the same seven named slots, embermire through verdantDawn, so one slot
 * read across all tables gives that palette's complete light or dark set. A role prefixed with
 * "on" holds the content colours for the same-named role, and each role has a Light and a Dark
 * table. No table refers to another, so declaration order carries no meaning. Tables that are
 * equal stay equal only because their literals are repeated.
 */
package com.prinetec.zalithlauncher.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The same seven names are passed in the same order to every table in the file. A value for one
 * palette is always read from the slot of the same name. In every slot, white from onPrimaryLight
 * sits on these fairly dark tones.
 */
val primaryLight = ColorTheme(
    embermire = Color(0xFFA63A17),
    velvetRose = Color(0xFF723D57),
    mistwave = Color(0xFF426469),
    glacier = Color(0xFF006684),
    verdantfield = Color(0xFF676014),
    urbanAsh = Color(0xFF5E5E5F),
    verdantDawn = Color(0xFF004814)
)

/**
 * onSecondaryLight, onTertiaryLight and onErrorLight are also white in every slot. Each is a
 * separate literal table, so changing one slot's content colour means editing each table that
 * should follow it.
 */
val onPrimaryLight = ColorTheme(
    embermire = Color(0xFFFFFFFF),
    velvetRose = Color(0xFFFFFFFF),
    mistwave = Color(0xFFFFFFFF),
    glacier = Color(0xFFFFFFFF),
    verdantfield = Color(0xFFFFFFFF),
    urbanAsh = Color(0xFFFFFFFF),
    verdantDawn = Color(0xFFFFFFFF)
)

/**
 * verdantDawn 276E31 is a darker entry, like velvetRose, and onPrimaryContainerLight gives
 * verdantDawn white as well. The other five slots are lighter and pair with dark content, for
 * example 2F0700 on FE7A52 for embermire.
 */
val primaryContainerLight = ColorTheme(
    embermire = Color(0xFFFE7A52),
    velvetRose = Color(0xFF9B607C),
    mistwave = Color(0xFFB1D5DB),
    glacier = Color(0xFF4CAFD6),
    verdantfield = Color(0xFFEFE58B),
    urbanAsh = Color(0xFFAEAEAE),
    verdantDawn = Color(0xFF276E31)
)

/**
 * Unlike the other slots, velvetRose is white here. That follows from primaryContainerLight's
 * velvetRose being the mid-tone 9B607C rather than a pale tint.
 */
val onPrimaryContainerLight = ColorTheme(
    embermire = Color(0xFF2F0700),
    velvetRose = Color(0xFFFFFFFF),
    mistwave = Color(0xFF1E4146),
    glacier = Color(0xFF001B26),
    verdantfield = Color(0xFF1F1C00),
    urbanAsh = Color(0xFF222324),
    verdantDawn = Color(0xFFFFFFFF)
)

/**
 * Dark enough in every slot to carry the white of onSecondaryLight. For embermire that is FFFFFF
 * on 894F3D.
 */
val secondaryLight = ColorTheme(
    embermire = Color(0xFF894F3D),
    velvetRose = Color(0xFF725762),
    mistwave = Color(0xFF546163),
    glacier = Color(0xFF426372),
    verdantfield = Color(0xFF635F41),
    urbanAsh = Color(0xFF5F5E5E),
    verdantDawn = Color(0xFF4A6548)
)

/**
 * Same values as onPrimaryLight, but written as its own literals, so the two can diverge.
 */
val onSecondaryLight = ColorTheme(
    embermire = Color(0xFFFFFFFF),
    velvetRose = Color(0xFFFFFFFF),
    mistwave = Color(0xFFFFFFFF),
    glacier = Color(0xFFFFFFFF),
    verdantfield = Color(0xFFFFFFFF),
    urbanAsh = Color(0xFFFFFFFF),
    verdantDawn = Color(0xFFFFFFFF)
)

/**
 * Unlike primaryContainerLight, every slot here is pale (embermire FFBBA7, velvetRose FFDAE8). As
 * a result, onSecondaryContainerLight has no white entry and uses dark tones throughout.
 */
val secondaryContainerLight = ColorTheme(
    embermire = Color(0xFFFFBBA7),
    velvetRose = Color(0xFFFFDAE8),
    mistwave = Color(0xFFD8E6E9),
    glacier = Color(0xFFCAECFE),
    verdantfield = Color(0xFFEAE3BE),
    urbanAsh = Color(0xFFE8E6E5),
    verdantDawn = Color(0xFFCFEFCA)
)

/**
 * verdantfield 1E1C05 is much darker than the other slots' content colours, such as 5C2B1C for
 * embermire. Its container value EAE3BE is also onSecondaryContainerDark's verdantfield, so the
 * same literal serves as a light container and as dark-mode content.
 */
val onSecondaryContainerLight = ColorTheme(
    embermire = Color(0xFF5C2B1C),
    velvetRose = Color(0xFF5B414D),
    mistwave = Color(0xFF3E4B4D),
    glacier = Color(0xFF2E4F5D),
    verdantfield = Color(0xFF1E1C05),
    urbanAsh = Color(0xFF4A4A4A),
    verdantDawn = Color(0xFF365135)
)

val tertiaryLight = ColorTheme(
    embermire = Color(0xFF6E5E00),
    velvetRose = Color(0xFF773F27),
    mistwave = Color(0xFF655975),
    glacier = Color(0xFF794C91),
    verdantfield = Color(0xFF406653),
    urbanAsh = Color(0xFF615D5F),
    verdantDawn = Color(0xFF003C77)
)

/**
 * This is the third all-white content table for the light accent roles. Its partner tertiaryLight
 * is dark in every slot, for example 6E5E00 for embermire.
 */
val onTertiaryLight = ColorTheme(
    embermire = Color(0xFFFFFFFF),
    velvetRose = Color(0xFFFFFFFF),
    mistwave = Color(0xFFFFFFFF),
    glacier = Color(0xFFFFFFFF),
    verdantfield = Color(0xFFFFFFFF),
    urbanAsh = Color(0xFFFFFFFF),
    verdantDawn = Color(0xFFFFFFFF)
)

/**
 * velvetRose A26247 and verdantDawn 2960A6 are the two darker entries, and both get white in
 * onTertiaryContainerLight. The rest are lighter and pair with dark content, for example 423751 on
 * D8C9E9 for mistwave.
 */
val tertiaryContainerLight = ColorTheme(
    embermire = Color(0xFFBAA015),
    velvetRose = Color(0xFFA26247),
    mistwave = Color(0xFFD8C9E9),
    glacier = Color(0xFFC390DB),
    verdantfield = Color(0xFFC1ECD4),
    urbanAsh = Color(0xFFB2ADAF),
    verdantDawn = Color(0xFF2960A6)
)

/**
 * velvetRose is white here for the same reason: tertiaryContainerLight's velvetRose is the
 * mid-tone A26247.
 */
val onTertiaryContainerLight = ColorTheme(
    embermire = Color(0xFF1A1500),
    velvetRose = Color(0xFFFFFFFF),
    mistwave = Color(0xFF423751),
    glacier = Color(0xFF2B0041),
    verdantfield = Color(0xFF002114),
    urbanAsh = Color(0xFF252324),
    verdantDawn = Color(0xFFFFFFFF)
)

/**
 * The error roles do not vary by palette. All seven slots hold BA1A1A, and every light and dark
 * error table likewise repeats one value in all seven slots. Choosing a different slot therefore
 * never changes the error colours.
 */
val errorLight = ColorTheme(
    embermire = Color(0xFFBA1A1A),
    velvetRose = Color(0xFFBA1A1A),
    mistwave = Color(0xFFBA1A1A),
    glacier = Color(0xFFBA1A1A),
    verdantfield = Color(0xFFBA1A1A),
    urbanAsh = Color(0xFFBA1A1A),
    verdantDawn = Color(0xFFBA1A1A)
)

val onErrorLight = ColorTheme(
    embermire = Color(0xFFFFFFFF),
    velvetRose = Color(0xFFFFFFFF),
    mistwave = Color(0xFFFFFFFF),
    glacier = Color(0xFFFFFFFF),
    verdantfield = Color(0xFFFFFFFF),
    urbanAsh = Color(0xFFFFFFFF),
    verdantDawn = Color(0xFFFFFFFF)
)

/**
 * FFDAD6 is also the single value of onErrorContainerDark, where it is used as content instead of
 * as a container.
 */
val errorContainerLight = ColorTheme(
    embermire = Color(0xFFFFDAD6),
    velvetRose = Color(0xFFFFDAD6),
    mistwave = Color(0xFFFFDAD6),
    glacier = Color(0xFFFFDAD6),
    verdantfield = Color(0xFFFFDAD6),
    urbanAsh = Color(0xFFFFDAD6),
    verdantDawn = Color(0xFFFFDAD6)
)

/**
 * Dark 410002 on the pale FFDAD6 of errorContainerLight, the same in every slot.
 */
val onErrorContainerLight = ColorTheme(
    embermire = Color(0xFF410002),
    velvetRose = Color(0xFF410002),
    mistwave = Color(0xFF410002),
    glacier = Color(0xFF410002),
    verdantfield = Color(0xFF410002),
    urbanAsh = Color(0xFF410002),
    verdantDawn = Color(0xFF410002)
)

/**
 * backgroundLight, surfaceLight and surfaceBrightLight hold identical values slot for slot. They
 * are separate literals, so all three must be edited together to stay equal.
 */
val backgroundLight = ColorTheme(
    embermire = Color(0xFFFFF8F6),
    velvetRose = Color(0xFFFFF8F8),
    mistwave = Color(0xFFFAF9F9),
    glacier = Color(0xFFF6FAFD),
    verdantfield = Color(0xFFFEF9EB),
    urbanAsh = Color(0xFFFCF8F8),
    verdantDawn = Color(0xFFF7FBF2)
)

/**
 * Same values as onSurfaceLight and as surfaceContainerLowDark. A dark-mode container repeats this
 * light-mode text colour, but as separate literals, so an edit here carries over to neither.
 */
val onBackgroundLight = ColorTheme(
    embermire = Color(0xFF241916),
    velvetRose = Color(0xFF1F1A1C),
    mistwave = Color(0xFF1A1C1C),
    glacier = Color(0xFF181C1F),
    verdantfield = Color(0xFF1D1C14),
    urbanAsh = Color(0xFF1C1B1B),
    verdantDawn = Color(0xFF181D18)
)

val surfaceLight = ColorTheme(
    embermire = Color(0xFFFFF8F6),
    velvetRose = Color(0xFFFFF8F8),
    mistwave = Color(0xFFFAF9F9),
    glacier = Color(0xFFF6FAFD),
    verdantfield = Color(0xFFFEF9EB),
    urbanAsh = Color(0xFFFCF8F8),
    verdantDawn = Color(0xFFF7FBF2)
)

val onSurfaceLight = ColorTheme(
    embermire = Color(0xFF241916),
    velvetRose = Color(0xFF1F1A1C),
    mistwave = Color(0xFF1A1C1C),
    glacier = Color(0xFF181C1F),
    verdantfield = Color(0xFF1D1C14),
    urbanAsh = Color(0xFF1C1B1B),
    verdantDawn = Color(0xFF181D18)
)

/**
 * Darker than surfaceLight in every slot, for example FCDBD3 against FFF8F6 for embermire. Each
 * slot keeps a faint tint of its palette.
 */
val surfaceVariantLight = ColorTheme(
    embermire = Color(0xFFFCDBD3),
    velvetRose = Color(0xFFF1DEE4),
    mistwave = Color(0xFFDDE4E5),
    glacier = Color(0xFFDAE4EA),
    verdantfield = Color(0xFFE7E3D0),
    urbanAsh = Color(0xFFE0E3E3),
    verdantDawn = Color(0xFFDCE5D7)
)

/**
 * These exact values appear twice more in the dark set, as surfaceVariantDark and
 * outlineVariantDark.
 */
val onSurfaceVariantLight = ColorTheme(
    embermire = Color(0xFF58423B),
    velvetRose = Color(0xFF504348),
    mistwave = Color(0xFF414849),
    glacier = Color(0xFF3E484E),
    verdantfield = Color(0xFF49473A),
    urbanAsh = Color(0xFF444748),
    verdantDawn = Color(0xFF40493E)
)

/**
 * In every slot this value lies between onSurfaceVariantLight and outlineVariantLight in
 * lightness. For embermire the three run 58423B, 8B716A, DFC0B7.
 */
val outlineLight = ColorTheme(
    embermire = Color(0xFF8B716A),
    velvetRose = Color(0xFF827378),
    mistwave = Color(0xFF71787A),
    glacier = Color(0xFF6E797E),
    verdantfield = Color(0xFF7A7768),
    urbanAsh = Color(0xFF747878),
    verdantDawn = Color(0xFF707A6D)
)

/**
 * Same values as onSurfaceVariantDark.
 */
val outlineVariantLight = ColorTheme(
    embermire = Color(0xFFDFC0B7),
    velvetRose = Color(0xFFD4C2C8),
    mistwave = Color(0xFFC1C8C9),
    glacier = Color(0xFFBEC8CE),
    verdantfield = Color(0xFFCBC7B5),
    urbanAsh = Color(0xFFC4C7C7),
    verdantDawn = Color(0xFFC0C9BB)
)

/**
 * Black in all slots, and scrimDark repeats it. The alpha byte is FF, so any translucency does not
 * come from this table.
 */
val scrimLight = ColorTheme(
    embermire = Color(0xFF000000),
    velvetRose = Color(0xFF000000),
    mistwave = Color(0xFF000000),
    glacier = Color(0xFF000000),
    verdantfield = Color(0xFF000000),
    urbanAsh = Color(0xFF000000),
    verdantDawn = Color(0xFF000000)
)

/**
 * Same values as inverseOnSurfaceDark, so the dark inverse surface of light mode is reused as
 * dark-mode inverse text.
 */
val inverseSurfaceLight = ColorTheme(
    embermire = Color(0xFF3B2D2A),
    velvetRose = Color(0xFF352F31),
    mistwave = Color(0xFF2F3131),
    glacier = Color(0xFF2D3134),
    verdantfield = Color(0xFF323128),
    urbanAsh = Color(0xFF313030),
    verdantDawn = Color(0xFF2D322C)
)

/**
 * The light content colour for inverseSurfaceLight, for example FFEDE8 on 3B2D2A for embermire.
 */
val inverseOnSurfaceLight = ColorTheme(
    embermire = Color(0xFFFFEDE8),
    velvetRose = Color(0xFFF9EEF0),
    mistwave = Color(0xFFF1F1F0),
    glacier = Color(0xFFEEF1F4),
    verdantfield = Color(0xFFF5F0E3),
    urbanAsh = Color(0xFFF4F0EF),
    verdantDawn = Color(0xFFEEF2E9)
)

/**
 * Matches primaryDark in every slot except mistwave, where this table has A9CDD3 and
 * primaryDark has CEF3F9. The values are written out, not referenced, so editing primaryDark
 * leaves this table as it is.
 */
val inversePrimaryLight = ColorTheme(
    embermire = Color(0xFFFFB59F),
    velvetRose = Color(0xFFF9B2D2),
    mistwave = Color(0xFFA9CDD3),
    glacier = Color(0xFF73D2FB),
    verdantfield = Color(0xFFD2C972),
    urbanAsh = Color(0xFFC7C6C6),
    verdantDawn = Color(0xFF8ED88E)
)

/**
 * Darker than surfaceLight in every slot. For embermire that is EBD5D0 against FFF8F6.
 */
val surfaceDimLight = ColorTheme(
    embermire = Color(0xFFEBD5D0),
    velvetRose = Color(0xFFE2D7DA),
    mistwave = Color(0xFFDADADA),
    glacier = Color(0xFFD7DADE),
    verdantfield = Color(0xFFDEDACC),
    urbanAsh = Color(0xFFDDD9D9),
    verdantDawn = Color(0xFFD8DBD3)
)

/**
 * Equal to surfaceLight. In every slot it falls between surfaceContainerLowestLight and
 * surfaceContainerLowLight, for example FFF8F6 between FFFFFF and FFF1ED for embermire.
 */
val surfaceBrightLight = ColorTheme(
    embermire = Color(0xFFFFF8F6),
    velvetRose = Color(0xFFFFF8F8),
    mistwave = Color(0xFFFAF9F9),
    glacier = Color(0xFFF6FAFD),
    verdantfield = Color(0xFFFEF9EB),
    urbanAsh = Color(0xFFFCF8F8),
    verdantDawn = Color(0xFFF7FBF2)
)

/**
 * Light container tables darken step by step from Lowest to Highest in every slot. For embermire the
 * sequence is FFFFFF, FFF1ED, FFE9E4, FAE3DD, F4DED8. A changed value has to sit between its
 * neighbours, or the levels stop reading as ordered.
 */
val surfaceContainerLowestLight = ColorTheme(
    embermire = Color(0xFFFFFFFF),
    velvetRose = Color(0xFFFFFFFF),
    mistwave = Color(0xFFFFFFFF),
    glacier = Color(0xFFFFFFFF),
    verdantfield = Color(0xFFFFFFFF),
    urbanAsh = Color(0xFFFFFFFF),
    verdantDawn = Color(0xFFFFFFFF)
)

val surfaceContainerLowLight = ColorTheme(
    embermire = Color(0xFFFFF1ED),
    velvetRose = Color(0xFFFCF1F3),
    mistwave = Color(0xFFF4F3F3),
    glacier = Color(0xFFF0F4F7),
    verdantfield = Color(0xFFF8F3E6),
    urbanAsh = Color(0xFFF7F3F2),
    verdantDawn = Color(0xFFF1F5EC)
)

val surfaceContainerLight = ColorTheme(
    embermire = Color(0xFFFFE9E4),
    velvetRose = Color(0xFFF7EBED),
    mistwave = Color(0xFFEEEEEE),
    glacier = Color(0xFFEBEEF1),
    verdantfield = Color(0xFFF2EEE0),
    urbanAsh = Color(0xFFF1EDEC),
    verdantDawn = Color(0xFFECEFE6)
)

val surfaceContainerHighLight = ColorTheme(
    embermire = Color(0xFFFAE3DD),
    velvetRose = Color(0xFFF1E5E8),
    mistwave = Color(0xFFE8E8E8),
    glacier = Color(0xFFE5E9EC),
    verdantfield = Color(0xFFEDE8DA),
    urbanAsh = Color(0xFFEBE7E7),
    verdantDawn = Color(0xFFE6E9E1)
)

/**
 * In every slot this is still lighter than surfaceDimLight (F4DED8 against EBD5D0 for embermire),
 * so Dim stays the darkest light surface table. The same values appear as onBackgroundDark,
 * onSurfaceDark and inverseSurfaceDark.
 */
val surfaceContainerHighestLight = ColorTheme(
    embermire = Color(0xFFF4DED8),
    velvetRose = Color(0xFFEBE0E2),
    mistwave = Color(0xFFE3E2E2),
    glacier = Color(0xFFDFE3E6),
    verdantfield = Color(0xFFE7E2D5),
    urbanAsh = Color(0xFFE5E2E1),
    verdantDawn = Color(0xFFE0E4DB)
)

/**
 * Every slot is light here, the reverse of primaryLight, and onPrimaryDark supplies the dark
 * content. embermire FFB59F is also secondaryDark's embermire, so the two roles share that colour
 * in this slot.
 */
val primaryDark = ColorTheme(
    embermire = Color(0xFFFFB59F),
    velvetRose = Color(0xFFF9B2D2),
    mistwave = Color(0xFFCEF3F9),
    glacier = Color(0xFF73D2FB),
    verdantfield = Color(0xFFD2C972),
    urbanAsh = Color(0xFFC7C6C6),
    verdantDawn = Color(0xFF8ED88E)
)

/**
 * Dark in every slot, in contrast to the all-white onPrimaryLight. For embermire that is 5F1600 on
 * FFB59F.
 */
val onPrimaryDark = ColorTheme(
    embermire = Color(0xFF5F1600),
    velvetRose = Color(0xFF4F2039),
    mistwave = Color(0xFF11353A),
    glacier = Color(0xFF003546),
    verdantfield = Color(0xFF353100),
    urbanAsh = Color(0xFF2F3131),
    verdantDawn = Color(0xFF00390F)
)

/**
 * The slots mix tones. embermire C4502B, velvetRose 915873 and glacier 007EA2 take white from
 * onPrimaryContainerDark. verdantfield 4E4800 and verdantDawn 005219 take the pale EFE58B and
 * A6F2A5. EFE58B is also primaryContainerLight's verdantfield.
 */
val primaryContainerDark = ColorTheme(
    embermire = Color(0xFFC4502B),
    velvetRose = Color(0xFF915873),
    mistwave = Color(0xFFA5C9CF),
    glacier = Color(0xFF007EA2),
    verdantfield = Color(0xFF4E4800),
    urbanAsh = Color(0xFF9B9B9B),
    verdantDawn = Color(0xFF005219)
)

/**
 * Most slots are light, but mistwave and urbanAsh are dark (14383D, 0B0C0D). Their
 * container colours in primaryContainerDark are the pale A5C9CF and 9B9B9B.
 */
val onPrimaryContainerDark = ColorTheme(
    embermire = Color(0xFFFFFFFF),
    velvetRose = Color(0xFFFFFFFF),
    mistwave = Color(0xFF14383D),
    glacier = Color(0xFFFFFFFF),
    verdantfield = Color(0xFFEFE58B),
    urbanAsh = Color(0xFF0B0C0D),
    verdantDawn = Color(0xFFA6F2A5)
)

/**
 * Light in every slot, like primaryDark. onSecondaryDark holds the dark partners, for example
 * 412A34 on E0BDCB for velvetRose.
 */
val secondaryDark = ColorTheme(
    embermire = Color(0xFFFFB59F),
    velvetRose = Color(0xFFE0BDCB),
    mistwave = Color(0xFFBBC9CB),
    glacier = Color(0xFFAACBDD),
    verdantfield = Color(0xFFCDC7A3),
    urbanAsh = Color(0xFFC8C6C6),
    verdantDawn = Color(0xFFB0CFAB)
)

val onSecondaryDark = ColorTheme(
    embermire = Color(0xFF512214),
    velvetRose = Color(0xFF412A34),
    mistwave = Color(0xFF263335),
    glacier = Color(0xFF113442),
    verdantfield = Color(0xFF343117),
    urbanAsh = Color(0xFF303030),
    verdantDawn = Color(0xFF1C361D)
)

/**
 * Dark in every slot, so onSecondaryContainerDark is light throughout. No content entry for this
 * container is white or near-black, unlike the primary and tertiary dark containers.
 */
val secondaryContainerDark = ColorTheme(
    embermire = Color(0xFF643122),
    velvetRose = Color(0xFF4F3641),
    mistwave = Color(0xFF333F41),
    glacier = Color(0xFF204250),
    verdantfield = Color(0xFF4B482C),
    urbanAsh = Color(0xFF3D3D3D),
    verdantDawn = Color(0xFF294329)
)

/**
 * Each value is lighter than its partner in secondaryContainerDark, for example FFC8B9 on 643122
 * for embermire.
 */
val onSecondaryContainerDark = ColorTheme(
    embermire = Color(0xFFFFC8B9),
    velvetRose = Color(0xFFEBC7D5),
    mistwave = Color(0xFFC5D3D6),
    glacier = Color(0xFFB4D6E8),
    verdantfield = Color(0xFFEAE3BE),
    urbanAsh = Color(0xFFD3D0D0),
    verdantDawn = Color(0xFFB9D9B5)
)

/**
 * Light in every slot. onTertiaryDark holds the dark partners, for example 362C45 on F5E9FF for
 * mistwave.
 */
val tertiaryDark = ColorTheme(
    embermire = Color(0xFFF0D44C),
    velvetRose = Color(0xFFFFB598),
    mistwave = Color(0xFFF5E9FF),
    glacier = Color(0xFFE7B3FF),
    verdantfield = Color(0xFFA6D0B9),
    urbanAsh = Color(0xFFCBC5C7),
    verdantDawn = Color(0xFFA7C8FF)
)

val onTertiaryDark = ColorTheme(
    embermire = Color(0xFF393000),
    velvetRose = Color(0xFF52220C),
    mistwave = Color(0xFF362C45),
    glacier = Color(0xFF471C5F),
    verdantfield = Color(0xFF0F3727),
    urbanAsh = Color(0xFF323031),
    verdantDawn = Color(0xFF003061)
)

/**
 * The slots vary widely in lightness. verdantfield 284E3C and verdantDawn 004688 are dark and pair
 * with the pale C1ECD4 and D1E0FF. embermire C4AA22 pairs with the dark 272000, and velvetRose
 * 97593F pairs with white.
 */
val tertiaryContainerDark = ColorTheme(
    embermire = Color(0xFFC4AA22),
    velvetRose = Color(0xFF97593F),
    mistwave = Color(0xFFCCBDDD),
    glacier = Color(0xFFAF7EC7),
    verdantfield = Color(0xFF284E3C),
    urbanAsh = Color(0xFFA09B9D),
    verdantDawn = Color(0xFF004688)
)

/**
 * glacier and urbanAsh are near-black here. They pair with the lighter
 * container colours AF7EC7 and A09B9D.
 */
val onTertiaryContainerDark = ColorTheme(
    embermire = Color(0xFF272000),
    velvetRose = Color(0xFFFFFFFF),
    mistwave = Color(0xFF392F48),
    glacier = Color(0xFF000000),
    verdantfield = Color(0xFFC1ECD4),
    urbanAsh = Color(0xFF0F0D0F),
    verdantDawn = Color(0xFFD1E0FF)
)

/**
 * FFB4AB in every slot. The dark error set reverses the light one: the container 93000A is dark,
 * and its content FFDAD6 is light.
 */
val errorDark = ColorTheme(
    embermire = Color(0xFFFFB4AB),
    velvetRose = Color(0xFFFFB4AB),
    mistwave = Color(0xFFFFB4AB),
    glacier = Color(0xFFFFB4AB),
    verdantfield = Color(0xFFFFB4AB),
    urbanAsh = Color(0xFFFFB4AB),
    verdantDawn = Color(0xFFFFB4AB)
)

val onErrorDark = ColorTheme(
    embermire = Color(0xFF690005),
    velvetRose = Color(0xFF690005),
    mistwave = Color(0xFF690005),
    glacier = Color(0xFF690005),
    verdantfield = Color(0xFF690005),
    urbanAsh = Color(0xFF690005),
    verdantDawn = Color(0xFF690005)
)

val errorContainerDark = ColorTheme(
    embermire = Color(0xFF93000A),
    velvetRose = Color(0xFF93000A),
    mistwave = Color(0xFF93000A),
    glacier = Color(0xFF93000A),
    verdantfield = Color(0xFF93000A),
    urbanAsh = Color(0xFF93000A),
    verdantDawn = Color(0xFF93000A)
)

/**
 * Its single value FFDAD6 is the value of errorContainerLight, used here as content colour.
 */
val onErrorContainerDark = ColorTheme(
    embermire = Color(0xFFFFDAD6),
    velvetRose = Color(0xFFFFDAD6),
    mistwave = Color(0xFFFFDAD6),
    glacier = Color(0xFFFFDAD6),
    verdantfield = Color(0xFFFFDAD6),
    urbanAsh = Color(0xFFFFDAD6),
    verdantDawn = Color(0xFFFFDAD6)
)

/**
 * backgroundDark, surfaceDark and surfaceDimDark are identical literals, so keep them in step when
 * editing any one.
 */
val backgroundDark = ColorTheme(
    embermire = Color(0xFF1C110E),
    velvetRose = Color(0xFF171214),
    mistwave = Color(0xFF121414),
    glacier = Color(0xFF101416),
    verdantfield = Color(0xFF15140C),
    urbanAsh = Color(0xFF141313),
    verdantDawn = Color(0xFF101410)
)

/**
 * Same values as onSurfaceDark, inverseSurfaceDark and surfaceContainerHighestLight.
 */
val onBackgroundDark = ColorTheme(
    embermire = Color(0xFFF4DED8),
    velvetRose = Color(0xFFEBE0E2),
    mistwave = Color(0xFFE3E2E2),
    glacier = Color(0xFFDFE3E6),
    verdantfield = Color(0xFFE7E2D5),
    urbanAsh = Color(0xFFE5E2E1),
    verdantDawn = Color(0xFFE0E4DB)
)

val surfaceDark = ColorTheme(
    embermire = Color(0xFF1C110E),
    velvetRose = Color(0xFF171214),
    mistwave = Color(0xFF121414),
    glacier = Color(0xFF101416),
    verdantfield = Color(0xFF15140C),
    urbanAsh = Color(0xFF141313),
    verdantDawn = Color(0xFF101410)
)

val onSurfaceDark = ColorTheme(
    embermire = Color(0xFFF4DED8),
    velvetRose = Color(0xFFEBE0E2),
    mistwave = Color(0xFFE3E2E2),
    glacier = Color(0xFFDFE3E6),
    verdantfield = Color(0xFFE7E2D5),
    urbanAsh = Color(0xFFE5E2E1),
    verdantDawn = Color(0xFFE0E4DB)
)

/**
 * Same values as outlineVariantDark and onSurfaceVariantLight.
 */
val surfaceVariantDark = ColorTheme(
    embermire = Color(0xFF58423B),
    velvetRose = Color(0xFF504348),
    mistwave = Color(0xFF414849),
    glacier = Color(0xFF3E484E),
    verdantfield = Color(0xFF49473A),
    urbanAsh = Color(0xFF444748),
    verdantDawn = Color(0xFF40493E)
)

/**
 * Same values as outlineVariantLight, so light mode's variant outline becomes dark mode's variant
 * content.
 */
val onSurfaceVariantDark = ColorTheme(
    embermire = Color(0xFFDFC0B7),
    velvetRose = Color(0xFFD4C2C8),
    mistwave = Color(0xFFC1C8C9),
    glacier = Color(0xFFBEC8CE),
    verdantfield = Color(0xFFCBC7B5),
    urbanAsh = Color(0xFFC4C7C7),
    verdantDawn = Color(0xFFC0C9BB)
)

/**
 * In every slot this lies between outlineVariantDark and onSurfaceVariantDark. For embermire the
 * three run 58423B, A68B83, DFC0B7, the reverse of the light-mode outline ordering.
 */
val outlineDark = ColorTheme(
    embermire = Color(0xFFA68B83),
    velvetRose = Color(0xFF9D8C92),
    mistwave = Color(0xFF8B9293),
    glacier = Color(0xFF889298),
    verdantfield = Color(0xFF949181),
    urbanAsh = Color(0xFF8E9192),
    verdantDawn = Color(0xFF8A9386)
)

/**
 * Identical to surfaceVariantDark in every slot.
 */
val outlineVariantDark = ColorTheme(
    embermire = Color(0xFF58423B),
    velvetRose = Color(0xFF504348),
    mistwave = Color(0xFF414849),
    glacier = Color(0xFF3E484E),
    verdantfield = Color(0xFF49473A),
    urbanAsh = Color(0xFF444748),
    verdantDawn = Color(0xFF40493E)
)

/**
 * Same all-black table as scrimLight.
 */
val scrimDark = ColorTheme(
    embermire = Color(0xFF000000),
    velvetRose = Color(0xFF000000),
    mistwave = Color(0xFF000000),
    glacier = Color(0xFF000000),
    verdantfield = Color(0xFF000000),
    urbanAsh = Color(0xFF000000),
    verdantDawn = Color(0xFF000000)
)

/**
 * The light inverse surface for dark mode, equal to onSurfaceDark, for example F4DED8 for
 * embermire.
 */
val inverseSurfaceDark = ColorTheme(
    embermire = Color(0xFFF4DED8),
    velvetRose = Color(0xFFEBE0E2),
    mistwave = Color(0xFFE3E2E2),
    glacier = Color(0xFFDFE3E6),
    verdantfield = Color(0xFFE7E2D5),
    urbanAsh = Color(0xFFE5E2E1),
    verdantDawn = Color(0xFFE0E4DB)
)

/**
 * Equal to inverseSurfaceLight, so the inverse pair swaps between modes by repeating literals.
 */
val inverseOnSurfaceDark = ColorTheme(
    embermire = Color(0xFF3B2D2A),
    velvetRose = Color(0xFF352F31),
    mistwave = Color(0xFF2F3131),
    glacier = Color(0xFF2D3134),
    verdantfield = Color(0xFF323128),
    urbanAsh = Color(0xFF313030),
    verdantDawn = Color(0xFF2D322C)
)

/**
 * Matches primaryLight in every slot except velvetRose (854D68 here, 723D57 there) and
 * verdantDawn (246C2F here, 004814 there). The values are literals, so a change to
 * primaryLight is not picked up here.
 */
val inversePrimaryDark = ColorTheme(
    embermire = Color(0xFFA63A17),
    velvetRose = Color(0xFF854D68),
    mistwave = Color(0xFF426469),
    glacier = Color(0xFF006684),
    verdantfield = Color(0xFF676014),
    urbanAsh = Color(0xFF5E5E5F),
    verdantDawn = Color(0xFF246C2F)
)

/**
 * Equal to surfaceDark. In every slot it sits between surfaceContainerLowestDark and
 * surfaceContainerLowDark, for example 1C110E between 160C09 and 241916 for embermire.
 */
val surfaceDimDark = ColorTheme(
    embermire = Color(0xFF1C110E),
    velvetRose = Color(0xFF171214),
    mistwave = Color(0xFF121414),
    glacier = Color(0xFF101416),
    verdantfield = Color(0xFF15140C),
    urbanAsh = Color(0xFF141313),
    verdantDawn = Color(0xFF101410)
)

/**
 * Lighter than surfaceDark in every slot. For embermire that is 443632 against 1C110E.
 */
val surfaceBrightDark = ColorTheme(
    embermire = Color(0xFF443632),
    velvetRose = Color(0xFF3E373A),
    mistwave = Color(0xFF38393A),
    glacier = Color(0xFF353A3C),
    verdantfield = Color(0xFF3B3930),
    urbanAsh = Color(0xFF3A3939),
    verdantDawn = Color(0xFF363A34)
)

/**
 * Dark container tables run the other way, lightening from Lowest to Highest in every slot. For
 * embermire the sequence is 160C09, 241916, 291D19, 342723, 3F322E. A changed value has to stay
 * between its neighbours.
 */
val surfaceContainerLowestDark = ColorTheme(
    embermire = Color(0xFF160C09),
    velvetRose = Color(0xFF120D0F),
    mistwave = Color(0xFF0D0E0F),
    glacier = Color(0xFF0A0F11),
    verdantfield = Color(0xFF0F0E07),
    urbanAsh = Color(0xFF0E0E0E),
    verdantDawn = Color(0xFF0B0F0B)
)

/**
 * Same values as onBackgroundLight and onSurfaceLight.
 */
val surfaceContainerLowDark = ColorTheme(
    embermire = Color(0xFF241916),
    velvetRose = Color(0xFF1F1A1C),
    mistwave = Color(0xFF1A1C1C),
    glacier = Color(0xFF181C1F),
    verdantfield = Color(0xFF1D1C14),
    urbanAsh = Color(0xFF1C1B1B),
    verdantDawn = Color(0xFF181D18)
)

val surfaceContainerDark = ColorTheme(
    embermire = Color(0xFF291D19),
    velvetRose = Color(0xFF241E20),
    mistwave = Color(0xFF1E2020),
    glacier = Color(0xFF1C2023),
    verdantfield = Color(0xFF212017),
    urbanAsh = Color(0xFF201F1F),
    verdantDawn = Color(0xFF1C211B)
)

val surfaceContainerHighDark = ColorTheme(
    embermire = Color(0xFF342723),
    velvetRose = Color(0xFF2E282A),
    mistwave = Color(0xFF292A2A),
    glacier = Color(0xFF262B2D),
    verdantfield = Color(0xFF2C2A21),
    urbanAsh = Color(0xFF2A2A2A),
    verdantDawn = Color(0xFF272B26)
)

/**
 * In every slot this stays below surfaceBrightDark, for example 3F322E against 443632 for
 * embermire. Bright therefore remains the lightest of the dark surface and container tables.
 */
val surfaceContainerHighestDark = ColorTheme(
    embermire = Color(0xFF3F322E),
    velvetRose = Color(0xFF393335),
    mistwave = Color(0xFF333535),
    glacier = Color(0xFF313538),
    verdantfield = Color(0xFF37352C),
    urbanAsh = Color(0xFF353434),
    verdantDawn = Color(0xFF323630)
)
