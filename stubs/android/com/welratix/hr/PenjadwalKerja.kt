// Stand-in penjadwal kerja sistem (JobScheduler) untuk test Robolectric. Di perangkat, sistem
// menjalankan kerja WorkManager yang terjadwal begitu syaratnya (jaringan) terpenuhi; Robolectric
// hanya mencatat jadwalnya. Berkas ini menjalankan satu worker sekali, dengan WorkerParameters
// seperti yang dibuat WorkManager, dan mengembalikan hasilnya. (androidx.work:work-testing tidak
// tersedia di registry.)
package com.welratix.hr

import android.content.Context
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.DefaultWorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import kotlinx.coroutines.Dispatchers
import java.util.UUID
import java.util.concurrent.Executors

object PenjadwalKerja {

    /** Jalankan worker buatan [buat] sekali, seperti sistem menjalankan kerja yang terjadwal. */
    fun jalankan(context: Context, buat: (Context, WorkerParameters) -> ListenableWorker): ListenableWorker.Result {
        val pelaksana = Executors.newSingleThreadExecutor()
        try {
            val params = WorkerParameters(
                UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
                pelaksana, Dispatchers.Default, WorkManagerTaskExecutor(pelaksana),
                DefaultWorkerFactory,
                ProgressUpdater { _, _, _ -> error("progress tidak dipakai") },
                ForegroundUpdater { _, _, _ -> error("foreground tidak dipakai") },
            )
            return buat(context.applicationContext, params).startWork().get()
        } finally {
            pelaksana.shutdown()
        }
    }
}
