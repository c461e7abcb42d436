/*
 * Holds Compose-observable state for a searchable, paged list of customers loaded from the
 * repository. Construction starts the first-page load, query edits reload page 1 after a 400 ms
 * pause, and muatLebih appends the next page while pages remain. First-page and next-page loads
 * share the items and paging counters, so muat cancels both running jobs before starting.
 */
package com.welratix.hr.ui.pelanggan

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.PelangganRepository
import com.welratix.hr.data.models.PelangganListItemDto
import com.welratix.hr.data.models.PelangganStatsDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PelangganListViewModel(private val repo: PelangganRepository) : ViewModel() {

    var items by mutableStateOf<List<PelangganListItemDto>>(emptyList())
        private set
    var stats by mutableStateOf<PelangganStatsDto?>(null)
        private set
    var query by mutableStateOf("")
        private set
    var loading by mutableStateOf(true)
        private set
    var loadingLebih by mutableStateOf(false)
        private set
    var error by mutableStateOf<String?>(null)
        private set

    var currentPage = 1
        private set
    /**
     * Starting at 1 keeps adaLagi false until a first-page response reports more pages.
     */
    private var lastPage = 1
    /** Bisa muat halaman berikutnya? */
    val adaLagi: Boolean get() = currentPage < lastPage

    private var searchJob: Job? = null
    private var muatJob: Job? = null
    private var lebihJob: Job? = null

    init { muat() }

    fun ubahQuery(q: String) {
        query = q
        // Each keystroke cancels the pending delay, so typing three letters 100 ms apart sends one
        // request.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(400) // debounce kotak pencarian
            muat()
        }
    }

    /** Muat halaman pertama (ganti hasil lama). */
    fun muat() {
        // A newer first-page load replaces any running load, so an older response can't
        // overwrite its list, stats or paging.
        muatJob?.cancel(); lebihJob?.cancel(); loadingLebih = false
        muatJob = viewModelScope.launch {
            loading = true; error = null
            // A blank or whitespace-only query is sent as null.
            when (val r = repo.daftar(query.trim().ifBlank { null }, 1)) {
                is ApiResult.Success -> {
                    items = r.data.data
                    stats = r.data.stats
                    currentPage = r.data.current_page
                    lastPage = r.data.last_page
                }
                is ApiResult.Error -> error = r.message
            }
            // A cancelled job never reaches this line; the load that replaced it sets and clears
            // the flag itself.
            loading = false
        }
    }

    /** Tambah halaman berikutnya. */
    fun muatLebih() {
        // Blocks a second request for the same page while one is in flight, and stops after the
        // last page.
        if (loadingLebih || !adaLagi) return
        lebihJob = viewModelScope.launch {
            loadingLebih = true
            when (val r = repo.daftar(query.trim().ifBlank { null }, currentPage + 1)) {
                is ApiResult.Success -> {
                    // Appends to the list; stats keep their page-1 values.
                    items = items + r.data.data
                    currentPage = r.data.current_page
                    lastPage = r.data.last_page
                }
                is ApiResult.Error -> {} // gagal muat halaman berikut — diam saja
            }
            // On error currentPage is unchanged, so the next call asks for the same page again.
            loadingLebih = false
        }
    }
}
