/*
 * Declares the app's HTTP API as a Retrofit interface, grouped into account, customer, PPOB,
 * attendance and payroll, owner, reseller and investor endpoints, plus a version check. Each
 * function is a suspend call that returns Response<T>. An HTTP error status therefore does not
 * throw: callers must check isSuccessful and read body() or errorBody() themselves, while network
 * failures still surface as exceptions. Paths have no leading slash, so Retrofit resolves them
 * against whatever base URL the builder of this interface supplies. Many response and request
 * models are shared across endpoints, so changing one model affects every endpoint that uses it.
 */
package com.welratix.hr.data.network

import com.welratix.hr.data.models.AbsenTimResponse
import com.welratix.hr.data.models.AbsensiRiwayatResponse
import com.welratix.hr.data.models.AturPasswordRequest
import com.welratix.hr.data.models.AturPasswordResponse
import com.welratix.hr.data.models.AturPinRequest
import com.welratix.hr.data.models.BayarOnlineResponse
import com.welratix.hr.data.models.BerandaPelangganResponse
import com.welratix.hr.data.models.BuatDepositRequest
import com.welratix.hr.data.models.BulanTersediaResponse
import com.welratix.hr.data.models.CatatBayarRequest
import com.welratix.hr.data.models.CheckinRequest
import com.welratix.hr.data.models.CheckinResponse
import com.welratix.hr.data.models.DaftarPasangRequest
import com.welratix.hr.data.models.DashboardResponse
import com.welratix.hr.data.models.DepositTiketResponse
import com.welratix.hr.data.models.DompetResponse
import com.welratix.hr.data.models.GajiTimResponse
import com.welratix.hr.data.models.GantiWifiRequest
import com.welratix.hr.data.models.GantiWifiResponse
import com.welratix.hr.data.models.HapusAkunRequest
import com.welratix.hr.data.models.InvestorDashboardResponse
import com.welratix.hr.data.models.LoginRequest
import com.welratix.hr.data.models.LoginResponse
import com.welratix.hr.data.models.MasukRequest
import com.welratix.hr.data.models.MeResponse
import com.welratix.hr.data.models.ModemResponse
import com.welratix.hr.data.models.OtpKirimRequest
import com.welratix.hr.data.models.OtpKirimResponse
import com.welratix.hr.data.models.OtpVerifikasiRequest
import com.welratix.hr.data.models.OutletResponse
import com.welratix.hr.data.models.OwnerBayarListResponse
import com.welratix.hr.data.models.OwnerDepositResponse
import com.welratix.hr.data.models.OwnerPelangganDetailResponse
import com.welratix.hr.data.models.OwnerPelangganListResponse
import com.welratix.hr.data.models.OwnerPpobAksiRequest
import com.welratix.hr.data.models.OwnerPpobDetailResponse
import com.welratix.hr.data.models.OwnerPpobListResponse
import com.welratix.hr.data.models.OwnerPpobRingkasanResponse
import com.welratix.hr.data.models.OwnerRingkasanResponse
import com.welratix.hr.data.models.OwnerTiketDetailResponse
import com.welratix.hr.data.models.OwnerTiketListResponse
import com.welratix.hr.data.models.OwnerTopupAksiResponse
import com.welratix.hr.data.models.OwnerTopupListResponse
import com.welratix.hr.data.models.PaketListResponse
import com.welratix.hr.data.models.PanelMasukRequest
import com.welratix.hr.data.models.PanelMasukResponse
import com.welratix.hr.data.models.PayrollDetailDto
import com.welratix.hr.data.models.PayrollListResponse
import com.welratix.hr.data.models.PelangganDetailDto
import com.welratix.hr.data.models.PelangganListResponse
import com.welratix.hr.data.models.PendaftaranListResponse
import com.welratix.hr.data.models.PendaftaranResponse
import com.welratix.hr.data.models.PeriodeRequest
import com.welratix.hr.data.models.PesanOkResponse
import com.welratix.hr.data.models.PesanResponse
import com.welratix.hr.data.models.PetaCustomersResponse
import com.welratix.hr.data.models.PetaDevicesResponse
import com.welratix.hr.data.models.PpobAksiRequest
import com.welratix.hr.data.models.PpobCekPlnRequest
import com.welratix.hr.data.models.PpobCekPlnResponse
import com.welratix.hr.data.models.PpobKatalogResponse
import com.welratix.hr.data.models.PpobOrderRequest
import com.welratix.hr.data.models.PpobPesananResponse
import com.welratix.hr.data.models.PpobRiwayatResponse
import com.welratix.hr.data.models.RingkasanStafResponse
import com.welratix.hr.data.models.RiwayatResponse
import com.welratix.hr.data.models.RslAksiResponse
import com.welratix.hr.data.models.RslBatchResponse
import com.welratix.hr.data.models.RslDashboardResponse
import com.welratix.hr.data.models.RslSesiResponse
import com.welratix.hr.data.models.RslSetoranResponse
import com.welratix.hr.data.models.RslStafResponse
import com.welratix.hr.data.models.RslVoucherResponse
import com.welratix.hr.data.models.SaldoPpobResponse
import com.welratix.hr.data.models.StatusHariIniResponse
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
import com.welratix.hr.data.models.UbahProfilRequest
import com.welratix.hr.data.models.UbahStatusRequest
import com.welratix.hr.data.models.VerifikasiTarikRequest
import com.welratix.hr.data.models.VersiResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Interface Retrofit untuk endpoint API aplikasi.
 * Setiap fungsi = 1 endpoint.
 */
