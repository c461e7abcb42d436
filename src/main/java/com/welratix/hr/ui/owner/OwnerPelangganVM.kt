/*
 * Holds Compose-observable state for a paged customer list and fetches each page via
 * container.appRepository.ownerPelanggan in viewModelScope. Every public entry point funnels into
 * muat, which cancels the running job whenever page 1 is requested, so only the newest first-page
 * load writes into list. A job that runs to its end clears memuat and segarkan.
 */
package com.welratix.hr.ui.owner

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.OwnerPelangganItemDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Daftar pelanggan utk Owner: filter (suspend/active) + nunggak + cari.
 * Cari + filter = ulang dari hal 1, segarkan = data lama tetap terpasang,
 * hapus ID ganda antar-halaman.
 */
class OwnerPelangganVM(private val container: AppContainer) : ViewModel() {

    var cari by mutableStateOf("")
        private set
    var filter by mutableStateOf("semua")
        private set

    val list = mutableStateListOf<OwnerPelangganItemDto>()
    var hal by mutableIntStateOf(1)
        private set
    var adaLagi by mutableStateOf(false)
        private set
    var total by mutableIntStateOf(0)
        private set
    var memuat by mutableStateOf(false)
        private set
    var segarkan by mutableStateOf(false)
        private set
    var gagal by mutableStateOf<String?>(null)
        private set

    private var job: Job? = null
    private var sudahMuat = false

    fun ubahCari(v: String) {
        if (v == cari) return
        cari = v
        // Each keystroke cancels the previous page-1 job, so only text left unchanged for 400 ms
        // reaches the repository.
        muat(1, tunda = true)
    }

    /** "semua" | "nunggak" | "suspend" | "active". */
    fun ubahFilter(v: String) {
        // The sudahMuat check lets the first call load even when v equals the default "semua".
        if (v == filter && sudahMuat) return
        filter = v
        muat(1)
    }

    fun muatAwal() {
        if (!sudahMuat) muat(1)
    }

    fun segarkanUlang() {
        // Set only when items are shown, so a failed refresh of an empty list still clears it.
        segarkan = list.isNotEmpty()
        muat(1)
    }

    fun muatBerikut() {
        // Blocks a second next-page request while a load is running or no further page exists.
        if (!adaLagi || memuat) return
        muat(hal + 1)
    }

    private fun muat(halaman: Int, tunda: Boolean = false) {
        // Next-page loads do not cancel anything, but a page-1 load cancels a pending next-page
        // job.
        if (halaman == 1) job?.cancel()
        sudahMuat = true
        job = viewModelScope.launch {
            if (tunda) delay(400)
            memuat = true
            // Repository selalu mengirim status & filter; yang tidak dipakai dikirim kosong.
            val statusLangganan = filter.takeIf { it == "suspend" || it == "active" }.orEmpty()
            // For example, "nunggak" sends an empty status and "nunggak", while "semua" sends both
            // empty.
            val filterNunggak = filter.takeIf { it == "nunggak" }.orEmpty()
            when (val s = container.appRepository.ownerPelanggan(cari, statusLangganan, filterNunggak, halaman)) {
                is ApiResult.Success -> {
                    if (halaman == 1) list.clear()
                    val baru = s.data.data.orEmpty().filter { item -> list.none { it.id == item.id } }
                    list.addAll(baru)
                    hal = halaman
                    adaLagi = s.data.ada_lagi == true
                    // If the server omits total, the loaded count is used, so 20 loaded items give
                    // 20.
                    total = s.data.total ?: list.size
                    gagal = null
                }
                is ApiResult.Error ->
                    // A failed refresh keeps the loaded list in place.
                    if (halaman == 1) { gagal = s.message; if (!segarkan) list.clear() } else adaLagi = false
            }
            memuat = false
            segarkan = false
        }
    }
}
