/*
 * Exposes each backend endpoint the app uses as one suspend function on AppRepository, grouped by
 * area: PPOB purchases, wallet top-up, staff and RSL panels, investor withdrawals, package
 * sign-up, the customer portal and the owner console. Each function builds a request object or
 * query map from plain arguments and hands the ApiService call to panggilApi or panggilApiUnit, so
 * callers get an ApiResult back rather than a raw response. Optional text arguments are often
 * trimmed, and some are turned into null when blank. The class holds no state of its own beyond
 * the ApiService passed in.
 */
package com.welratix.hr.data

import com.welratix.hr.data.models.BayarOnlineResponse
import com.welratix.hr.data.models.BerandaPelangganResponse
import com.welratix.hr.data.models.BuatDepositRequest
import com.welratix.hr.data.models.CatatBayarRequest
import com.welratix.hr.data.models.DaftarPasangRequest
import com.welratix.hr.data.models.DompetResponse
import com.welratix.hr.data.models.GantiWifiRequest
import com.welratix.hr.data.models.GantiWifiResponse
import com.welratix.hr.data.models.ModemResponse
import com.welratix.hr.data.models.OwnerPpobAksiRequest
import com.welratix.hr.data.models.OwnerTopupAksiResponse
import com.welratix.hr.data.models.OwnerTopupListResponse
import com.welratix.hr.data.models.PaketListResponse
import com.welratix.hr.data.models.PanelMasukRequest
import com.welratix.hr.data.models.PendaftaranListResponse
import com.welratix.hr.data.models.PendaftaranResponse
import com.welratix.hr.data.models.PeriodeRequest
import com.welratix.hr.data.models.PpobAksiRequest
import com.welratix.hr.data.models.PpobCekPlnRequest
import com.welratix.hr.data.models.PpobCekPlnResponse
import com.welratix.hr.data.models.PpobKatalogResponse
import com.welratix.hr.data.models.PpobOrderRequest
import com.welratix.hr.data.models.PpobPesananResponse
import com.welratix.hr.data.models.PpobRiwayatResponse
import com.welratix.hr.data.models.RiwayatResponse
import com.welratix.hr.data.models.RslAksiResponse
import com.welratix.hr.data.models.TagihanDetailResponse
import com.welratix.hr.data.models.TagihanListResponse
import com.welratix.hr.data.models.TarikRequest
import com.welratix.hr.data.models.TarikResponse
import com.welratix.hr.data.models.TiketBalasRequest
import com.welratix.hr.data.models.TiketBuatRequest
import com.welratix.hr.data.models.TiketBuatResponse
import com.welratix.hr.data.models.TiketDetailResponse
import com.welratix.hr.data.models.TiketListResponse
import com.welratix.hr.data.models.TolakRequest
import com.welratix.hr.data.models.TopupRequest
import com.welratix.hr.data.models.TopupResponse
import com.welratix.hr.data.models.UbahStatusRequest
import com.welratix.hr.data.models.VerifikasiTarikRequest
import com.welratix.hr.data.models.VersiResponse
import com.welratix.hr.data.network.ApiService
import com.welratix.hr.data.network.panggilApi
import com.welratix.hr.data.network.panggilApiUnit

/**
 * Semua panggilan jaringan aplikasi berpangkal di sini; hasilnya dibungkus [ApiResult].
 */
class AppRepository(internal val api: ApiService) {

    // --- PPOB ---
    suspend fun ppobKatalog(): ApiResult<PpobKatalogResponse> = panggilApi { api.ppobKatalog() }
    /**
     * The meter number goes into the request exactly as given, with no trimming.
     */
    suspend fun ppobCekPln(nomor: String): ApiResult<PpobCekPlnResponse> = panggilApi { api.ppobCekPln(PpobCekPlnRequest(nomor)) }
    /**
     * Reuses PpobOrderRequest with only product and number, leaving bayar and pin at the class
     * defaults, so a bill check sends the same body shape as an order.
     */
    suspend fun ppobCekTagihan(produkId: Int, nomor: String): ApiResult<PpobPesananResponse> =
        panggilApi { api.ppobCekTagihan(PpobOrderRequest(produkId, nomor)) }
    /**
     * bayar and pin default to null, so a caller can place an order without choosing a payment
     * method or entering a PIN.
     */
    suspend fun ppobOrder(produkId: Int, nomor: String, bayar: String? = null, pin: String? = null): ApiResult<PpobPesananResponse> =
        panggilApi { api.ppobOrder(PpobOrderRequest(produkId, nomor, bayar, pin)) }
    suspend fun ppobRiwayat(): ApiResult<PpobRiwayatResponse> = panggilApi { api.ppobRiwayat() }
    suspend fun ppobDetail(ref: String): ApiResult<PpobPesananResponse> = panggilApi { api.ppobDetail(ref) }
    /**
     * The order reference and the action name go to ApiService as separate arguments, apart from
     * the body that carries the optional payment method and PIN.
     */
    suspend fun ppobAksi(ref: String, aksi: String, bayar: String? = null, pin: String? = null): ApiResult<PpobPesananResponse> =
        panggilApi { api.ppobAksi(ref, aksi, PpobAksiRequest(bayar, pin)) }