interface ApiService {

    // ── Otentikasi & akun ─────────────────────────────────
    @POST("otp/kirim")
    suspend fun kirimOtp(@Body body: OtpKirimRequest): Response<OtpKirimResponse>

    /**
     * Returns the same LoginResponse type as login and masuk, so a successful OTP check can be
     * handled by the same code that handles a password-style login. It takes its own
     * OtpVerifikasiRequest, which is separate from the OtpKirimRequest used for sending.
     */
    @POST("otp/verifikasi")
    suspend fun verifikasiOtp(@Body body: OtpVerifikasiRequest): Response<LoginResponse>

    /**
     * Shares LoginResponse with masuk and verifikasiOtp but has its own request type, so the two
     * login routes can carry different fields.
     */
    @POST("login")
    suspend fun login(@Body body: LoginRequest): Response<LoginResponse>

    /**
     * Same response type as login; only the request model and the path differ.
     */
    @POST("masuk")
    suspend fun masuk(@Body body: MasukRequest): Response<LoginResponse>

    /**
     * Sends no body, and Response<Unit> discards any response body, so only the status code tells
     * the caller whether logout succeeded.
     */
    @POST("logout")
    suspend fun logout(): Response<Unit>

    /**
     * Has its own response type, unlike aturPin and hapusAkun, which both return the generic
     * PesanResponse.
     */
    @POST("akun/password")
    suspend fun aturPassword(@Body body: AturPasswordRequest): Response<AturPasswordResponse>

    /**
     * Result is a PesanResponse, the same shape hapusAkun returns.
     */
    @POST("akun/pin")
    suspend fun aturPin(@Body body: AturPinRequest): Response<PesanResponse>

    /**
     * Returns MeResponse, the same type as me(), so the caller can take the updated profile from
     * this reply instead of calling me() again.
     */
    @POST("akun/profil")
    suspend fun ubahProfil(@Body body: UbahProfilRequest): Response<MeResponse>

    /**
     * Posts a HapusAkunRequest body and gets back a PesanResponse.
     */
    @POST("akun/hapus")
    suspend fun hapusAkun(@Body body: HapusAkunRequest): Response<PesanResponse>

    // ── Pelanggan ─────────────────────────────────────────
    @GET("me")
    suspend fun me(): Response<MeResponse>

