/*
 * Draws animated sponsor-card backgrounds and the text placed on them. A composable clock
 * publishes elapsed frame time as state. SponsorEffectBox reads that time inside a cached draw
 * block, clips to a rounded card shape (bitten for LAPIS), paints a palette gradient and then the
 * particles for its effect. Particle layouts come from seeded generators, so one seed always gives
 * the same arrangement, and positions are pure functions of time. The box also provides a
 * SponsorTextEnv of clip paths and colours through a composition local, which SponsorText reads to
 * colour its glyphs in two clipped passes.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.sponsor.SponsorPlanEffect
import com.prinetec.zalithlauncher.ui.theme.festivals.FramePacer
import kotlinx.coroutines.isActive
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * Divisor that turns the clock's elapsed nanoseconds into Float seconds for every animation
 * formula.
 */
private const val NANOS_PER_SECOND = 1_000_000_000f
/**
 * 2π as a Float; spec phases in [0, 1) are multiplied by it to become radian offsets for sin.
 */
private const val TAU = 6.2831855f
/**
 * Share of the remaining distance to white that is blended into a light content colour after the
 * contrast search; the blend only raises its luminance further.
 */
private const val CONTENT_WHITE_MIX = 0.7f
private val LAPIS_FLOW = Color(0xFFADEBFF)
private val HAT_FLOW = Color(0xFFFFD18A)
private val TOKEN_FLOW = Color(0xFFFFEDB0)
internal val SOFT_WHITE = Color(0xFFFFFDF4)
private val FEATHER_WHITE = Color(0xFFFFF9EA)

@Composable
fun rememberSponsorEffectClock(): SponsorEffectClock {
    // Draw code reads this state, so each write redraws every box that shares this clock.
    val elapsedNanos = remember { mutableLongStateOf(0L) }
    // Keyed on Unit, so the loop starts once when the caller enters composition and stops when
    // isActive turns false on cancellation.
    LaunchedEffect(Unit) {
        val pacer = FramePacer()
        // Long.MIN_VALUE is a sentinel for "no frame seen yet"; the first frame becomes the
        // origin, so elapsed time starts at 0.
        var startNanos = Long.MIN_VALUE
        while (isActive) {
            // Keep one phase origin. Pacing must change only how often the value
            // updates, not where the motion is in its loop.
            withFrameNanos { frameNanos ->
                if (startNanos == Long.MIN_VALUE) startNanos = frameNanos
                // The state is written only when the pacer returns non-null. Elapsed time is
                // always measured from the fixed origin, so if frames at S, S+16.7 ms and S+33.3
                // ms arrive and only the first and third pass, the values are 0 and 33.3 ms,
                // exactly what an unpaced clock shows at that frame.
                if (pacer.onVsync(frameNanos) != null) {
                    elapsedNanos.longValue = frameNanos - startNanos
                }
            }
        }
    }
    // Remembered so the same clock object wraps the same state for as long as the caller stays
    // composed.
    return remember { SponsorEffectClock(elapsedNanos) }
}

// Each effect has a fixed palette with a darker variant for dark backgrounds.
@Composable
private fun sponsorEffectPalette(effect: SponsorPlanEffect): SponsorEffectPalette {
    // A theme background below 0.5 luminance selects the darker base colours; the flow and
    // particle colours are the same in both modes.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    return when (effect) {
        SponsorPlanEffect.LAPIS -> SponsorEffectPalette(
            Color(if (isDark) 0xFF304C85 else 0xFF466EB8),
            Color(if (isDark) 0xFF152B52 else 0xFF263F76),
            LAPIS_FLOW,
            LAPIS_FLOW
        )
        SponsorPlanEffect.RED_CAT_HAT -> SponsorEffectPalette(
            Color(if (isDark) 0xFF87343E else 0xFFA83E45),
            Color(if (isDark) 0xFF481E32 else 0xFF702A39),
            HAT_FLOW,
            FEATHER_WHITE
        )
        SponsorPlanEffect.GOLDEN_TOKEN -> SponsorEffectPalette(
            Color(if (isDark) 0xFF725A40 else 0xFFC7A567),
            Color(if (isDark) 0xFF3F3540 else 0xFF917344),
            TOKEN_FLOW,
            SOFT_WHITE
        )
        SponsorPlanEffect.EMERALD -> SponsorEffectPalette(
            Color(if (isDark) 0xFF26775C else 0xFF379B73),
            Color(if (isDark) 0xFF123E37 else 0xFF175B45),
            Color(0xFFB4F4D4),
            SOFT_WHITE
        )
    }
}

