package com.welratix.hr.ui.owner

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.welratix.hr.data.models.GajiTimDto
import com.welratix.hr.data.models.GajiTimResponse
import com.welratix.hr.ui.common.Muat

/**
 * Kepala daftar gaji tim: kartu total periode, jumlah karyawan dan tombol hitung gaji.
 * Hanya untuk [muat] yang sudah Muat.Ok; tombolnya cuma menyalakan [konfirmasiGenerate].
 */
@Composable
internal fun LazyItemScope.GajiTimHeader(
    muat: Muat<GajiTimResponse>,
    daftarGaji: List<GajiTimDto>,
    periode: MutableState<String>,
    proses: MutableState<Boolean>,
    konfirmasiGenerate: MutableState<Boolean>,
) {
    GajiTimKartuItem(muat, daftarGaji, periode, proses, konfirmasiGenerate)(this)
}