    /**
     * Retrofit URL-encodes jenis into a single path segment, and drops the outlet query when it is
     * null (the default). For example, jenis "x" with outlet 3 requests
     * panel/x/ringkasan?outlet=3, while omitting outlet requests just panel/x/ringkasan.
     */
    @GET("panel/{jenis}/ringkasan")
    suspend fun panelRingkasan(@Path("jenis") jenis: String, @Query("outlet") outlet: Int? = null): Response<RingkasanStafResponse>

    // Masuk panel staf sesuai jenis
    @POST("panel/{jenis}/masuk")
    suspend fun panelMasuk(@Path("jenis") jenis: String, @Body body: PanelMasukRequest): Response<PanelMasukResponse>

    /**
     * Unlike panelRingkasan and panelMasuk, the panel type here is fixed in the path rather than
     * passed as jenis.
     */
    @GET("panel/reseller/outlet")
    suspend fun panelOutlet(): Response<OutletResponse>

    /**
     * Parameterless GET; the response content depends only on what the server associates with the
     * request.
     */
    @GET("pelanggan/beranda")
    suspend fun berandaPelanggan(): Response<BerandaPelangganResponse>

    /**
     * List endpoint whose items are fetched one by one through tagihanDetail and paid through
     * bayarOnline using the same integer id.
     */
    @GET("pelanggan/tagihan")
    suspend fun tagihan(): Response<TagihanListResponse>

    /**
     * The Int id becomes a path segment, e.g. 42 gives pelanggan/tagihan/42.
     */
    @GET("pelanggan/tagihan/{id}")
    suspend fun tagihanDetail(@Path("id") id: Int): Response<TagihanDetailResponse>

    /**
     * POST with no body: the id in the path is the only input.
     */
    @POST("pelanggan/tagihan/{id}/bayar-online")
    suspend fun bayarOnline(@Path("id") id: Int): Response<BayarOnlineResponse>

    /**
     * Same path as tiketBuat; GET versus POST selects listing or creating.
     */
    @GET("pelanggan/tiket")
    suspend fun tiket(): Response<TiketListResponse>

    /**
     * Creates through a POST to the list path and returns TiketBuatResponse rather than a detail
     * or list model.
     */
    @POST("pelanggan/tiket")
    suspend fun tiketBuat(@Body body: TiketBuatRequest): Response<TiketBuatResponse>

    /**
     * Detail by numeric id; tiketBalas posts to a sub-path of the same URL.
     */
    @GET("pelanggan/tiket/{id}")
    suspend fun tiketDetail(@Path("id") id: Int): Response<TiketDetailResponse>

    /**
     * Response<Unit> discards the body, unlike ownerTiketBalas, which parses a PesanOkResponse for
     * the equivalent owner route.
     */
    @POST("pelanggan/tiket/{id}/balas")
    suspend fun tiketBalas(@Path("id") id: Int, @Body body: TiketBalasRequest): Response<Unit>

    /**
     * Parameterless GET returning RiwayatResponse.
     */
    @GET("pelanggan/riwayat")
    suspend fun riwayatBayar(): Response<RiwayatResponse>

    /**
     * Read counterpart of gantiWifi, which posts to the wifi sub-path.
     */
    @GET("pelanggan/modem")
    suspend fun modem(): Response<ModemResponse>

    /**
     * Returns GantiWifiResponse rather than a refreshed ModemResponse, so modem() must be called
     * again for the full state.
     */
    @POST("pelanggan/modem/wifi")
    suspend fun gantiWifi(@Body body: GantiWifiRequest): Response<GantiWifiResponse>

    /**
     * Parameterless GET returning PaketListResponse.
     */
    @GET("paket")
    suspend fun paket(): Response<PaketListResponse>

    /**
     * Same path as pendaftaranSaya; POST creates and returns a single PendaftaranResponse.
     */
    @POST("daftar-pasang")
    suspend fun daftarPasang(@Body body: DaftarPasangRequest): Response<PendaftaranResponse>

