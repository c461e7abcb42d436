/*
 * Wraps a single nullable text field, isi, defaulting to null.
 */
package com.welratix.hr.data.models

data class RslPengumumanDto(
    val isi: String? = null
)