    // --- Topup Saldo ---
    suspend fun dompet(): ApiResult<DompetResponse> = panggilApi { api.dompet() }
    /**
     * nominal is a Long, and metode may be left null.
     */
    suspend fun dompetTopup(nominal: Long, metode: String? = null): ApiResult<TopupResponse> =
        panggilApi { api.dompetTopup(TopupRequest(nominal, metode)) }
    suspend fun dompetTopupDetail(ref: String): ApiResult<TopupResponse> = panggilApi { api.dompetTopupDetail(ref) }
    /**
     * Unlike the PPOB action call, this one sends no request body: only the reference and the
     * action name are passed.
     */
    suspend fun dompetTopupAksi(ref: String, aksi: String): ApiResult<TopupResponse> =
        panggilApi { api.dompetTopupAksi(ref, aksi) }
    suspend fun versi(): ApiResult<VersiResponse> = panggilApi { api.versi() }

    // --- Panel Staf ---
    suspend fun panelRingkasan(jenis: String, outlet: Int? = null) = panggilApi { api.panelRingkasan(jenis, outlet) }
    /**
     * The target ke and the optional outlet are wrapped in PanelMasukRequest, while jenis is
     * passed to ApiService on its own.
     */
    suspend fun panelMasuk(jenis: String, ke: String, outlet: Int? = null) =
        panggilApi { api.panelMasuk(jenis, PanelMasukRequest(ke, outlet)) }
    suspend fun panelOutlet() = panggilApi { api.panelOutlet() }
    suspend fun investorDashboard() = panggilApi { api.investorDashboard() }

    // ── Panel RSL ──
    /** Daftar param non-null (status/outlet/dsb yang opsional jangan terkirim sebagai "null"). */
    @Suppress("UNCHECKED_CAST")
    private fun buildParams(outlet: Int?, vararg isi: Pair<String, Any?>): Map<String, Any> =
        mapOf("outlet" to outlet, *isi).filterValues { it != null } as Map<String, Any>
    /**
     * Only the outlet entry can appear here, so a null outlet sends an empty parameter map.
     */
    suspend fun rslDashboard(outlet: Int?) = panggilApi { api.rslDashboard(buildParams(outlet)) }
    /**
     * The search text is trimmed, and a blank result becomes null so buildParams drops it. For
     * example, "  " sends no cari key, while " ab " sends "ab". The page number hal is a non-null
     * Int and is always included.
     */
    suspend fun rslVoucher(outlet: Int?, status: String?, cari: String?, hal: Int) =
        panggilApi { api.rslVoucher(buildParams(outlet, "status" to status, "cari" to cari?.trim()?.ifBlank { null }, "hal" to hal)) }
    suspend fun rslBatch(outlet: Int?, hal: Int) = panggilApi { api.rslBatch(buildParams(outlet, "hal" to hal)) }
    suspend fun rslSesi(outlet: Int?) = panggilApi { api.rslSesi(buildParams(outlet)) }
    suspend fun rslSetoran(outlet: Int?) = panggilApi { api.rslSetoran(buildParams(outlet)) }
    suspend fun rslStaf(outlet: Int?) = panggilApi { api.rslStaf(buildParams(outlet)) }
    /**
     * The extra pairs are non-null, so only outlet can be filtered out. If a caller passes its own
     * "outlet" pair, mapOf keeps the later entry, and that pair then replaces the outlet argument.
     */
    suspend fun rslAksi(aksi: String, outlet: Int?, vararg isi: Pair<String, Any>) =
        panggilApi { api.rslAksi(aksi, buildParams(outlet, *isi)) }
    /**
     * Both the photo bytes and the photo name are nullable, and they are handed to rslLaporCall
     * with the other report fields, photo first.
     */
    suspend fun rslLapor(outlet: Int?, jumlah: Long, tanggal: String, catatan: String, foto: ByteArray?, namaFoto: String?): ApiResult<RslAksiResponse> =
        panggilApi { rslLaporCall(foto, outlet, jumlah, tanggal, catatan, namaFoto) }