    /**
     * GET on the daftar-pasang path returns a list, and uses the same PendaftaranListResponse
     * model as ownerPendaftaran.
     */
    @GET("daftar-pasang")
    suspend fun pendaftaranSaya(): Response<PendaftaranListResponse>

    // ── PPOB ──────────────────────────────────────────────
    @GET("ppob")
    suspend fun ppobKatalog(): Response<PpobKatalogResponse>

    /**
     * Only this PPOB check has its own request and response pair.
     */
    @POST("ppob/cek-pln")
    suspend fun ppobCekPln(@Body body: PpobCekPlnRequest): Response<PpobCekPlnResponse>

    /**
     * Uses the same PpobOrderRequest body and PpobPesananResponse reply as ppobOrder, so one
     * request object can drive both the check and the order.
     */
    @POST("ppob/cek-tagihan")
    suspend fun ppobCekTagihan(@Body body: PpobOrderRequest): Response<PpobPesananResponse>

    /**
     * GET returning DompetResponse.
     */
    @GET("ppob/dompet")
    suspend fun dompet(): Response<DompetResponse>

    /**
     * Returns a TopupResponse, the same model used by the detail and action calls below. The ref
     * those calls need presumably comes from it.
     */
    @POST("ppob/dompet/topup")
    suspend fun dompetTopup(@Body body: TopupRequest): Response<TopupResponse>

    /**
     * ref is a String and is URL-encoded into one path segment.
     */
    @GET("ppob/dompet/topup/{ref}")
    suspend fun dompetTopupDetail(@Path("ref") ref: String): Response<TopupResponse>

    /**
     * Both ref and aksi are free strings placed into the path, so any value the caller passes
     * becomes part of the URL. Nothing here restricts aksi to particular words.
     */
    @POST("ppob/dompet/topup/{ref}/{aksi}")
    suspend fun dompetTopupAksi(@Path("ref") ref: String, @Path("aksi") aksi: String): Response<TopupResponse>

    /**
     * Same path as ppobRiwayat; POST places an order, GET lists orders.
     */
    @POST("ppob/order")
    suspend fun ppobOrder(@Body body: PpobOrderRequest): Response<PpobPesananResponse>

    /**
     * GET returning PpobRiwayatResponse.
     */
    @GET("ppob/order")
    suspend fun ppobRiwayat(): Response<PpobRiwayatResponse>

    /**
     * Same response type as ppobOrder, so an order can be re-read with the model it was created
     * with.
     */
    @GET("ppob/order/{ref}")
    suspend fun ppobDetail(@Path("ref") ref: String): Response<PpobPesananResponse>

    /**
     * The default PpobAksiRequest() means a JSON body is always sent, even when the caller passes
     * only ref and aksi.
     */
    @POST("ppob/order/{ref}/{aksi}")
    suspend fun ppobAksi(
        @Path("ref") ref: String,
        @Path("aksi") aksi: String,
        @Body body: PpobAksiRequest = PpobAksiRequest(),
    ): Response<PpobPesananResponse>

    // ── Absensi & peta tim HR ─────────────────────────────
    @GET("dashboard")
    suspend fun dashboard(@Query("bulan") bulan: String? = null): Response<DashboardResponse>

    /**
     * When bulan is null (the default) the query parameter is left out entirely rather than sent
     * empty.
     */
    @GET("absensi")
    suspend fun riwayatAbsensi(@Query("bulan") bulan: String? = null): Response<AbsensiRiwayatResponse>

    /**
     * Parameterless GET returning StatusHariIniResponse.
     */
    @GET("absensi/status-hari-ini")
    suspend fun statusHariIni(): Response<StatusHariIniResponse>

    /**
     * Parameterless GET returning BulanTersediaResponse.
     */
    @GET("absensi/bulan-tersedia")
    suspend fun bulanTersediaAbsensi(): Response<BulanTersediaResponse>

    /**
     * checkin and checkout share both CheckinRequest and CheckinResponse; only the path
     * distinguishes them.
     */
    @POST("absensi/checkin")
    suspend fun checkin(@Body body: CheckinRequest): Response<CheckinResponse>