/**
 * Ratio of the lighter to the darker relative luminance, each offset by 0.05; it is never below 1,
 * and black against white gives 1.05 / 0.05 = 21.
 */
private fun contrastRatio(first: Color, second: Color): Float {
    val firstLuminance = first.luminance()
    val secondLuminance = second.luminance()
    return (max(firstLuminance, secondLuminance) + 0.05f) / (min(firstLuminance, secondLuminance) + 0.05f)
}

// Moves towards white or black until the colour reaches a 3:1 contrast with the brightest stop.
private fun contentColorFor(baseStart: Color, baseEnd: Color): Color {
    // When both stops have equal luminance, baseStart counts as brightest and baseEnd as darkest.
    val brightestColor = if (baseStart.luminance() >= baseEnd.luminance()) baseStart else baseEnd
    val darkestColor = if (baseStart.luminance() >= baseEnd.luminance()) baseEnd else baseStart
    // A card whose brightest stop is under 0.5 luminance gets light text that starts from that
    // stop; otherwise the text darkens, starting from the darkest stop.
    val target = if (brightestColor.luminance() < 0.5f) Color.White else Color.Black
    val dominant = if (target == Color.White) brightestColor else darkestColor
    var result = dominant
    var weight = 0f
    // Contrast is always measured against the brightest stop. Weight grows by 0.1, so there are at
    // most ten steps; if even the pure target cannot reach 3:1, the pure target is returned.
    while (weight < 1f && contrastRatio(result, brightestColor) < 3f) {
        weight = (weight + 0.1f).coerceAtMost(1f)
        result = lerp(dominant, target, weight)
    }
    // Only the light case gets the extra white mix; a dark result is returned as found.
    return if (target == Color.White) lerp(result, Color.White, CONTENT_WHITE_MIX) else result
}

/**
 * Defaults to null, so a SponsorText placed outside any SponsorEffectBox takes the single black
 * pass.
 */
private val LocalSponsorTextEnv = compositionLocalOf<SponsorTextEnv?> { null }

/**
 * A [Text] that paints its glyphs in two hard-clipped passes inside a [SponsorEffectBox]:
 * with the card's content colour (see [contentColorFor]) inside the visible card shape,
 * and with the box's outside colour elsewhere.
 *
 * Outside a [SponsorEffectBox] the text is drawn once in black; before the box has been
 * laid out it is drawn once in the content colour.
 */
@Composable
fun SponsorText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    alpha: Float = 1f
) {
    val env = LocalSponsorTextEnv.current
    // Filled by onTextLayout; until the first layout arrives, drawBehind draws nothing.
    val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    // Needed to work out where this text sits relative to the box that owns the clip paths.
    val selfCoordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    // Text paints its own glyphs in Color.Transparent, so the only visible glyphs are the ones
    // drawn by the drawBehind passes.
    Text(
        text = text,
        modifier = modifier
            .onGloballyPositioned { selfCoordinates.value = it }
            .drawBehind {
                val layout = layoutResult.value ?: return@drawBehind
                val boxCoordinates = env?.boxCoordinates?.value
                val self = selfCoordinates.value
                val cardPath = env?.cardPath
                val outsidePath = env?.outsidePath
                // If any of the five pieces is missing, one pass is drawn. It uses the env's
                // content colour when an env exists but has no paths yet (box size still zero) and
                // black when there is no env.
                if (env == null ||
                    boxCoordinates == null ||
                    self == null ||
                    cardPath == null ||
                    outsidePath == null
                ) {
                    drawText(layout, color = env?.contentColor ?: Color.Black, alpha = alpha)
                    return@drawBehind
                }

                // The paths are in box coordinates; shift into them, then draw the text back at its own position.
                val boxOrigin = boxCoordinates.localPositionOf(self, Offset.Zero)
                withTransform(
                    {
                        translate(left = -boxOrigin.x, top = -boxOrigin.y)
                        clipPath(cardPath)
                    }
                ) {
                    drawText(layout, color = env.contentColor, topLeft = boxOrigin, alpha = alpha)
                }
                // outsidePath is the box rectangle minus cardPath, so the two clips are
                // complementary: each glyph pixel inside the box gets exactly one colour. Pixels
                // beyond the box rectangle lie in neither path and are not drawn.
                withTransform(
                    {
                        translate(left = -boxOrigin.x, top = -boxOrigin.y)
                        clipPath(outsidePath)
                    }
                ) {
                    drawText(layout, color = env.outsideColor, topLeft = boxOrigin, alpha = alpha)
                }
            },
        style = style,
        color = Color.Transparent,
        onTextLayout = { layoutResult.value = it }
    )
}

