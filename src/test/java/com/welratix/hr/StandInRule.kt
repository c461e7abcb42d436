package com.welratix.hr

import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import standin.StandIn

/**
 * Menjalankan API stand-in baru (seed bersih) sebelum tiap test, di port yang dipesan build
 * (`standin.port`), tempat `welratix.api.url` mengarahkan aplikasi. Juga membuat provider
 * androidx.startup dari manifest (Android membuatnya saat proses mulai, Robolectric tidak), yang
 * menginisialisasi WorkManager.
 */
class StandInRule : ExternalResource() {
    lateinit var server: StandIn

    override fun before() {
        // The server of an earlier test, possibly from another sandbox class loader, is stopped
        // through a Runnable kept in the JVM-wide system properties.
        (System.getProperties()[KUNCI] as? Runnable)?.run()
        server = StandIn().start(System.getProperty("standin.port").toInt())
        System.getProperties()[KUNCI] = Runnable { server.stop() }
        if (!WorkManager.isInitialized()) {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.welratix.hr.androidx-startup")
        }
    }

    private companion object {
        const val KUNCI = "standin.berhenti"
    }
}