    /**
     * Same body and response model as checkin.
     */
    @POST("absensi/checkout")
    suspend fun checkout(@Body body: CheckinRequest): Response<CheckinResponse>

    /**
     * List of PayrollListResponse; entries are opened by id through detailGaji.
     */
    @GET("gaji")
    suspend fun daftarGaji(): Response<PayrollListResponse>

    /**
     * Returns PayrollDetailDto directly rather than a wrapper response type.
     */
    @GET("gaji/{id}")
    suspend fun detailGaji(@Path("id") id: Int): Response<PayrollDetailDto>

    /**
     * Parameterless GET returning PetaDevicesResponse.
     */
    @GET("peta/perangkat")
    suspend fun petaPerangkat(): Response<PetaDevicesResponse>

    /**
     * Parameterless GET returning PetaCustomersResponse.
     */
    @GET("peta/pelanggan")
    suspend fun petaPelanggan(): Response<PetaCustomersResponse>

    /**
     * page is a non-null Int defaulting to 1, so it is always sent, while a null search is
     * omitted. For example, search "abc" with page 2 requests teknisi/pelanggan?search=abc&page=2.
     */
    @GET("teknisi/pelanggan")
    suspend fun daftarPelanggan(
        @Query("search") search: String? = null,
        @Query("page") page: Int = 1,
    ): Response<PelangganListResponse>

    /**
     * Returns PelangganDetailDto directly, with the id as a path segment.
     */
    @GET("teknisi/pelanggan/{id}")
    suspend fun detailPelanggan(@Path("id") id: Int): Response<PelangganDetailDto>

    // ── Owner ─────────────────────────────────────────────
    @GET("owner/pelanggan")
    suspend fun ownerPelanggan(
        @Query("q") q: String?,
        @Query("status") status: String,
        @Query("filter") filter: String,
        @Query("hal") hal: Int,
    ): Response<OwnerPelangganListResponse>

    /**
     * Detail by numeric id, separate from the paged ownerPelanggan list.
     */
    @GET("owner/pelanggan/{id}")
    suspend fun ownerPelangganDetail(@Path("id") id: Int): Response<OwnerPelangganDetailResponse>

    /**
     * status is non-null with no default, so every call must supply it and it is always sent.
     */
    @GET("owner/pembayaran")
    suspend fun ownerPembayaran(@Query("status") status: String): Response<OwnerBayarListResponse>

    /**
     * Approval takes no body; rejection on the next route requires a TolakRequest.
     */
    @POST("owner/pembayaran/{id}/acc")
    suspend fun ownerAccBayar(@Path("id") id: Int): Response<PesanOkResponse>

    /**
     * Same id scheme as ownerAccBayar, plus a TolakRequest body.
     */
    @POST("owner/pembayaran/{id}/tolak")
    suspend fun ownerTolakBayar(@Path("id") id: Int, @Body body: TolakRequest): Response<PesanOkResponse>

    /**
     * status is required, like ownerPembayaran.
     */
    @GET("owner/tiket")
    suspend fun ownerTiket(@Query("status") status: String): Response<OwnerTiketListResponse>

    /**
     * Detail by numeric id.
     */
    @GET("owner/tiket/{id}")
    suspend fun ownerTiketDetail(@Path("id") id: Int): Response<OwnerTiketDetailResponse>

    /**
     * Reuses the customer-side TiketBalasRequest body but parses a PesanOkResponse.
     */
    @POST("owner/tiket/{id}/balas")
    suspend fun ownerTiketBalas(@Path("id") id: Int, @Body body: TiketBalasRequest): Response<PesanOkResponse>

    /**
     * UbahStatusRequest is shared with ownerUbahPendaftaran, ownerUbahStatusPelanggan and
     * ownerStatusDeposit.
     */
    @POST("owner/tiket/{id}/status")
    suspend fun ownerTiketStatus(@Path("id") id: Int, @Body body: UbahStatusRequest): Response<PesanOkResponse>

