package de.teltevex.mx.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import de.teltevex.mx.ui.theme.BluePrimary
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

private const val GUIDE_STEPS = 60

/**
 * How far, in parts of the drawing's width, a trace may lie from the guide.
 */
private const val TRACE_TOLERANCE = 0.08f

/**
 * The shape's guide line as points in the unit square, from start to end.
 */
internal fun TraceShape.guide(): List<Offset> = (0..GUIDE_STEPS).map { step ->
    val t = step / GUIDE_STEPS.toFloat()
    val angle = 2 * PI.toFloat() * t
    when (this) {
        TraceShape.WAVE -> Offset(0.1f + 0.8f * t, 0.5f + 0.25f * sin(2 * angle))
        TraceShape.SPIRAL -> Offset(0.5f + 0.4f * t * cos(3 * angle), 0.5f + 0.4f * t * sin(3 * angle))
        TraceShape.ZIGZAG -> Offset(0.1f + 0.8f * t, 0.25f + 0.5f * abs(4 * t % 2 - 1))
        TraceShape.INFINITY -> Offset(0.5f + 0.4f * sin(angle), 0.5f + 0.2f * sin(2 * angle))
    }
}

/**
 * The guide drawn with the finger's trace over it; a trace that passes every guide point and never
 * strays from the guide completes the shape.
 */
@Composable
internal fun TraceScreen(shape: TraceShape, onResult: (Boolean, String) -> Unit) {
    val guide = remember(shape) { shape.guide() }
    var trace by remember(shape) { mutableStateOf(emptyList<Offset>()) }
    fun near(point: Offset, line: List<Offset>) = line.any { (it - point).getDistance() < TRACE_TOLERANCE }
    Canvas(
        Modifier.fillMaxWidth().aspectRatio(1f).pointerInput(shape) {
            detectDragGestures(
                onDragStart = { trace = listOf(it / size.width.toFloat()) },
                onDragEnd = { onResult(guide.all { near(it, trace) } && trace.all { near(it, guide) }, "Super nachgespurt!") }
            ) { change, _ -> trace = trace + change.position / size.width.toFloat() }
        },
        "Nachspuren"
    ) {
        drawPoints(guide.map { it * size.width }, PointMode.Polygon, Color.LightGray, 40f, StrokeCap.Round)
        drawPoints(trace.map { it * size.width }, PointMode.Polygon, BluePrimary, 12f, StrokeCap.Round)
    }
}
