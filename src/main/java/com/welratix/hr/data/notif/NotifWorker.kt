/*
 * Periodically polls the repository for PPOB history, wallet top-ups, subscriber bills and owner
 * review counts. It compares each item with the status stored in the notif_status preferences and
 * posts a local notification only when that status changes. doWork runs the four checks in order
 * and applies all writes from one editor at the end. The sudah_isi and g_isi flags make a run
 * after a clear store state without notifying. jadwalkan enqueues the worker, and hentikan cancels
 * it and clears the stored state.
 */
package com.welratix.hr.data.notif

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.welratix.hr.HrApplication
import com.welratix.hr.MainActivity
import com.welratix.hr.R
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.data.models.DompetResponse
import com.welratix.hr.data.models.OwnerPpobRingkasanResponse
import com.welratix.hr.data.models.PpobRiwayatResponse
import com.welratix.hr.data.models.TagihanListResponse
import com.welratix.hr.ui.common.rupiah
import java.util.concurrent.TimeUnit

/**
 * Pemeriksa notifikasi berkala lewat WorkManager (tiap 15 menit, butuh jaringan):
 * bandingkan status terakhir per ref/tagihan/antrean owner yang tersimpan,
 * notif lokal dikirim cuma kalau ada transisi.
 */
class NotifWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        // Without the app container or a logged-in user, the worker reports success and does
        // nothing, so the run is not retried.
        val app = applicationContext as? HrApplication ?: return Result.success()
        if (!app.container.sudahLogin()) return Result.success()

        val repo = app.container.appRepository
        val prefs = applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // This is false on the first run and after hentikan clears the preferences. While it is
        // false, statuses are recorded but never notified.
        val sudahIsi = prefs.getBoolean("sudah_isi", false)
        // Edits are applied only at the end, so every read from prefs below still sees the
        // previous run's values.
        val ed = prefs.edit()

        // 1. Riwayat PPOB.
        (repo.ppobRiwayat() as? ApiResult.Success<PpobRiwayatResponse>)?.data?.data.orEmpty().take(20).forEach { h ->
            val ref = h.ref ?: return@forEach
            val key = "p_$ref"
            val lama = prefs.getString(key, null)
            // Items without a ref or status are skipped, and their stored value is kept.
            val baru = h.status ?: return@forEach
            // A notification needs a stored status that differs from the new one. For example,
            // stored menunggu_bayar and now pending gives "Pembayaran diterima", but stored sukses
            // and now pending gives nothing.
            if (sudahIsi && lama != null && lama != baru) {
                when (baru) {
                    "sukses" -> kirim(ref.hashCode(), "Pesanan berhasil ✅", "${h.produk ?: ""} ke ${h.nomor ?: ""} sudah masuk.")
                    "gagal", "refund" -> kirim(ref.hashCode(), "Pesanan gagal", "${h.produk ?: ""} ke ${h.nomor ?: ""} gagal. ${h.pesan ?: ""}")
                    "pending" -> if (lama == "menunggu_bayar") kirim(ref.hashCode(), "Pembayaran diterima", "${h.produk ?: ""} sedang diproses.")
                }
            }
            // The status is stored even when nothing is sent, so the next run compares against it.
            ed.putString(key, baru)
        }
        // 2. Riwayat topup.
        for (t in (repo.dompet() as? ApiResult.Success<DompetResponse>)?.data?.topup.orEmpty()) {
            val ref = t.ref ?: continue
            val key = "t_$ref"
            val lama = prefs.getString(key, null)
            // This fires only when the status changes into sukses from a different stored status.
            // A ref first seen already sukses is just stored.
            if (sudahIsi && lama != null && lama != "sukses" && t.status == "sukses") {
                kirim(ref.hashCode(), "Saldo masuk 💰", "Isi saldo ${rupiah(t.diterima ?: t.nominal)} berhasil. Yuk belanja pakai saldo.")
            }
            // A null status keeps whatever value was stored before.
            t.status?.let { ed.putString(key, it) }
        }

        // 3. Akun pelanggan — tagihan baru.
        val akun = app.container.akun.value ?: (app.container.muatAkun() as? ApiResult.Success<AkunDto>)?.data
        if (akun != null && akun.punyaLangganan) {
            // A failed call yields an empty list. Stored keys stay untouched, and the bills count
            // as seeded ("g_isi") only after a successful call, so existing bills stay silent.
            val tagihan = repo.tagihan() as? ApiResult.Success<TagihanListResponse>
            val tagihanIsi = prefs.getBoolean("g_isi", false)
            // Only unpaid or overdue bills count. Each one gets a g_<id> marker, so a bill
            // notifies at most once while its marker stays stored.
            for (t in tagihan?.data?.data.orEmpty().filter { it.status in setOf("unpaid", "overdue") }) {
                val gk = "g_${t.id}"
                // The notification id is offset by 9000, so bill 5 posts as 9005.
                if (tagihanIsi && gk !in prefs) kirim(9000 + t.id, "Tagihan WiFi baru", "Tagihan ${t.periode ?: ""} ${rupiah(t.total)}, jatuh tempo ${t.jatuh_tempo ?: ""}.")
                ed.putBoolean(gk, true)
            }
            if (tagihan != null) ed.putBoolean("g_isi", true)
        }

        // 4. Owner — antrean yang perlu dicek.
        if (akun == null || !akun.isOwner) {
            ed.putBoolean("sudah_isi", true).apply()
            return Result.success()
        }
        // A failed call changes nothing, so the old counts remain the baseline.
        val hasil = (repo.ownerPpob() as? ApiResult.Success<OwnerPpobRingkasanResponse>)?.data
        if (hasil != null) {
            // Missing counts read as 0.
            val cek = hasil.hitung?.get("perlu_cek") ?: 0
            val topup = hasil.topup_perlu_cek ?: 0
            // Notifies only when the count rises. For example, stored 2 and now 3 notifies. A drop
            // to 1 is stored, so a later 2 notifies again. Counts never stored yet are seeded silently.
            if (sudahIsi && "o_cek" in prefs && cek > prefs.getInt("o_cek", 0)) kirim(1, "Transfer pesanan perlu dicek", "$cek pesanan pulsa/PLN nunggu konfirmasi uang masuk.")
            if (sudahIsi && "o_topup" in prefs && topup > prefs.getInt("o_topup", 0)) kirim(2, "Isi saldo pembeli perlu dicek", "$topup isi saldo nunggu konfirmasi uang masuk.")
            ed.putInt("o_cek", cek).putInt("o_topup", topup)
        }
        ed.putBoolean("sudah_isi", true).apply()
        return Result.success()
    }

    /** Tampilkan notifikasi lokal kalau izinnya ada (API 33+). */
    private fun kirim(id: Int, judul: String, isi: String) {
        // Before API 33 no runtime permission is checked. From API 33 on, a missing
        // POST_NOTIFICATIONS grant drops the notification silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED) return
        // The builder below posts to SALURAN, so the channel must exist first.
        siapkanSaluran(applicationContext)
        // Sentuh notif → buka MainActivity.
        val buka = Intent(applicationContext, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent.
        val pending = PendingIntent.getActivity(
            applicationContext, 0, buka,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val n = NotificationCompat.Builder(applicationContext, SALURAN)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(judul)
            .setContentText(isi)
            .setStyle(NotificationCompat.BigTextStyle().bigText(isi))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true).setContentIntent(pending).build()
        // A SecurityException from notify is swallowed, so doWork still finishes and applies its
        // edits.
        try {
            NotificationManagerCompat.from(applicationContext).notify(id, n)
        } catch (_: SecurityException) {
        }
    }

    companion object {
        const val SALURAN = "mysinarlink_umum"
        private const val PREF = "notif_status"
        private const val NAMA_KERJA = "mysinarlink_notif"

        /** KEEP — penjadwalan ulang tidak mengganti kerja yang sudah ada. */
        fun jadwalkan(ctx: Context) {
            // Fifteen minutes is WorkManager's minimum periodic interval, and each run waits for a
            // connected network.
            val req = PeriodicWorkRequestBuilder<NotifWorker>(15, TimeUnit.MINUTES)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(ctx).enqueueUniquePeriodicWork(
                NAMA_KERJA, ExistingPeriodicWorkPolicy.KEEP, req
            )
        }

        /** Batalkan kerja berkala dan hapus status notif yang tersimpan. */
        fun hentikan(ctx: Context) {
            WorkManager.getInstance(ctx).cancelUniqueWork(NAMA_KERJA)
            // Clearing also resets sudah_isi and g_isi, so after a later jadwalkan the first run
            // only seeds state.
            ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().clear().apply()
        }

        fun siapkanSaluran(ctx: Context) {
            // Channels exist only from API 26, and an existing channel is left as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val nm = ctx.getSystemService(NotificationManager::class.java) ?: return
                if (nm.getNotificationChannel(SALURAN) == null) {
                    nm.createNotificationChannel(
                        NotificationChannel(SALURAN, "Pesanan, saldo & tagihan", NotificationManager.IMPORTANCE_DEFAULT).apply {
                            description = "Status pesanan pulsa/PLN, isi saldo, tagihan WiFi"
                        }
                    )
                }
            }
        }
    }
}
