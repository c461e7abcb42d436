package com.welratix.hr

import org.junit.rules.ExternalResource
import standin.StandIn

/**
 * Menjalankan API stand-in baru (seed bersih) sebelum tiap test, di port yang dipesan build
 * (`standin.port`), tempat `welratix.api.url` mengarahkan aplikasi.
 */
class StandInRule : ExternalResource() {
    lateinit var server: StandIn

    override fun before() {
        // The server of an earlier test, possibly from another sandbox class loader, is stopped
        // through a Runnable kept in the JVM-wide system properties.
        (System.getProperties()[KUNCI] as? Runnable)?.run()
        server = StandIn().start(System.getProperty("standin.port").toInt())
        System.getProperties()[KUNCI] = Runnable { server.stop() }
    }

    private companion object {
        const val KUNCI = "standin.berhenti"
    }
}
