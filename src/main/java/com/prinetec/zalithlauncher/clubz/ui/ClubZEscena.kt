/*
 * Draws an animated pixel-art night scene in a single Compose Canvas: three bitmap layers plus a
 * drawn zombie, mist, a glow, floating spores and vignettes. A frame loop in a LaunchedEffect
 * advances float states for time and a smoothed parallax offset, and it steps the zombie and spore
 * objects. The Canvas reads those states while drawing, so each loop step repaints it. Device tilt
 * comes from a gravity or accelerometer listener that writes into an Inclinacion object, and the
 * loop eases toward that tilt plus a slow sway. Each layer goes through capa, which shifts it by
 * the offset scaled by its depth, so nearer layers move further.
 */
package com.prinetec.zalithlauncher.clubz.ui

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.WindowManager
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.prinetec.zalithlauncher.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

// Paleta del zombi pixel-art (cuadros de 17x25)
private val PAL = mapOf(
    'h' to Color(0xFF2A2618), // cabello
    's' to Color(0xFF7FAE5C), // piel
    'S' to Color(0xFF5A8442), // piel en sombra
    'd' to Color(0xFF3E5E2E), // piel oscura
    'e' to Color(0xFFFF4040), // ojo
    'E' to Color(0xFFFFD0D0), // brillo del ojo
    'm' to Color(0xFF22301A), // boca
    'w' to Color(0xFF8E2F3A),
    't' to Color(0xFF3C7F8F), // playera
    'T' to Color(0xFF28596A), // playera en sombra
    'p' to Color(0xFF4B3A7D), // pantalón
    'P' to Color(0xFF33285A), // pantalón sombra
    'b' to Color(0xFF241C2C), // pies
    'k' to Color(0xFFC7FF7A),
)

// 2 cuadros de caminata (17x25)
private val CABEZA = listOf(
    "....hhhhhhh......",
    "...hhhhhhhhh.....",
    "...hsshssssh.....",
    "...ssssssEes.....",
    "...sSsssssss.....",
    "...ssdssssss.....",
    "...sssswmmms.....",
    "....sssmkmss.....",
    ".....dsssss......",
)
private val TORSO_A = listOf(
    ".....ttttt.......",
    "....tttttTTTsssss",
    "....ttttTTTSSssdS",
    "....tTtttt.......",
    "....ttTwtt.......",
    "....ttt.tt.......",
    "....tttttt.......",
    "....pppppp.......",
)
private val TORSO_B = listOf(
    ".....ttttt.......",
    "....tttttTTT.....",
    "....ttttTTTsssss.",
    "....tTttttSSssdS.",
    "....ttTwtt.......",
    "....ttt.tt.......",
    "....tttttt.......",
    "....pppppp.......",
)
private val PIERNAS_A = listOf(
    "....ppp.ppp......",
    "...ppp...ppp.....",
    "...pPp...pPp.....",
    "..ppp.....ppp....",
    "..pPp.....pPp....",
    "..ss.......ss....",
    ".bbbb......bbbb..",
    ".................",
)
private val PIERNAS_B = listOf(
    "....pppppp.......",
    ".....pppP........",
    ".....ppPp........",
    ".....pppp........",
    ".....pPpp........",
    ".....ssss........",
    ".....bbbbbb......",
    ".................",
)
/**
 * Both frames have 25 rows: 9 head, 8 torso and 8 leg rows. The second frame prepends one blank
 * row, which lowers the figure by one cell, and take(25) then drops the last row of PIERNAS_B.
 */
private val FRAMES = listOf(
    CABEZA + TORSO_A + PIERNAS_A,
    (listOf(".................") + CABEZA + TORSO_B + PIERNAS_B).take(25),
)

/**
 * Escena animada en capas con parallax (vaivén + inclinación del dispositivo),
 * cielo que respira con un brillo pulsante, zombi caminando, esporas flotantes
 * y viñetas. Todo se dibuja en un solo Canvas.
 */
