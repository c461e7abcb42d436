package com.welratix.hr.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

// ── Palet brand ──
val BrandBiru = Color(0xFF202DD4)        // primary (mode terang)
/**
 * BrandBiru and BrandBiruTua are fixed values; dark mode swaps in its own pair inside GradienBrand
 * rather than changing these.
 */
val BrandBiruTua = Color(0xFF141C8F)     // gradien kedua (mode terang)
val BrandOrange = Color(0xFFEE8040)      // aksen brand

val Slate50 = Color(0xFFF8FAFC)
val Slate700 = Color(0xFF334155)
val Slate900 = Color(0xFF0F172A)
val Slate950 = Color(0xFF020617)

// Flag mode gelap untuk warna yang tidak ikut skema Material (dibaca via CompositionLocal).
val LocalTemaGelap = staticCompositionLocalOf { false }
/**
 * Outside HrWelratixTheme no value is provided, so this reads false and every getter below
 * returns its light colour.
 */
private inline val Gelap: Boolean @Composable get() = LocalTemaGelap.current

/** Gradien brand — biru untuk terang, indigo tua untuk gelap. */
val GradienBrand: List<Color> @Composable get() =
    if (Gelap) listOf(Color(0xFF1B26B8), Color(0xFF0E1466)) else listOf(BrandBiru, BrandBiruTua)

/** Biru aksen. Lebih terang di gelap agar terbaca. */
val Indigo600: Color @Composable get() = if (Gelap) Color(0xFF9AA2FF) else BrandBiru
val Indigo700: Color @Composable get() = if (Gelap) Color(0xFFB4BAFF) else Color(0xFF1A24AD)

// Permukaan & teks aman-kontras per mode.

// Teks sekunder & tersier.
val Slate500: Color @Composable get() = if (Gelap) Color(0xFF94A3B8) else Color(0xFF64748B)
/**
 * The dark values are the light ones swapped with Slate500, so on dark surfaces tertiary text
 * stays dimmer than secondary text.
 */
val Slate400: Color @Composable get() = if (Gelap) Color(0xFF64748B) else Color(0xFF94A3B8)

// Garis/latar lembut.
val Slate100: Color @Composable get() = if (Gelap) Color(0xFF1C2538) else Color(0xFFF1F5F9)

// Warna semantik (sukses/bahaya/peringatan). Di gelap pakai bentuk -400 agar terang di surface gelap.
val Emerald600: Color @Composable get() = if (Gelap) Color(0xFF34D399) else Color(0xFF059669)
val Amber600: Color @Composable get() = if (Gelap) Color(0xFFFBBF24) else Color(0xFFD97706)
val Red600: Color @Composable get() = if (Gelap) Color(0xFFF87171) else Color(0xFFDC2626)
val Sky600: Color @Composable get() = if (Gelap) Color(0xFF60A5FA) else Color(0xFF2563EB)
