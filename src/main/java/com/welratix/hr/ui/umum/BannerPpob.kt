package com.welratix.hr.ui.umum

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Kartu banner PPOB + aksi klik opsional. */
class BannerPpob(
    val judul: String,
    val sub: String,
    val ikon: ImageVector,
    val warna: List<Color>,
    val kode: String? = null,
    val onClick: (() -> Unit)? = null,
)
