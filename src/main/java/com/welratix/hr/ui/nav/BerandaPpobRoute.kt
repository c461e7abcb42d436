/*
 * Wires the PPOB home screen into navigation. The route holds the app container, the nav
 * controller, the signed-in account and a shared tab state, and maps each screen callback to a
 * route string. Purchases open ppob-beli/{kode}, orders open ppob-pesanan/{ref} and history opens
 * ppob-riwayat. Both wallet actions open dompet, and shortcut taps write the chosen tab into
 * tabTim.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.ui.theme.BrandBiru
import com.welratix.hr.ui.theme.BrandBiruTua
import com.welratix.hr.ui.theme.BrandOrange
import com.welratix.hr.ui.umum.AksiSaldo
import com.welratix.hr.ui.umum.BannerPpob
import com.welratix.hr.ui.umum.BerandaPpobScreen

internal class BerandaPpobRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val akun: AkunDto,
    private val tabTim: MutableState<String>,
) {
    /**
     * The scope and back-stack entry are never read, so the screen depends only on the constructor
     * values.
     */
    @Composable
    operator fun invoke(s: AnimatedContentScope, e: NavBackStackEntry) {
        BerandaPpobScreen(
            container = container,
            onBeli = { kode -> nav.navigate("ppob-beli/$kode") },
            onPesanan = { ref -> nav.navigate("ppob-pesanan/$ref") },
            onRiwayat = { nav.navigate("ppob-riwayat") },
            pintasan = pintasanUntuk(akun, nav) { tab -> tabTim.value = tab },
            roleLabel = if (akun.isOwner) "Menu Owner" else if (akun.isStaf) "Menu Kerja" else "Layanan Nusanet",
            banner = when {
                // Pelanggan dgn langganan aktif: tagihan WiFi
                akun.punyaLangganan -> BannerPpob("Bayar tagihan WiFi", "Cek & lunasi tagihan internet Nusanet kamu di sini.", Icons.Filled.Wifi, listOf(BrandBiru, BrandBiruTua), onClick = { nav.keTab("tagihan") })
                // Calon pelanggan (belum punya langganan): promo pemasangan
                akun.isUmum -> BannerPpob("Pasang WiFi Nusanet", "Internet rumah stabil tanpa kuota. Cek paketnya!", Icons.Filled.Wifi, listOf(BrandBiru, BrandOrange), onClick = { nav.keTab("paket") })
                else -> null
            },
            aksiSaldo = AksiSaldo(isiSaldo = { nav.navigate("dompet") }, lihat = { nav.navigate("dompet") }),
        )
    }
}
