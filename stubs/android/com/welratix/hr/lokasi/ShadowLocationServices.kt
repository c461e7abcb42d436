// Stand-in perangkat untuk test Robolectric: lokasi dari Google Play services.
// Shadow Robolectric atas LocationServices.getFusedLocationProviderClient. Klien yang diberikannya
// menjawab getCurrentLocation dengan titik yang dipasang test di [ShadowLocationServices.titik]
// (null = tidak ada fix). Metode klien lainnya tidak dipakai aplikasi dan tidak dilayani.
// Daftarkan lewat @Config(shadows = [ShadowLocationServices::class]).
package com.welratix.hr.lokasi

import android.content.Context
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        /** Fix berikutnya yang dijawab getCurrentLocation. */
        @JvmStatic
        var titik: Location? = null

        /** Pasang fix di [lat]/[lng], seperti hasil GPS perangkat. */
        @JvmStatic
        fun pasang(lat: Double, lng: Double) {
            titik = Location("fused").apply {
                latitude = lat
                longitude = lng
                accuracy = 8f
                time = System.currentTimeMillis()
            }
        }

        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
            Proxy.newProxyInstance(
                FusedLocationProviderClient::class.java.classLoader,
                arrayOf(FusedLocationProviderClient::class.java),
            ) { _, metode, _ ->
                when (metode.name) {
                    "getCurrentLocation", "getLastLocation" -> Tasks.forResult(titik)
                    "toString" -> "FusedLocationProviderClient (stand-in)"
                    "hashCode" -> 0
                    "equals" -> false
                    else -> throw UnsupportedOperationException("Stand-in lokasi tidak melayani ${metode.name}")
                }
            } as FusedLocationProviderClient
    }
}
