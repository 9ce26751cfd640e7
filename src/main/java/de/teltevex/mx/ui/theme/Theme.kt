/*
 * Defines the app's Material 3 colors and a composable wrapper that applies them to all content
 * inside it. The wrapper picks the light or dark scheme from the system dark-mode setting. The
 * light scheme sets each main role it uses explicitly. The dark scheme sets only the three accent
 * roles and leaves the rest to darkColorScheme defaults.
 */
package de.teltevex.mx.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val AppBackground = Color(0xFFF2F2F7)
private val SurfaceWhite = Color(0xFFFFFFFF)
private val SoftPanel = Color(0xFFF7F7FA)
private val TextPrimary = Color(0xFF202124)
/**
 * Marked internal rather than private, so other files in this module can use these colors
 * directly.
 */
internal val TextSecondary = Color(0xFF66666B)
internal val TextOnDark = Color(0xFFFFFFFF)

internal val BluePrimary = Color(0xFF007AFF)
internal val OrangeAccent = Color(0xFFFF9500)
private val PurpleAccent = Color(0xFFAF52DE)

private val LightColors = lightColorScheme(
    primary = BluePrimary,
    onPrimary = TextOnDark,
    secondary = OrangeAccent,
    onSecondary = TextOnDark,
    tertiary = PurpleAccent,
    onTertiary = TextOnDark,
    background = AppBackground,
    onBackground = TextPrimary,
    surface = SurfaceWhite,
    onSurface = TextPrimary,
    surfaceVariant = SoftPanel,
    onSurfaceVariant = TextSecondary,
)

/**
 * The on-colors are not set here, so the white on-colors of the light scheme do not carry over
 * into dark mode.
 */
private val DarkColors = darkColorScheme(
    primary = BluePrimary,
    secondary = OrangeAccent,
    tertiary = PurpleAccent,
)

@Composable
fun TeltevexMxTheme(
    content: @Composable () -> Unit,
) {
    // The choice depends only on the system setting; the theme takes no parameter to force light
    // or dark.
    val colors = if (isSystemInDarkTheme()) DarkColors else LightColors

    MaterialTheme(
        colorScheme = colors,
        content = content,
    )
}
