package com.welratix.hr.ui.panel

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Satu entri menu panel. */
class MenuPanel(
    val label: String,
    val ikon: ImageVector,
    val warna: Color,
    val ke: String,
)
