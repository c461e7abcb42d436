/*
 * Deletes one RSL batch through the repository, stores the result as a message and success pair,
 * then bumps the key counter.
 */
package com.welratix.hr.ui.panel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer

/**
 * Menghapus batch lewat rslAksi("hapus-batch"), menampilkan pesan hasilnya ("Dihapus." bila
 * pesan null) lalu menaikkan nilai kunci.
 */
suspend fun rslBatchDelete(
    container: AppContainer, outlet: Int?, batch: String,
    pesanState: MutableState<Pair<String, Boolean>?>, kunciState: MutableIntState,
) {
    val r = container.appRepository.rslAksi("hapus-batch", outlet, "batch" to batch)
    // A Success with ok null still counts as success, because only an explicit false fails it; an
    // Error always pairs its message with false.
    pesanState.value = when (r) {
                    is ApiResult.Success -> (r.data.pesan ?: "Dihapus.") to (r.data.ok != false)
                    is ApiResult.Error -> r.message to false
                }
    // The counter rises whether the deletion succeeded or failed.
    kunciState.intValue = kunciState.intValue + 1
}