@Composable
fun ClubZEscena(
    modifier: Modifier = Modifier,
    /** false = escena congelada */
    animar: Boolean = true,
) {
    val cielo = ImageBitmap.imageResource(R.drawable.clubz_capa1)
    val colinas = ImageBitmap.imageResource(R.drawable.clubz_capa2)
    val marco = ImageBitmap.imageResource(R.drawable.clubz_capa3)

    // tiempo + parallax suavizado
    val t = remember { mutableFloatStateOf(0f) }
    // cx can reach about ±1.18, from tilt clamped to ±1 plus 0.18 of sway, and cy about ±1; capa
    // and the spore loop turn them into pixels.
    val cx = remember { mutableFloatStateOf(0f) }
    val cy = remember { mutableFloatStateOf(0f) }
    val inclinacion = rememberInclinacion()
    val zombi = remember { ZombiEstado() }
    // This is a plain list, not Compose state; it is filled on first layout and changed in place
    // by the loop and by the draw pass.
    val esporas = remember { mutableListOf<Espora>() }

    // The effect is keyed on animar. Turning it off cancels the running loop, and the early return
    // starts no new one, so every value keeps its last state and the scene stays still.
    LaunchedEffect(animar) {
        if (!animar) return@LaunchedEffect
        // The first timestamp is taken before the loop, so each dt measures the gap between two
        // real frames.
        var antes = withFrameNanos { it }
        while (true) {
            val ahora = withFrameNanos { it }
            // dt is in seconds and capped at 0.05, so a 300 ms hitch or a resume after a pause
            // advances everything by only 0.05.
            val dt = min(0.05f, (ahora - antes) / 1_000_000_000f)
            antes = ahora
            t.floatValue += dt
            // parallax: vaivén + inclinación del dispositivo, suavizado hacia el objetivo
            val vaiven = sin(t.floatValue / 5.2f) * 0.18f
            // The easing fraction is 3·dt. At 60 fps dt ≈ 0.0167, so cx and cy close about 5% of
            // the gap each frame, and min keeps the step from overshooting. The sway repeats about
            // every 32.7 s.
            val k = min(1f, 3f * dt)
            cx.floatValue += (inclinacion.x + vaiven - cx.floatValue) * k
            cy.floatValue += (inclinacion.y - cy.floatValue) * k
            zombi.paso(dt)
            for (e in esporas) e.paso(dt)
        }
    }

    BoxWithConstraints(modifier.fillMaxSize()) {
        val w = constraints.maxWidth.toFloat()
        val h = constraints.maxHeight.toFloat()
        // The scene rectangle keeps 16:9 and covers at least 108% of both sides, so parallax never
        // reveals its edges. For 1080×2400 the height term 4608 wins, giving eh = 2592, ex = -1764
        // and ey = 2400 - 2592 + 48 = -144.
        val ew = max(w * 1.08f, h * 1.08f * 16f / 9f)
        val eh = ew * 9f / 16f
        val ex = (w - ew) / 2f
        val ey = h - eh + h * 0.02f // base levemente más abajo
        // Spores are seeded once, on the first pass with a positive width; a resize does not
        // reseed them. There is one per 60000 px², clamped to 18..70, so 1080×2400 gives 43.
        if (esporas.isEmpty() && w > 0f) {
            val n = (w * h / 60000f).roundToInt().coerceIn(18, 70)
            repeat(n) { esporas += Espora(w, h, true) }
        }

        // Reading t, cx and cy inside this lambda subscribes the draw phase to them. Layers are
        // painted back to front in the order below.
        Canvas(Modifier.fillMaxSize()) {
            // fondo liso bajo el arte
            drawRect(Color(0xFF12052A))

            // capa 1 – cielo (respira suave + brillo pulsante)
            val f = sin(t.floatValue / 26f * 3.14159f)
            // f has a 52 s period, so the sky scales between 1.0 and 1.025 around the point where
            // the glow is centred.
            val respira = 1f + 0.025f * ((f + 1f) / 2f)
            capa(cx.floatValue, cy.floatValue, 0.22f) {
                scale(respira, respira, pivot = Offset(ex + ew * 0.85f, ey + eh * 0.18f)) {
                    imagen(cielo, ex, ey, ew, eh)
                }

                // brillo pulsante sobre el cielo
                val pulso = (sin(t.floatValue * 1.047f) + 1f) / 2f
                // pulso cycles 0..1 about every 6 s (2π/1.047). As it rises, the radius grows by
                // up to 8% and the centre alpha drops from 0.38 to about 0.21.
                val r = ew * 0.09f * (1f + 0.08f * pulso)
                drawCircle(
                    Brush.radialGradient(
                        0f to Color(0x61E4AAFF).copy(alpha = 0.38f * (1f - 0.45f * pulso)),
                        0.35f to Color(0x24A050FF),
                        0.68f to Color.Transparent,
                        center = Offset(ex + ew * 0.854f, ey + eh * 0.183f),
                        radius = r,
                    ),
                    radius = r,
                    center = Offset(ex + ew * 0.854f, ey + eh * 0.183f),
                )
            }

            // capa 2 – colinas con niebla
            capa(cx.floatValue, cy.floatValue, 0.5f) {
                imagen(colinas, ex, ey, ew, eh)
                niebla(ex, ey + eh * 0.60f, ew, eh * 0.26f, t.floatValue, 48f,
                    listOf(Color(0x599646FF), Color(0x4D7832E6)), 0.55f)
            }

            // capa 3 – zombi en la calle + niebla baja
            capa(cx.floatValue, cy.floatValue, 0.78f) {
                // The walk strip starts at 41% of the scene width and is 31% wide. A zombi.x of 0
                // puts the sprite's left edge at rx, and 1 puts its right edge at rx + rw. The
                // sprite is 12% of the scene tall, keeps 17:25, and its feet sit at 92.6%.
                val rx = ex + ew * 0.41f
                val rw = ew * 0.31f
                val zh = eh * 0.12f
                val zw = zh * 17f / 25f
                val zx = rx + (rw - zw) * zombi.x
                val zy = ey + eh * 0.926f - zh
                dibujarZombi(zx, zy, zw, zh, zombi.frame, zombi.dir)
                niebla(ex, ey + eh * 0.80f, ew, eh * 0.18f, t.floatValue, 34f,
                    listOf(Color(0x1FA6FF3D), Color(0x478C3CFF)), 0.7f)
            }

            // capa 4 – marco
            capa(cx.floatValue, cy.floatValue, 1.0f) {
                imagen(marco, ex, ey, ew, eh)
            }

            // esporas por encima de todo, con paralaje interno
            for (i in esporas.indices) {
                val e = esporas[i]
                // A spore more than 10 px above the top is replaced by one built with false rather
                // than true. This frame still draws the old one held in e.
                if (e.y < -10f) esporas[i] = Espora(size.width, size.height, false)
                // Sway is a sine of width amp. Parallax moves the spore opposite to the tilt: 34
                // px per unit of cx across and 14 px per unit of cy down, scaled by prof.
                val px = e.x + sin(e.fase) * e.amp - cx.floatValue * 34f * e.prof
                val py = e.y - cy.floatValue * 14f * e.prof
                val s = sin(e.fase * 2.3f)
                // tw twinkles between 0.45 and 1.0. The last factor fades spores in over the
                // bottom 120 px, so a spore 60 px above the bottom edge gets half its alpha.
                val tw = 0.55f * s * s + 0.45f
                val a = (e.vida * tw * min(1f, (size.height - e.y) / 120f)).coerceIn(0f, 1f)
                // A square three times the solid one's side is centred on it at a quarter of its
                // alpha and drawn first, so the solid square sits on top.
                drawRect(e.color.copy(alpha = a * 0.25f), Offset(px - e.t, py - e.t), Size(e.t * 3f, e.t * 3f))
                drawRect(e.color.copy(alpha = a), Offset(px, py), Size(e.t, e.t))
            }

            // viñetas finales: franja superior, bordes y esquina oscuros
            drawRect(Brush.verticalGradient(0f to Color(0xA60A021A), 0.16f to Color.Transparent))
            // The edges stay transparent out to 60% of a radius of 0.75 of the longer side, then
            // ramp to dark at that radius.
            drawRect(
                Brush.radialGradient(
                    0.6f to Color.Transparent,
                    1f to Color(0x8C060010),
                    center = Offset(size.width / 2f, size.height / 2f),
                    radius = max(size.width, size.height) * 0.75f,
                )
            )
            drawRect(
                Brush.radialGradient(
                    0f to Color(0x8C0A021A),
                    1f to Color.Transparent,
                    center = Offset(size.width * 0.24f, size.height * 0.30f),
                    radius = size.width * 0.42f,
                )
            )
        }
    }
}

