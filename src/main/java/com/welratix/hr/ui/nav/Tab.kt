package com.welratix.hr.ui.nav

import androidx.compose.ui.graphics.vector.ImageVector

private data class Tab(val rute: String, val label: String, val ikon: ImageVector)