    /**
     * bulan defaults to null and is then omitted from the query.
     */
    @GET("owner/ringkasan")
    suspend fun ownerRingkasan(@Query("bulan") bulan: String? = null): Response<OwnerRingkasanResponse>

    /**
     * tanggal is passed through as given; nothing here checks its format.
     */
    @GET("owner/absensi")
    suspend fun ownerAbsensiTim(@Query("tanggal") tanggal: String): Response<AbsenTimResponse>

    /**
     * The period travels as a query string here, but ownerGajiGenerate sends it in a
     * PeriodeRequest body.
     */
    @GET("owner/gaji")
    suspend fun ownerGaji(@Query("periode") periode: String): Response<GajiTimResponse>

    /**
     * POST with a PeriodeRequest body; returns PesanOkResponse.
     */
    @POST("owner/gaji/generate")
    suspend fun ownerGajiGenerate(@Body body: PeriodeRequest): Response<PesanOkResponse>

    /**
     * POST with no body: the id in the path is the only input.
     */
    @POST("owner/gaji/{id}/approve")
    suspend fun ownerGajiApprove(@Path("id") id: Int): Response<PesanOkResponse>

    /**
     * Nullable status with a null default; when null, no status query is sent at all.
     */
    @GET("owner/pendaftaran")
    suspend fun ownerPendaftaran(@Query("status") status: String? = null): Response<PendaftaranListResponse>

    /**
     * POST goes straight to the item path, with no action suffix, unlike the other owner status
     * routes.
     */
    @POST("owner/pendaftaran/{id}")
    suspend fun ownerUbahPendaftaran(@Path("id") id: Int, @Body body: UbahStatusRequest): Response<PendaftaranResponse>

    /**
     * Posts a CatatBayarRequest body to the customer's path.
     */
    @POST("owner/pelanggan/{id}/bayar")
    suspend fun ownerCatatBayar(@Path("id") id: Int, @Body body: CatatBayarRequest): Response<PesanOkResponse>

    /**
     * Posts an UbahStatusRequest body to the customer's status path.
     */
    @POST("owner/pelanggan/{id}/status")
    suspend fun ownerUbahStatusPelanggan(@Path("id") id: Int, @Body body: UbahStatusRequest): Response<PesanOkResponse>

    // ── Owner — PPOB ──────────────────────────────────────
    @GET("owner/ppob")
    suspend fun ownerPpob(): Response<OwnerPpobRingkasanResponse>

    /**
     * cari is nullable but has no default, so callers must pass it explicitly; a null value is
     * dropped from the query.
     */
    @GET("owner/ppob/transaksi")
    suspend fun ownerPpobTransaksi(@Query("filter") filter: String, @Query("cari") cari: String?): Response<OwnerPpobListResponse>

    /**
     * ref is a String path segment, URL-encoded.
     */
    @GET("owner/ppob/transaksi/{ref}")
    suspend fun ownerPpobDetail(@Path("ref") ref: String): Response<OwnerPpobDetailResponse>

    /**
     * Shares OwnerPpobAksiRequest with ownerTopupAksi but returns the detail model, so the updated
     * transaction comes back in the reply.
     */
    @POST("owner/ppob/transaksi/{ref}/{aksi}")
    suspend fun ownerPpobAksi(@Path("ref") ref: String, @Path("aksi") aksi: String, @Body body: OwnerPpobAksiRequest): Response<OwnerPpobDetailResponse>

    /**
     * filter is required and always sent.
     */
    @GET("owner/ppob/topup")
    suspend fun ownerTopup(@Query("filter") filter: String): Response<OwnerTopupListResponse>

    /**
     * Same body type as ownerPpobAksi but a different response model.
     */
    @POST("owner/ppob/topup/{ref}/{aksi}")
    suspend fun ownerTopupAksi(@Path("ref") ref: String, @Path("aksi") aksi: String, @Body body: OwnerPpobAksiRequest): Response<OwnerTopupAksiResponse>

