package com.welratix.hr.ui.pelanggan

import com.welratix.hr.data.PelangganRepository
import com.welratix.hr.data.models.PelangganListItemDto
import com.welratix.hr.data.models.PelangganListResponse
import com.welratix.hr.data.models.PelangganStatsDto
import com.welratix.hr.data.network.ApiService
import android.os.Looper
import kotlinx.coroutines.delay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import java.lang.reflect.Proxy
import java.time.Duration

/** Daftar pelanggan teknisi: jawaban yang terlambat untuk pencarian/halaman lama tidak menimpa yang baru. */
@RunWith(RobolectricTestRunner::class)
class PelangganListViewModelTest {
    /** Lama jawaban (ms, jam main looper Robolectric) per kata cari; null = tanpa pencarian. */
    private val jeda = mutableMapOf<String?, Long>()

    // Hanya daftarPelanggan yang dipakai layar ini; jawabannya dua halaman, satu baris tiap halaman.
    private val api = object : ApiService by (Proxy.newProxyInstance(
        ApiService::class.java.classLoader, arrayOf(ApiService::class.java),
    ) { _, m, _ -> error(m.name) } as ApiService) {
        override suspend fun daftarPelanggan(search: String?, page: Int): Response<PelangganListResponse> {
            delay(jeda[search] ?: 10)
            val baris = PelangganListItemDto(page, "C$page", "${search ?: "semua"} $page", null, null, "active", null, false)
            return Response.success(PelangganListResponse(PelangganStatsDto(2, 2, 0, 0, 0), listOf(baris), page, 2, 2))
        }
    }

    @Test
    fun halamanDanPencarianLamaYangTerlambatTidakMenimpaHasilBaru() {
        val vm = PelangganListViewModel(PelangganRepository(api))
        jalan(100)
        // Halaman 2 (tanpa pencarian) dan pencarian "de" masih berjalan saat "dewi" selesai.
        jeda[null] = 2_000
        jeda["de"] = 2_000
        vm.muatLebih()
        vm.ubahQuery("de")
        jalan(500)
        vm.ubahQuery("dewi")
        jalan(5_000)
        assertEquals(listOf("dewi 1"), vm.items.map { it.name })
        assertEquals(1, vm.currentPage)
        assertFalse(vm.loadingLebih)
    }

    /** viewModelScope berjalan di main looper; majukan jamnya [ms] milidetik. */
    private fun jalan(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