/** Dibuja una capa anclada a la escena, desplazada por su profundidad. */
private fun DrawScope.capa(cx: Float, cy: Float, prof: Float, dibujo: DrawScope.() -> Unit) {
    // The shift is cx·26 dp and cy·12 dp times prof, so with density 3 and cx = 1 the prof 0.5
    // layer moves 39 px left and the frame layer moves 78 px.
    val d = density
    translate(-cx * 26f * d * prof, -cy * 12f * d * prof) { dibujo() }
}

/**
 * Position and size are rounded to whole pixels and sampled without filtering, so the stretched
 * art keeps hard pixel edges.
 */
private fun DrawScope.imagen(img: ImageBitmap, x: Float, y: Float, w: Float, h: Float) {
    drawImage(
        image = img,
        dstOffset = IntOffset(x.roundToInt(), y.roundToInt()),
        dstSize = IntSize(w.roundToInt(), h.roundToInt()),
        filterQuality = FilterQuality.None, // pixel-art: NEAREST
    )
}

private fun DrawScope.niebla(x: Float, y: Float, w: Float, h: Float, t: Float, periodo: Float, colores: List<Color>, alfa: Float) {
    // The drift reaches 6% of the width with a period of 2·periodo: 96 s for the hill mist and 68
    // s for the low mist.
    val deriva = sin(t / periodo * 3.14159f) * w * 0.06f
    // Three ovals, each 40% of w wide, span from 0.1h to 1.1h below y. Colours cycle by i % size,
    // so with two colours the third oval reuses the first, and each colour's alpha is scaled by
    // alfa.
    listOf(0.20f, 0.55f, 0.85f).forEachIndexed { i, pos ->
        val cxp = x + w * pos + deriva
        val cyp = y + h * 0.60f
        val rr = w * 0.20f
        drawOval(
            Brush.radialGradient(
                0f to colores[i % colores.size].copy(alpha = colores[i % colores.size].alpha * alfa),
                1f to Color.Transparent,
                center = Offset(cxp, cyp), radius = rr,
            ),
            Offset(cxp - rr, cyp - h * 0.5f),
            Size(rr * 2f, h),
        )
    }
}

