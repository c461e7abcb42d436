package com.welratix.hr.ui.theme

import androidx.compose.material3.Typography

/** Tipografi aplikasi: skala bawaan Material 3, warnanya dari skema tema. */
val Typography = Typography()
