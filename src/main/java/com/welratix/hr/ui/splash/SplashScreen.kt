/*
 * Shows a full-screen brand splash with the logo and app name centred on a top-to-bottom brand
 * gradient, then hands control back through the callback after 1200 ms. The composable only draws
 * and waits. Navigation away from the splash is left entirely to the caller.
 */
package com.welratix.hr.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welratix.hr.R
import com.welratix.hr.ui.theme.GradienBrand
import kotlinx.coroutines.delay

/** Lama brand ditampilkan sebelum masuk ke gerbang berikutnya. */
private const val LAMA_SPLASH_MS = 1200L

/** Splash brand: logo + nama di atas gradien brand, lalu [onSelesai] dipanggil sekali. */
@Composable
fun SplashScreen(onSelesai: () -> Unit) {
    // The Unit key runs the timer once per composition of the splash; the latest callback is used.
    val selesai by rememberUpdatedState(onSelesai)
    // If the splash leaves composition before the delay ends, this coroutine is cancelled inside
    // delay and the callback is never invoked.
    LaunchedEffect(Unit) {
        delay(LAMA_SPLASH_MS)
        selesai()
    }

    // Fills the screen and centres its children on both axes, painted with the GradienBrand
    // colours as a vertical gradient.
    Column(
        Modifier.fillMaxSize().background(Brush.verticalGradient(GradienBrand)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The null content description makes accessibility services skip the logo, since the text
        // below already carries the name.
        Image(
            painterResource(R.drawable.logo_welratix),
            contentDescription = null,
            modifier = Modifier.size(130.dp),
        )
        Spacer(Modifier.height(16.dp))
        // White bold text so the name stays readable on the gradient.
        Text(
            "MyWelratix",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall,
        )
    }
}