/** Mini-zombi pixel-art a partir de los cuadros de FRAMES. */
private fun DrawScope.dibujarZombi(x: Float, y: Float, w: Float, h: Float, frame: Int, dir: Int) {
    val px = w / 17f
    val py = h / 25f
    // A character missing from PAL, such as '.', leaves its cell transparent. frame must be 0 or
    // 1.
    FRAMES[frame].forEachIndexed { fy, fila ->
        fila.forEachIndexed { fx, c ->
            val color = PAL[c] ?: return@forEachIndexed
            // A non-positive dir mirrors the sprite by reading its 17 columns right to left.
            val col = if (dir > 0) fx else 16 - fx
            // Cells are 0.6 px larger than the grid step, so neighbours overlap and no hairline
            // seams appear.
            drawRect(color, Offset(x + col * px, y + fy * py), Size(px + 0.6f, py + 0.6f))
        }
    }
}

/**
 * Prefers the gravity sensor and falls back to the accelerometer; with neither, nothing is
 * registered and the remembered object keeps the values it was constructed with.
 */
@Composable
private fun rememberInclinacion(): Inclinacion {
    val ctx = LocalContext.current
    val inc = remember { Inclinacion() }
    // The listener is registered once and is removed in onDispose when the composable leaves.
    DisposableEffect(Unit) {
        val sm = ctx.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        val sensor = sm?.getDefaultSensor(Sensor.TYPE_GRAVITY) ?: sm?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        var base: FloatArray? = null
        val oyente = object : SensorEventListener {
            override fun onSensorChanged(e: SensorEvent) {
                // mapea la inclinación según la rotación del display
                val rot = (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                    .defaultDisplay.rotation
                // The first two sensor axes are swapped and negated according to display rotation,
                // so sx and sy are expressed in screen axes.
                val (sx, sy) = when (rot) {
                    android.view.Surface.ROTATION_90 -> e.values[1] to e.values[0]
                    android.view.Surface.ROTATION_180 -> -e.values[0] to e.values[1]
                    android.view.Surface.ROTATION_270 -> -e.values[1] to -e.values[0]
                    else -> e.values[0] to -e.values[1]
                }
                // The first reading becomes the baseline, so the scene starts centred in any pose.
                // The baseline then follows each reading by 1%, so a held tilt slowly decays
                // toward zero.
                val b = base ?: floatArrayOf(sx, sy).also { base = it }
                b[0] += (sx - b[0]) * 0.01f
                b[1] += (sy - b[1]) * 0.01f
                // A deviation of 3.5 from the baseline gives full parallax. For example, 1.75
                // gives 0.5, and anything beyond 3.5 clamps to ±1.
                inc.x = ((sx - b[0]) / 3.5f).coerceIn(-1f, 1f)
                inc.y = (-(sy - b[1]) / 3.5f).coerceIn(-1f, 1f)
            }
            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        if (sensor != null && sm != null)
            sm.registerListener(oyente, sensor, SensorManager.SENSOR_DELAY_GAME)
        onDispose { sm?.unregisterListener(oyente) }
    }
    return inc
}