    /**
     * POST without a body.
     */
    @POST("owner/ppob/saldo")
    suspend fun ownerCekSaldo(): Response<SaldoPpobResponse>

    /**
     * Same path as ownerBuatDeposit; GET lists, POST creates.
     */
    @GET("owner/ppob/deposit")
    suspend fun ownerDeposit(): Response<OwnerDepositResponse>

    /**
     * Returns DepositTiketResponse, which ownerStatusDeposit also returns.
     */
    @POST("owner/ppob/deposit")
    suspend fun ownerBuatDeposit(@Body body: BuatDepositRequest): Response<DepositTiketResponse>

    /**
     * Status change keyed by an Int id, unlike the String refs used by the PPOB transaction
     * routes.
     */
    @POST("owner/ppob/deposit/{id}/status")
    suspend fun ownerStatusDeposit(@Path("id") id: Int, @Body body: UbahStatusRequest): Response<DepositTiketResponse>

    // ── Reseller ──────────────────────────────────────────
    @POST("reseller/dashboard")
    suspend fun rslDashboard(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<RslDashboardResponse>

    @POST("reseller/sesi")
    suspend fun rslSesi(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<RslSesiResponse>

    /**
     * encoded = true inserts aksi without percent-encoding, so "a/b" produces reseller/a/b across
     * two segments. Any characters that need escaping must already be encoded by the caller.
     */
    @POST("reseller/{aksi}")
    suspend fun rslAksi(@Path(encoded = true, value = "aksi") aksi: String, @Body body: Map<String, @JvmSuppressWildcards Any>): Response<RslAksiResponse>

    /**
     * Map body; keys and values are serialized as given by the converter.
     */
    @POST("reseller/voucher")
    suspend fun rslVoucher(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<RslVoucherResponse>

    /**
     * Map body; the multipart report with a proof file goes through rslLapor instead.
     */
    @POST("reseller/setoran")
    suspend fun rslSetoran(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<RslSetoranResponse>

    // Lapor setoran beserta file bukti (multipart).
    @Multipart
    @POST("reseller/setoran/lapor")
    suspend fun rslLapor(
        @Part("outlet") outlet: RequestBody,
        @Part("amount") amount: RequestBody,
        @Part("payment_date") tanggal: RequestBody,
        @Part("notes") catatan: RequestBody,
        @Part proof: MultipartBody.Part?,
    ): Response<RslAksiResponse>

    /**
     * Map body returning RslStafResponse.
     */
    @POST("reseller/staf")
    suspend fun rslStaf(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<RslStafResponse>

    /**
     * Map body returning RslBatchResponse.
     */
    @POST("reseller/batch")
    suspend fun rslBatch(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<RslBatchResponse>

    // ── Investor ──────────────────────────────────────────
    @GET("investor/dashboard")
    suspend fun investorDashboard(): Response<InvestorDashboardResponse>

    /**
     * Takes a TarikRequest body; the reply is the same TarikResponse type returned by the
     * verification, resend and cancel calls.
     */
    @POST("investor/tarik")
    suspend fun investorTarik(@Body body: TarikRequest): Response<TarikResponse>

    /**
     * Takes a VerifikasiTarikRequest body and returns TarikResponse.
     */
    @POST("investor/tarik/verifikasi")
    suspend fun investorVerifikasi(@Body body: VerifikasiTarikRequest): Response<TarikResponse>

    /**
     * No body or path id, so nothing in the request itself names which withdrawal is meant.
     */
    @POST("investor/tarik/kirim-ulang")
    suspend fun investorKirimUlang(): Response<TarikResponse>

    /**
     * Like the resend call, it sends no body or path id.
     */
    @POST("investor/tarik/batal")
    suspend fun investorBatal(): Response<TarikResponse>

    // Cek versi terbaru aplikasi.
    @GET("versi")
    suspend fun versi(): Response<VersiResponse>
}
