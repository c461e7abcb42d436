/*
 * Builds a light and a dark Material 3 colour scheme and wraps the app's content in whichever one
 * darkTheme selects; darkTheme defaults to the system setting. HrWelratixTheme first picks the
 * scheme. Outside edit mode it then styles the window bars after composition. Last, it publishes
 * darkTheme through LocalTemaGelap so the @Composable colour getters in Color.kt match the
 * Material scheme, and hands both to MaterialTheme.
 */
package com.welratix.hr.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Light scheme; surfaceContainer is white, so in light mode the navigation bar is white too.
 */
private val Terang: ColorScheme = lightColorScheme(
    primary = BrandBiru,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFE3E6FF),
    onPrimaryContainer = Color(0xFF0D1470),
    secondary = Color(0xFF1A24AD),
    onSecondary = Color.White,
    tertiary = BrandOrange,
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFFDEBDF),
    onTertiaryContainer = Color(0xFF8A3B0D),
    error = Color(0xFFDC2626),
    onError = Color.White,
    errorContainer = Color(0xFFFEE2E2),
    onErrorContainer = Color(0xFF7F1D1D),
    background = Color(0xFFF3F5FA),
    onBackground = Slate900,
    surface = Color(0xFFF3F5FA),
    onSurface = Slate900,
    surfaceVariant = Color(0xFFE8ECF4),
    onSurfaceVariant = Color(0xFF5B6678),
    outline = Color(0xFFCBD3E1),
    outlineVariant = Color(0xFFE3E8F0),
    inverseSurface = Color(0xFF1E293B),
    inverseOnSurface = Color(0xFFF1F5F9),
    // Hierarki container permukaan terang.
    surfaceContainerLowest = Color.White,
    surfaceContainerLow = Color.White,
    surfaceContainer = Color.White,
    surfaceContainerHigh = Color(0xFFF7F8FC),
    surfaceContainerHighest = Color(0xFFEDF0F7),
)

/**
 * Dark scheme; primary and secondary use the same values that Indigo600 and Indigo700 return in
 * dark mode, so screens reading either source agree.
 */
private val Gelap: ColorScheme = darkColorScheme(
    primary = Color(0xFF9AA2FF),
    onPrimary = Color(0xFF0B1066),
    primaryContainer = Color(0xFF1F2A9E),
    onPrimaryContainer = Color(0xFFE0E3FF),
    secondary = Color(0xFFB4BAFF),
    onSecondary = Color(0xFF0B1066),
    tertiary = Color(0xFFF6A374),
    onTertiary = Color(0xFF4A1E04),
    tertiaryContainer = Color(0xFF5C2A0E),
    onTertiaryContainer = Color(0xFFFFDCC7),
    error = Color(0xFFF87171),
    onError = Color(0xFF450A0A),
    errorContainer = Color(0xFF5B1A1A),
    onErrorContainer = Color(0xFFFECACA),
    background = Color(0xFF0B1120),
    onBackground = Color(0xFFE5E9F2),
    surface = Color(0xFF0B1120),
    onSurface = Color(0xFFE5E9F2),
    surfaceVariant = Color(0xFF1C2538),
    onSurfaceVariant = Color(0xFF9AA6BA),
    outline = Color(0xFF3A4660),
    outlineVariant = Color(0xFF232D44),
    inverseSurface = Color(0xFFE5E9F2),
    inverseOnSurface = Color(0xFF0B1120),
    // Hierarki elevasi permukaan gelap.
    surfaceContainerLowest = Color(0xFF080D19),
    surfaceContainerLow = Color(0xFF131A2B),
    surfaceContainer = Color(0xFF131A2B),
    surfaceContainerHigh = Color(0xFF192236),
    surfaceContainerHighest = Color(0xFF212B41),
)

@Composable
fun HrWelratixTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val scheme = if (darkTheme) Gelap else Terang
    val view = LocalView.current
    // Preview rendering runs in edit mode without a real Activity window, so the window changes
    // are skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition of this function, so the bar colours
        // follow changes in darkTheme.
        SideEffect {
            // Requires the view's context to be the Activity itself; any other context makes this
            // cast throw.
            val window = (view.context as Activity).window
            // Status bar transparan agar konten dapat digambar di belakangnya;
            // navigation bar mengikuti warna surfaceContainer skema aktif.
            window.statusBarColor = Color.Transparent.toArgb()
            window.navigationBarColor = scheme.surfaceContainer.toArgb()
            val controller = WindowCompat.getInsetsController(window, view)
            // A true value asks for dark bar icons, so light mode gets dark icons and dark mode
            // gets light ones.
            controller.isAppearanceLightStatusBars = !darkTheme
            controller.isAppearanceLightNavigationBars = !darkTheme
        }
    }
    // Content must sit inside this provider; otherwise the Color.kt getters read the default false
    // and return light colours even on the dark scheme.
    CompositionLocalProvider(LocalTemaGelap provides darkTheme) {
        MaterialTheme(colorScheme = scheme, typography = Typography, content = content)
    }
}