    // --- Tarik Dana Investor ---
    suspend fun investorTarik(body: TarikRequest): ApiResult<TarikResponse> = panggilApi { api.investorTarik(body) }
    /**
     * The withdrawal id and OTP code are packed into VerifikasiTarikRequest. The id is a plain Int
     * supplied by the caller.
     */
    suspend fun investorVerifikasi(id: Int, otp: String): ApiResult<TarikResponse> =
        panggilApi { api.investorVerifikasi(VerifikasiTarikRequest(id, otp)) }
    suspend fun investorKirimUlang(): ApiResult<TarikResponse> = panggilApi { api.investorKirimUlang() }
    suspend fun investorBatal(): ApiResult<TarikResponse> = panggilApi { api.investorBatal() }

    // --- Pendaftaran paket internet ---
    suspend fun paket(): ApiResult<PaketListResponse> = panggilApi { api.paket() }
    suspend fun pendaftaranSaya(): ApiResult<PendaftaranListResponse> = panggilApi { api.pendaftaranSaya() }
    /**
     * The caller builds the DaftarPasangRequest itself, and it is forwarded unchanged.
     */
    suspend fun daftarPasang(body: DaftarPasangRequest): ApiResult<PendaftaranResponse> =
        panggilApi { api.daftarPasang(body) }

    // --- Portal Pelanggan ---
    suspend fun beranda(): ApiResult<BerandaPelangganResponse> = panggilApi { api.berandaPelanggan() }
    suspend fun tagihan(): ApiResult<TagihanListResponse> = panggilApi { api.tagihan() }
    /**
     * This call and bayarOnline both take the bill id as a plain Int, with no request body.
     */
    suspend fun tagihanDetail(id: Int): ApiResult<TagihanDetailResponse> = panggilApi { api.tagihanDetail(id) }
    suspend fun bayarOnline(id: Int): ApiResult<BayarOnlineResponse> = panggilApi { api.bayarOnline(id) }
    suspend fun riwayatBayar(): ApiResult<RiwayatResponse> = panggilApi { api.riwayatBayar() }
    suspend fun modem(): ApiResult<ModemResponse> = panggilApi { api.modem() }
    /**
     * The SSID and password are sent untrimmed, so leading or trailing spaces are kept.
     */
    suspend fun gantiWifi(ssid: String, password: String): ApiResult<GantiWifiResponse> =
        panggilApi { api.gantiWifi(GantiWifiRequest(ssid, password)) }
    suspend fun tiket(): ApiResult<TiketListResponse> = panggilApi { api.tiket() }
    /**
     * Title and body are trimmed but never made null, so whitespace-only input is sent as an empty
     * string.
     */
    suspend fun tiketBuat(judul: String, isi: String): ApiResult<TiketBuatResponse> =
        panggilApi { api.tiketBuat(TiketBuatRequest(judul.trim(), isi.trim())) }
    suspend fun tiketDetail(id: Int): ApiResult<TiketDetailResponse> = panggilApi { api.tiketDetail(id) }
    /**
     * This is the only function here that goes through panggilApiUnit, so success carries Unit
     * instead of a response model. ownerTiketBalas builds the same request but goes through
     * panggilApi.
     */
    suspend fun tiketBalas(id: Int, pesan: String): ApiResult<Unit> =
        panggilApiUnit { api.tiketBalas(id, TiketBalasRequest(pesan.trim())) }

