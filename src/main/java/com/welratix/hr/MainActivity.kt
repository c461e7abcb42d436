/*
 * Hosts the Compose UI and locks the app after a long stay in the background. onStop records when
 * the activity truly leaves the foreground, ignoring configuration changes. onStart checks that
 * mark, asks the shared container to lock once more than five minutes have passed, then clears the
 * mark. onCreate builds the themed navigation graph with that container.
 */
package com.welratix.hr

import android.os.Bundle
import android.os.SystemClock
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.FragmentActivity
import com.welratix.hr.ui.nav.RootNavGraph
import com.welratix.hr.ui.theme.HrWelratixTheme

class MainActivity : FragmentActivity() {

    /** Timestamp (elapsedRealtime) saat aplikasi terakhir ke background. 0 = belum. */
    private var waktuKeBelakang: Long = 0L

    override fun onStop() {
        super.onStop()
        // Hanya catat waktu saat benar-benar ke background (bukan rotasi).
        if (!isChangingConfigurations) {
            // elapsedRealtime keeps counting through device sleep and ignores wall-clock changes,
            // so the background gap cannot be shortened by changing the clock.
            waktuKeBelakang = SystemClock.elapsedRealtime()
        }
    }

    override fun onStart() {
        super.onStart()
        // For example, a stop at 1,000,000 ms and a start at 1,300,001 ms gives a gap of 300,001,
        // which locks. A gap of exactly 300,000 does not lock, and 0 means no stop was recorded.
        val berhenti = waktuKeBelakang
        // Kunci aplikasi bila lebih dari 5 menit di background.
        if (berhenti > 0L &&
            SystemClock.elapsedRealtime() - berhenti > 300_000L
        ) {
            (application as HrApplication).container.kunciKalauPerlu()
        }
        // The mark is cleared so that one background stay is never counted against a later start.
        waktuKeBelakang = 0L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen has to be installed before super.onCreate so it can take over the
        // launch theme.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        val container = (application as HrApplication).container

        setContent {
            HrWelratixTheme {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding(),
                ) {
                    RootNavGraph(container = container)
                }
            }
        }
    }
}
