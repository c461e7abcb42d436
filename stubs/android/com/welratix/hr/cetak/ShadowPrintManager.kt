// Stand-in layanan cetak Android untuk test Robolectric. Robolectric tidak membayangi
// android.print.PrintManager: tanpa layanan cetak, print() hanya mencatat peringatan dan tidak
// mengembalikan apa-apa. Shadow ini menerima tiap pekerjaan cetak yang dikirim aplikasi dan
// mencatat namanya di [ShadowPrintManager.pekerjaan], seperti antrean dialog cetak sistem.
// Daftarkan lewat @Config(shadows = [ShadowPrintManager::class, ShadowWebViewMuat::class]).
package com.welratix.hr.cetak

import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

@Implements(PrintManager::class)
class ShadowPrintManager {
    companion object {
        /** Nama pekerjaan cetak yang diterima, urut kedatangan. */
        @JvmStatic
        val pekerjaan = mutableListOf<String>()

        @Resetter
        @JvmStatic
        fun reset() {
            pekerjaan.clear()
        }
    }

    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter?, attributes: PrintAttributes?): PrintJob? {
        pekerjaan += printJobName
        return null
    }
}
