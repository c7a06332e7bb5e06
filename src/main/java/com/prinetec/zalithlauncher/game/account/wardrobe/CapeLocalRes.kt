package com.prinetec.zalithlauncher.game.account.wardrobe

import androidx.annotation.StringRes
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.account.yggdrasil.PlayerProfile

/**
 * The translated names of the known capes, keyed by their alias reduced to lower-case letters and
 * digits ("Follower's" -> "followers", "MCC 15th Year" -> "mcc15thyear").
 */
private val capeNames: Map<String, Int> = mapOf(
    "15thanniversary" to R.string.cape_name_15_th_anniversary,
    "aurora" to R.string.cape_name_aurora,
    "builder" to R.string.cape_name_builder,
    "cherryblossom" to R.string.cape_name_cherry_blossom,
    "cobalt" to R.string.cape_name_cobalt,
    "common" to R.string.cape_name_common,
    "copper" to R.string.cape_name_copper,
    "crafter" to R.string.cape_name_crafter,
    "followers" to R.string.cape_name_follower_s,
    "founders" to R.string.cape_name_founder_s,
    "hero" to R.string.cape_name_hero,
    "home" to R.string.cape_name_home,
    "mapmaker" to R.string.cape_name_mapmaker,
    "mcc15thyear" to R.string.cape_name_mcc_15_th_year,
    "menace" to R.string.cape_name_menace,
    "migrator" to R.string.cape_name_migrator,
    "minecon2011" to R.string.cape_name_minecon2011,
    "minecon2012" to R.string.cape_name_minecon2012,
    "minecon2013" to R.string.cape_name_minecon2013,
    "minecon2015" to R.string.cape_name_minecon2015,
    "minecon2016" to R.string.cape_name_minecon2016,
    "minecraftexperience" to R.string.cape_name_minecraft_experience,
    "moderator" to R.string.cape_name_moderator,
    "mojangoffice" to R.string.cape_name_mojang_office,
    "none" to R.string.cape_name_none,
    "pan" to R.string.cape_name_pan,
    "purpleheart" to R.string.cape_name_purple_heart,
    "translator" to R.string.cape_name_translator,
    "translatorchinese" to R.string.cape_name_translator_chinese,
    "twisted" to R.string.cape_name_twisted,
    "vanilla" to R.string.cape_name_vanilla,
    "yearn" to R.string.cape_name_yearn,
    "zombiehorse" to R.string.cape_name_zombie_horse
)

/**
 * The translated name of [cape], or null for a cape that has none (its alias is shown as is).
 */
@StringRes
fun capeLocalRes(cape: PlayerProfile.Cape): Int? =
    capeNames[cape.alias.lowercase().filter { it.isLetterOrDigit() }]
