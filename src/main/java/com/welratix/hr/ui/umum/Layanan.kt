package com.welratix.hr.ui.umum

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Item layanan: label, ikon dan warna. */
private data class Layanan(val label: String, val ikon: ImageVector, val warna: Color)