    // ── Owner ──
    suspend fun ownerRingkasan(bulan: String? = null) = panggilApi { api.ownerRingkasan(bulan) }
    suspend fun ownerPendaftaran(status: String? = null) = panggilApi { api.ownerPendaftaran(status) }
    suspend fun ownerUbahPendaftaran(id: Int, status: String) =
        panggilApi { api.ownerUbahPendaftaran(id, UbahStatusRequest(status)) }
    /**
     * Unlike ownerPendaftaran, the status filter here is required.
     */
    suspend fun ownerPembayaran(status: String) = panggilApi { api.ownerPembayaran(status) }
    suspend fun ownerAccBayar(id: Int) = panggilApi { api.ownerAccBayar(id) }
    /**
     * The rejection reason is trimmed before it is wrapped in TolakRequest.
     */
    suspend fun ownerTolakBayar(id: Int, alasan: String) =
        panggilApi { api.ownerTolakBayar(id, TolakRequest(alasan.trim())) }
    /**
     * Only the search query is trimmed and turned into null when blank. status, filter and page
     * are passed through as given.
     */
    suspend fun ownerPelanggan(q: String?, status: String, filter: String, hal: Int) =
        panggilApi { api.ownerPelanggan(q?.trim()?.ifBlank { null }, status, filter, hal) }
    suspend fun ownerPelangganDetail(id: Int) = panggilApi { api.ownerPelangganDetail(id) }
    /**
     * The CatatBayarRequest body comes from the caller and is forwarded unchanged.
     */
    suspend fun ownerCatatBayar(id: Int, body: CatatBayarRequest) = panggilApi { api.ownerCatatBayar(id, body) }
    suspend fun ownerUbahStatusPelanggan(id: Int, status: String) =
        panggilApi { api.ownerUbahStatusPelanggan(id, UbahStatusRequest(status)) }
    suspend fun ownerTiket(status: String) = panggilApi { api.ownerTiket(status) }
    suspend fun ownerTiketDetail(id: Int) = panggilApi { api.ownerTiketDetail(id) }
    suspend fun ownerTiketBalas(id: Int, pesan: String) =
        panggilApi { api.ownerTiketBalas(id, TiketBalasRequest(pesan.trim())) }
    suspend fun ownerTiketStatus(id: Int, status: String) =
        panggilApi { api.ownerTiketStatus(id, UbahStatusRequest(status)) }
    suspend fun ownerAbsensiTim(tanggal: String) = panggilApi { api.ownerAbsensiTim(tanggal) }
    suspend fun ownerGaji(periode: String) = panggilApi { api.ownerGaji(periode) }
    /**
     * The period string is wrapped in PeriodeRequest for generation, whereas ownerGaji sends it
     * directly when reading.
     */
    suspend fun ownerGajiGenerate(periode: String) =
        panggilApi { api.ownerGajiGenerate(PeriodeRequest(periode)) }
    suspend fun ownerGajiApprove(id: Int) = panggilApi { api.ownerGajiApprove(id) }
    suspend fun ownerPpob() = panggilApi { api.ownerPpob() }
    /**
     * cari gets the same treatment as the other search inputs: it is trimmed, and blank becomes
     * null.
     */
    suspend fun ownerPpobTransaksi(filter: String, cari: String?) =
        panggilApi { api.ownerPpobTransaksi(filter, cari?.trim()?.ifBlank { null }) }
    suspend fun ownerPpobDetail(ref: String) = panggilApi { api.ownerPpobDetail(ref) }
    /**
     * catatan is trimmed and turned into null when blank, while jumlah is sent as given, null
     * included.
     */
    suspend fun ownerPpobAksi(ref: String, aksi: String, jumlah: Long? = null, catatan: String? = null) =
        panggilApi { api.ownerPpobAksi(ref, aksi, OwnerPpobAksiRequest(jumlah, catatan?.trim()?.ifBlank { null })) }
    suspend fun ownerDeposit() = panggilApi { api.ownerDeposit() }
    /**
     * Only the account holder name is trimmed, and the bank value is sent as given.
     */
    suspend fun ownerBuatDeposit(nominal: Long, bank: String, nama: String) =
        panggilApi { api.ownerBuatDeposit(BuatDepositRequest(nominal, bank, nama.trim())) }
    /**
     * Deposit status changes reuse UbahStatusRequest, the same wrapper used for registrations,
     * customers and tickets.
     */
    suspend fun ownerStatusDeposit(id: Int, status: String) =
        panggilApi { api.ownerStatusDeposit(id, UbahStatusRequest(status)) }
    suspend fun ownerCekSaldo() = panggilApi { api.ownerCekSaldo() }

    // --- Owner: verifikasi topup saldo ---
    suspend fun ownerTopup(filter: String): ApiResult<OwnerTopupListResponse> = panggilApi { api.ownerTopup(filter) }
    /**
     * Reuses OwnerPpobAksiRequest and fills only jumlah by position. Every other field is left to
     * that class's defaults.
     */
    suspend fun ownerTopupAksi(ref: String, aksi: String, jumlah: Long? = null): ApiResult<OwnerTopupAksiResponse> =
        panggilApi { api.ownerTopupAksi(ref, aksi, OwnerPpobAksiRequest(jumlah)) }
}