/**
 * Convenience overload that wraps a plain String in an AnnotatedString and forwards every other
 * argument unchanged.
 */
@Composable
fun SponsorText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    alpha: Float = 1f
) = SponsorText(
    text = AnnotatedString(text),
    modifier = modifier,
    style = style,
    alpha = alpha
)

/**
 * Hosts content centred over a clipped, animated card background for the given effect. The seed
 * fixes the shape and particle layout, the clock drives motion, and outsideColor goes to
 * SponsorText for glyph parts outside the card shape.
 */
@Composable
fun SponsorEffectBox(
    effect: SponsorPlanEffect,
    clock: SponsorEffectClock,
    seed: Int,
    outsideColor: Color,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    val palette = sponsorEffectPalette(effect)

    // Remembered per palette, so the contrast search reruns only when the palette changes.
    val contentColor = remember(palette) {
        contentColorFor(palette.baseStart, palette.baseEnd)
    }

    val density = LocalDensity.current

    // The box size builds the text clip paths; the box coordinates let SponsorText convert
    // its own position into the box-local coordinates those paths are expressed in.
    val boxSize = remember { mutableStateOf(IntSize.Zero) }
    val boxCoordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }

    // Rebuilt whenever size, seed, effect, colours or density change. boxCoordinates is passed as
    // the state object itself, so position updates reach SponsorText without rebuilding the env.
    val textEnv = remember(boxSize.value, seed, effect, contentColor, density, outsideColor) {
        val size = boxSize.value
        // Before the first onSizeChanged the size is zero, so the paths are null and SponsorText
        // draws a single content-coloured pass.
        if (size.width == 0 || size.height == 0) {
            return@remember SponsorTextEnv(contentColor, outsideColor, cardPath = null, outsidePath = null, boxCoordinates)
        }
        val width = size.width.toFloat()
        val height = size.height.toFloat()
        // These 18 dp and 40 dp radii must match the values used in drawWithCache below; otherwise
        // the text colour would split along a different edge than the drawn card.
        val radius = with(density) { 18.dp.toPx() }
        val biteRadius = with(density) { 40.dp.toPx() }

        // createBackgroundPath is deterministic for a given seed, so this path is identical to the
        // one clipped in the draw cache.
        val visiblePath = createBackgroundPath(effect, width, height, radius, biteRadius, seed)
        val fullRect = Path().apply { addRect(Rect(0f, 0f, width, height)) }
        val outsidePath = Path().apply {
            // Difference leaves the box rectangle minus the card shape: the rounded corners and,
            // for LAPIS, the bite.
            op(fullRect, visiblePath, PathOperation.Difference)
        }
        SponsorTextEnv(contentColor, outsideColor, visiblePath, outsidePath, boxCoordinates)
    }

    // Each resource is loaded only for the effect that draws it, so every other effect sees null
    // here.
    val tokenPainter = if (effect == SponsorPlanEffect.GOLDEN_TOKEN) {
        painterResource(R.drawable.ic_launcher_foreground)
    } else {
        null
    }
    val featherImage = if (effect == SponsorPlanEffect.RED_CAT_HAT) {
        ImageBitmap.imageResource(R.drawable.img_divine_feather)
    } else {
        null
    }
    val lapisImage = if (effect == SponsorPlanEffect.LAPIS) {
        ImageBitmap.imageResource(R.drawable.img_lapis_lazuli)
    } else {
        null
    }

    // Makes textEnv visible to SponsorText calls anywhere inside content.
    CompositionLocalProvider(LocalSponsorTextEnv provides textEnv) {
        Box(
            modifier = modifier
                // Lets SponsorText convert its own position into the box-local
                // coordinates of cardPath/outsidePath.
                .onGloballyPositioned { coordinates ->
                    boxCoordinates.value = coordinates
                }
                .onSizeChanged { size ->
                    boxSize.value = size
                }
                .drawWithCache {
                    val width = size.width
                    val height = size.height
                    // The low ten bits of the seed give a time offset from 0 up to about 13.3 s;
                    // seed 1030 keeps 6, which gives 0.078 s. Different seeds therefore run out of
                    // step, and the same value nudges each spec's cycle as seedPhase.
                    val startOffset = (seed and 0x3ff) * 0.013f
                    // The cache scope is itself a Density; its density field (pixels per dp)
                    // scales the dp-based lengths in the spec generators.
                    val density = this
                    // Everything built before onDrawBehind is cached and rebuilt when the size
                    // changes; only the onDrawBehind block runs for each new clock value.
                    val visiblePath = createBackgroundPath(
                        effect = effect,
                        width = width,
                        height = height,
                        radius = 18.dp.toPx(),
                        biteRadius = 40.dp.toPx(),
                        seed = seed
                    )
                    // The gradient ends at 70% of the height, so it runs at a shallower angle than
                    // the box diagonal.
                    val background = Brush.linearGradient(
                        colors = listOf(palette.baseStart, palette.baseEnd),
                        start = Offset.Zero,
                        end = Offset(width, height * 0.7f)
                    )
                    val featherSpecs = if (effect == SponsorPlanEffect.RED_CAT_HAT) {
                        createFeathers(seed)
                    } else {
                        emptyList()
                    }
                    val lapisMeteorSpecs = if (effect == SponsorPlanEffect.LAPIS) {
                        createLapisMeteors(
                            seed = seed,
                            density = density.density
                        )
                    } else {
                        emptyList()
                    }
                    // Stars are shared by two effects; the other effects skip building the path
                    // and specs.
                    val usesStars = effect == SponsorPlanEffect.RED_CAT_HAT ||
                        effect == SponsorPlanEffect.EMERALD
                    val starPath = if (usesStars) createStarPath() else null
                    val starSpecs = if (usesStars) createStars(seed) else emptyList()
                    val streakSpecs = if (effect == SponsorPlanEffect.GOLDEN_TOKEN) {
                        createStreaks(seed, density.density)
                    } else {
                        emptyList()
                    }
                    val tokenHeight = 44.dp.toPx()
                    val tokenTail = if (effect == SponsorPlanEffect.GOLDEN_TOKEN) {
                        TokenTailGeometry(width, height, tokenHeight, palette.flowPrimary)
                    } else {
                        null
                    }
                    // Margins that drawGoldenToken keeps clear between the drifting token and the
                    // card edges.
                    val maximumHorizontalOverhang = 8.dp.toPx()
                    val maximumVerticalOverhang = 4.dp.toPx()
                    onDrawBehind {
                        // Reading the clock state here redraws the box on each new value; time is
                        // in seconds plus the seed offset.
                        val time = clock.elapsedNanos.value / NANOS_PER_SECOND + startOffset
                        // Every effect is clipped to the card shape, so particles never paint into
                        // the bite or past the rounded corners.
                        clipPath(visiblePath) {
                            drawRect(background)
                            when (effect) {
                                SponsorPlanEffect.LAPIS -> {
                                    // lapisImage is non-null exactly when the effect is LAPIS, so
                                    // this let always runs in this branch; the same pairing holds
                                    // for the other loaded resources below.
                                    lapisImage?.let {
                                        drawLapisMeteors(
                                            image = it,
                                            meteors = lapisMeteorSpecs,
                                            color = palette.flowPrimary,
                                            time = time,
                                            seedPhase = startOffset
                                        )
                                    }
                                }
                                SponsorPlanEffect.RED_CAT_HAT -> {
                                    starPath?.let {
                                        drawStars(
                                            path = it,
                                            stars = starSpecs,
                                            color = palette.particle,
                                            time = time,
                                            seedPhase = startOffset
                                        )
                                    }
                                    featherImage?.let {
                                        drawFeathers(
                                            image = it,
                                            feathers = featherSpecs,
                                            time = time,
                                            seedPhase = startOffset
                                        )
                                    }
                                }
                                SponsorPlanEffect.GOLDEN_TOKEN -> {
                                    tokenPainter?.let {
                                        drawGoldenToken(
                                            tokenPainter = it,
                                            streaks = streakSpecs,
                                            tail = tokenTail,
                                            particleColor = palette.particle,
                                            time = time,
                                            phase = startOffset,
                                            tokenHeight = tokenHeight,
                                            horizontalTravel = maximumHorizontalOverhang,
                                            verticalTravel = maximumVerticalOverhang
                                        )
                                    }
                                }
                                SponsorPlanEffect.EMERALD -> {
                                    starPath?.let {
                                        drawStars(
                                            path = it,
                                            stars = starSpecs,
                                            color = palette.particle,
                                            time = time,
                                            seedPhase = startOffset
                                        )
                                    }
                                }
                            }
                        }
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}

/**
 * Builds the card outline in pixels: a rounded rectangle, from which only LAPIS subtracts a bite
 * path centred near the top-left corner.
 */
private fun createBackgroundPath(
    effect: SponsorPlanEffect,
    width: Float,
    height: Float,
    radius: Float,
    biteRadius: Float,
    seed: Int
): Path {
    val rounded = Path().apply { addRoundRect(RoundRect(0f, 0f, width, height, radius, radius)) }
    if (effect != SponsorPlanEffect.LAPIS) return rounded
    val bitePath = createLapisBitePath(biteRadius, seed)
    return Path().apply {
        op(rounded, bitePath, PathOperation.Difference)
    }
}

private fun createLapisBitePath(biteRadius: Float, seed: Int): Path {
    // A seeded Random means the text env and the draw cache, which build this separately, get the
    // same bite.
    val random = Random(seed xor 0xB17E)
    // The mouth radius is 0.97 to 1.03 times biteRadius, with its centre jittered by at most 2% of
    // biteRadius; at 80 px that is a radius of 77.6 to 82.4 px and an offset within ±1.6 px.
    val mouthRadius = (0.97f + random.nextFloat() * 0.06f) * biteRadius
    val mouthX = (random.nextFloat() - 0.5f) * biteRadius * 0.04f
    val mouthY = (random.nextFloat() - 0.5f) * biteRadius * 0.04f
    // Seven or eight teeth share a quarter turn; with eight, each slot spans π/16 ≈ 0.196 rad.
    val teeth = 7 + random.nextInt(2)
    val step = (PI / 2).toFloat() / teeth

    return Path().apply {
        addOval(
            Rect(
                left = mouthX - mouthRadius,
                top = mouthY - mouthRadius,
                right = mouthX + mouthRadius,
                bottom = mouthY + mouthRadius
            )
        )
        // Small circles along the quarter arc facing into the card give the bite a toothed edge.
        for (index in 0 until teeth) {
            // Angles run from 0 to π/2 with y pointing down, so cos and sin are both positive and
            // the teeth land on the arc facing into the card. Each tooth sits mid-slot, with up to
            // ±10% of a slot of jitter.
            val angle = (index + 0.5f) * step + (random.nextFloat() - 0.5f) * step * 0.2f
            val toothRadius = (0.075f + random.nextFloat() * 0.035f) * biteRadius
            // A tooth radius is 7.5 to 11% of biteRadius. Its centre lies 2 to 14% of that radius
            // beyond the mouth edge, so each circle bulges past the mouth outline.
            val distance = mouthRadius + (0.02f + random.nextFloat() * 0.12f) * toothRadius
            val toothX = cos(angle) * distance + mouthX
            val toothY = sin(angle) * distance + mouthY
            addOval(
                Rect(
                    left = toothX - toothRadius,
                    top = toothY - toothRadius,
                    right = toothX + toothRadius,
                    bottom = toothY + toothRadius
                )
            )
        }
    }
}

/**
 * Four to six meteors, each crossing in 0.72 to 1.14 s at 1.25 to 2.2 times base size, with a 20
 * to 36 dp tail and a lane chosen by pathOffset.
 */
private fun createLapisMeteors(seed: Int, density: Float): List<LapisMeteorSpec> {
    val random = Random(0x1A915 xor seed)
    return List(4 + random.nextInt(3)) {
        LapisMeteorSpec(
            scale = 1.25f + random.nextFloat() * 0.95f,
            phase = random.nextFloat(),
            duration = 0.72f + random.nextFloat() * 0.42f,
            tailLength = density * (20f + random.nextFloat() * 16f),
            pathOffset = random.nextFloat()
        )
    }
}

private fun DrawScope.drawLapisMeteors(
    image: ImageBitmap,
    meteors: List<LapisMeteorSpec>,
    color: Color,
    time: Float,
    seedPhase: Float
) {
    // Snap to integer multiples so the crisp pixel artwork does not acquire filtered edges.
    val pixelScale = (14.dp.toPx() / image.width).roundToInt().coerceAtLeast(1).toFloat()
    for (meteor in meteors) {
        // Progress wraps once per duration; the meteor fades in over the first 6% of each crossing
        // and out over the last 6%.
        val progress = (time / meteor.duration + meteor.phase + seedPhase * 0.09f)
            .fraction()
        val alpha = smoothStep(0f, 0.06f, progress) * (1f - smoothStep(0.94f, 1f, progress))
        if (alpha <= 0.01f) continue

        // The head moves diagonally down and to the left, from above the top edge to past the left edge.
        val imageSide = image.width * pixelScale * meteor.scale
        // The head starts at (startX, -imageSide) and ends at (-imageSide, startX), moving equal
        // amounts left and down. With imageSide 50 and pathOffset 0, it goes from (50, -50) to
        // (-50, 50).
        val startX = imageSide + meteor.pathOffset * (size.width + size.height)
        val travel = startX + imageSide
        val headX = startX - progress * travel
        val headY = -imageSide + progress * travel
        // The tail lies tailLength up and to the right of the head, opposite to the direction of
        // travel.
        val tailX = headX + meteor.tailLength
        val tailY = headY - meteor.tailLength

        val directionX = tailX - headX
        val directionY = tailY - headY
        val directionLength = sqrt(directionX * directionX + directionY * directionY)
        // directionLength is tailLength·√2, which is never zero because tailLength is positive, so
        // the unit normal is defined; the wake's half width is 0.21 × imageSide.
        val wakeHalfWidth = 0.875f * imageSide * 0.24f
        val normalX = -directionY / directionLength
        val normalY = directionX / directionLength
        // A triangle with its base across the head and its apex at the tail, shaded from
        // transparent at the tail to 0.58 alpha at the head.
        val wake = Path().apply {
            moveTo(headX + normalX * wakeHalfWidth, headY + normalY * wakeHalfWidth)
            lineTo(tailX, tailY)
            lineTo(headX - normalX * wakeHalfWidth, headY - normalY * wakeHalfWidth)
            close()
        }
        drawPath(
            wake,
            brush = Brush.linearGradient(
                colorStops = arrayOf(
                    0f to color.copy(alpha = 0f),
                    0.65f to color.copy(alpha = 0.12f),
                    1f to color.copy(alpha = 0.58f)
                ),
                start = Offset(tailX, tailY),
                end = Offset(headX, headY)
            ),
            alpha = alpha
        )
        // Integer offsets, integer size and no filtering keep the sprite's pixels hard while
        // centring it on the head.
        val spriteSize = imageSide.roundToInt()
        drawImage(
            image = image,
            dstOffset = IntOffset(
                (headX - spriteSize / 2f).roundToInt(),
                (headY - spriteSize / 2f).roundToInt()
            ),
            dstSize = IntSize(spriteSize, spriteSize),
            alpha = alpha,
            filterQuality = FilterQuality.None
        )
    }
}

/**
 * Four to eight feathers at 4 to 96% of the width, each with a 4.6 to 8.4 s cycle, 4 to 13 dp of
 * sway, a base tilt of ±32° and 0.68 to 1.18 scale.
 */
private fun createFeathers(seed: Int): List<FeatherSpec> {
    val random = Random(0xFEA7 xor seed)
    return List(4 + random.nextInt(5)) {
        FeatherSpec(
            x = 0.04f + random.nextFloat() * 0.92f,
            duration = 4.6f + random.nextFloat() * 3.8f,
            phase = random.nextFloat(),
            sway = 4f + random.nextFloat() * 9f,
            rotation = -32f + random.nextFloat() * 64f,
            scale = 0.68f + random.nextFloat() * 0.5f
        )
    }
}

private fun DrawScope.drawFeathers(
    image: ImageBitmap,
    feathers: List<FeatherSpec>,
    time: Float,
    seedPhase: Float
) {
    val pixelScale = (14.dp.toPx() / image.width).roundToInt().coerceAtLeast(1).toFloat()
    for (feather in feathers) {
        // A feather falls during the first 76% of its cycle and stays hidden for the rest; a 5 s
        // cycle gives a 3.8 s fall and a 1.2 s pause.
        val livePhase = 0.76f
        val cycle = (time / feather.duration + feather.phase + seedPhase * 0.07f)
            .fraction()
        if (cycle >= livePhase) continue
        val progress = cycle / livePhase
        // Horizontal sway follows a sine at 1.65 rad/s, offset per feather, so neighbouring
        // feathers do not move in unison.
        val sway = sin(time * 1.65f + feather.phase * TAU) * feather.sway.dp.toPx()
        val centerX = size.width * feather.x + sway
        val imageSide = image.width * pixelScale
        // The centre travels from half a sprite above the top edge to half a sprite below the
        // bottom edge; the vertical extent ignores feather.scale.
        val centerY = -imageSide / 2f + (size.height + imageSide) * progress
        // The tilt wobbles ±24° around each feather's base rotation.
        val angle = feather.rotation + sin(time * 1.3f + feather.phase * TAU) * 24f
        // Fades in over the first 10% of the fall and out after 82%, peaking at 0.9 alpha.
        val alpha = smoothStep(0f, 0.1f, progress) *
            (1f - smoothStep(0.82f, 1f, progress)) * 0.9f
        if (alpha <= 0.01f) continue

        val spriteSize = (imageSide * feather.scale).roundToInt()
        // Rotating about the sprite centre makes the feather spin in place rather than swing
        // around the canvas origin.
        withTransform({ rotate(degrees = angle, pivot = Offset(centerX, centerY)) }) {
            drawImage(
                image = image,
                dstOffset = IntOffset(
                    (centerX - spriteSize / 2f).roundToInt(),
                    (centerY - spriteSize / 2f).roundToInt()
                ),
                dstSize = IntSize(spriteSize, spriteSize),
                alpha = alpha,
                filterQuality = FilterQuality.None
            )
        }
    }
}

/**
 * Five to nine stars inside 6 to 94% of the width and 16 to 84% of the height, with 2.8 to 4.7 s
 * cycles and 3.4 to 6.2 dp radii.
 */
private fun createStars(seed: Int): List<StarSpec> {
    val random = Random(seed xor 0x57A5)
    return List(5 + random.nextInt(5)) {
        StarSpec(
            x = 0.06f + random.nextFloat() * 0.88f,
            y = 0.16f + random.nextFloat() * 0.68f,
            duration = 2.8f + random.nextFloat() * 1.9f,
            radius = 3.4f + random.nextFloat() * 2.8f,
            phase = random.nextFloat()
        )
    }
}

private fun createStarPath(): Path = Path().apply {
    // Four-pointed star in a unit box centred on the origin.
    moveTo(0f, -1f)
    // The tips are (0, -1), (1, 0), (0, 1) and (-1, 0); the control points sit close to the
    // centre, so the sides curve inward. The unit size lets drawStars scale it by the radius
    // directly.
    cubicTo(0.1f, -0.28f, 0.28f, -0.10f, 1f, 0f)
    cubicTo(0.28f, 0.10f, 0.10f, 0.28f, 0f, 1f)
    cubicTo(-0.10f, 0.28f, -0.28f, 0.10f, -1f, 0f)
    cubicTo(-0.28f, -0.10f, -0.10f, -0.28f, 0f, -1f)
    close()
}

private fun DrawScope.drawStars(
    path: Path,
    stars: List<StarSpec>,
    color: Color,
    time: Float,
    seedPhase: Float
) {
    for (star in stars) {
        val cycle = (time / star.duration + star.phase + seedPhase * 0.05f)
            .fraction()
        // Each star fades in over the first 18% of its cycle and out after 76%.
        val fadeIn = smoothStep(0f, 0.18f, cycle)
        val visibility = fadeIn * (1f - smoothStep(0.76f, 1f, cycle))
        val wave = sin(time * 2.1f + star.phase * TAU)
        // The twinkle wave scales a fully visible star's alpha between 0.72 and 0.98.
        val alpha = visibility * (0.85f + wave * 0.13f)
        if (alpha <= 0.01f) continue

        // The vertical scale grows from 0.16 to 1 while fading in, shrinks back while fading out,
        // and breathes ±4.5% in between.
        val popProgress = when {
            cycle < 0.18f -> lerpFloat(0.16f, 1f, fadeIn)
            cycle > 0.76f -> lerpFloat(1f, 0.16f, smoothStep(0.76f, 1f, cycle))
            else -> 1f + wave * 0.045f
        }
        // A flat star is also widened: at popProgress 0.16, scaleX is 1 + 0.42 × 0.84 ≈ 1.35, so
        // it appears as a wide, thin flash.
        val scaleX = 1f + 0.42f * (1f - popProgress)
        val radius = star.radius.dp.toPx()
        withTransform(
            {
                translate(
                    left = star.x * size.width,
                    top = star.y * size.height
                )
                // The scale is applied inside the translation with its pivot at zero, so the unit
                // path grows about the star's own centre.
                scale(
                    scaleX = radius * scaleX,
                    scaleY = radius * popProgress,
                    pivot = Offset.Zero
                )
            }
        ) {
            drawPath(path = path, color = color, alpha = alpha)
        }
    }
}

/**
 * Exactly twelve streaks. Lane i lies in [(i + 0.5) / 12, (i + 0.85) / 12], so lane 0 covers about
 * 4.2 to 7.1% of the height. Lengths are 10 to 36 dp, crossings take 0.5 to 0.95 s, alpha is 0.35
 * to 0.73 and stroke width is 0.7 to 1.5 dp.
 */
private fun createStreaks(seed: Int, density: Float): List<StreakSpec> {
    val random = Random(0x601D xor seed)
    return List(12) { index ->
        // Stratify the lanes so no two of the twelve can ever sit on top of one another.
        val lane = (index + 0.5f + random.nextFloat() * 0.35f) / 12f
        StreakSpec(
            y = lane,
            length = density * (10f + random.nextFloat() * 26f),
            duration = 0.5f + random.nextFloat() * 0.45f,
            phase = random.nextFloat(),
            alpha = 0.35f + random.nextFloat() * 0.38f,
            strokeWidth = density * (0.7f + random.nextFloat() * 0.8f)
        )
    }
}

private fun DrawScope.drawGoldenToken(
    tokenPainter: Painter,
    streaks: List<StreakSpec>,
    tail: TokenTailGeometry?,
    particleColor: Color,
    time: Float,
    phase: Float,
    tokenHeight: Float,
    horizontalTravel: Float,
    verticalTravel: Float
) {
    // The artwork height is capped by 72% of the card height and by tokenHeight; the painter is
    // drawn at twice that height.
    val artworkHeight = min(size.height * 0.72f, tokenHeight)
    val tokenWidth = artworkHeight * 0.866f
    val imageSide = artworkHeight * 2f

    // Drift is limited so the token plus its travel margin stays inside the card. For a 300×100 px
    // card with 16 px and 8 px margins and a 72 px artwork, amplitudeX is min(24, 102.8) = 24 and
    // amplitudeY is min(8, 6) = 6.
    val maxHorizontal = ((size.width - tokenWidth) / 2f - horizontalTravel).coerceAtLeast(0f)
    val maxVertical = ((size.height - artworkHeight) / 2f - verticalTravel).coerceAtLeast(0f)
    val amplitudeX = min(size.width * 0.08f, maxHorizontal)
    val amplitudeY = min(verticalTravel, maxVertical)

    // Horizontal drift repeats every 4.1 s and vertical drift every 2.9 s, with a 1.3 rad offset
    // between them.
    withTransform({
        // Camera drift shared by the streaks, the tail and the token.
        translate(
            left = sin(time * TAU / 4.1f + phase) * amplitudeX,
            top = sin(TAU * time / 2.9f + phase + 1.3f) * amplitudeY
        )
    }) {
        for (streak in streaks) {
            val progress = (
                time / streak.duration + streak.phase + phase * 0.03f
                ).fraction()
            // Each streak starts 1.5 lengths beyond the right edge and ends with its start at -1.5
            // lengths, so both ends of the line are off-card at each end of the cycle.
            val startX = size.width + streak.length * 1.5f -
                (size.width + streak.length * 1.5f * 2f) * progress
            val y = streak.y * size.height
            drawLine(
                color = particleColor,
                start = Offset(startX, y),
                end = Offset(startX + streak.length, y),
                strokeWidth = streak.strokeWidth,
                cap = StrokeCap.Round,
                alpha = streak.alpha
            )
        }

        // The tail is painted before the token, so the token covers it.
        if (tail != null) {
            drawPath(tail.path, brush = tail.brush)
            drawPath(tail.core, brush = tail.coreBrush, style = tail.coreStroke)
        }

        // Painter.draw paints from the origin, so the translate centres the square image on the
        // card.
        val left = (size.width - imageSide) / 2f
        val top = (size.height - imageSide) / 2f
        translate(left = left, top = top) {
            with(tokenPainter) {
                draw(Size(imageSide, imageSide))
            }
        }
    }
}

// Wraps a value into [0, 1).
private fun Float.fraction(): Float = this - floor(this)

// Hermite ease (3t^2 - 2t^3) between edge0 and edge1, clamped to [0, 1] outside the range
private fun smoothStep(edge0: Float, edge1: Float, value: Float): Float {
    // Callers here always pass edge0 < edge1. With edges 0 and 0.18 and value 0.045, progress is
    // 0.25 and the result is 0.0625 × 2.5 ≈ 0.156.
    val progress = ((value - edge0) / (edge1 - edge0)).coerceIn(0f, 1f)
    return progress * progress * (3f - 2f * progress)
}

// Linear interpolation from start to end.
private fun lerpFloat(start: Float, end: Float, progress: Float): Float =
    start + (end - start) * progress
