/*
 * Reads min and max bounds from each numeric setting unit's valueRange, and gives nullable ints
 * fallbacks when no value is set.
 */
package com.prinetec.zalithlauncher.setting.unit

val IntSettingUnit.min: Int get() = valueRange.first
val IntSettingUnit.max: Int get() = valueRange.last

val NullableIntSettingUnit.min: Int get() = valueRange.first
val NullableIntSettingUnit.max: Int get() = valueRange.last
/**
 * A null value falls back to the lower bound, so with range 1..10 and no value this returns 1.
 */
fun NullableIntSettingUnit.getOrMin(): Int = value ?: min

/**
 * Same fallback, but to the upper bound: 10 for range 1..10.
 */
fun NullableIntSettingUnit.getOrMax(): Int = value ?: max

val FloatSettingUnit.min: Float get() = valueRange.start
val FloatSettingUnit.max: Float get() = valueRange.endInclusive

val LongSettingUnit.min: Long get() = valueRange.first
val LongSettingUnit.max: Long get() = valueRange.last

/**
 * The range as floats, for sliders.
 */
fun IntSettingUnit.getFloatRange(): ClosedFloatingPointRange<Float> = min.toFloat()..max.toFloat()
