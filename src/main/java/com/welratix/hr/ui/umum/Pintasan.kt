package com.welratix.hr.ui.umum

import androidx.compose.ui.graphics.vector.ImageVector

/** Aksi cepat: judul + ikon + navigasi/aksi. */
class Pintasan(val label: String, val ikon: ImageVector, val onClick: () -> Unit)
