/*
 * Shows one customer's details read-only, loading them through a view model built from the
 * container's customer repository. A launched effect asks the view model to load the given id. The
 * screen then picks a spinner, an error message with retry, or the content panel from the current
 * UI state. The content panel lays out status badges, an identity and connection card with a
 * password that can be revealed, and optional device and location cards. Each of those cards
 * appears only when its data is present.
 */
package com.welratix.hr.ui.pelanggan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.PelangganDetailDto
import com.welratix.hr.ui.common.BrandTopBar
import com.welratix.hr.ui.common.BentukKartu
import com.welratix.hr.ui.common.bukaPeta
import com.welratix.hr.ui.common.garisKartu
import com.welratix.hr.ui.common.toRupiah
import com.welratix.hr.ui.common.warnaKartu
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Slate500

/**
 * Halaman detail pelanggan (hanya-baca). Menampilkan status online, status layanan,
 * identitas, info koneksi PPPoE (termasuk sandi yang dapat ditampilkan), data ONU bila
 * ada, dan lokasi bila koordinat tersedia.
 */
@Composable
fun PelangganDetailScreen(
  container: AppContainer,
  pelangganId: Int,
  onBack: () -> Unit,
) {
  // The factory only runs when no view model of this type exists yet for the current owner, so the
  // repository is captured once and the same instance survives recomposition.
  val vm: PelangganDetailViewModel =
    viewModel<PelangganDetailViewModel>(
      factory =
        viewModelFactory {
          initializer { PelangganDetailViewModel(container.pelangganRepository) }
        },
    )

  // Keyed on pelangganId, so recomposition does not reload, but a different id refetches. It also
  // runs again whenever this screen re-enters composition.
  LaunchedEffect(pelangganId) { vm.muat(pelangganId) }

  // Copying the state into a local val lets the `is` checks below smart-cast it, so `state.detail`
  // and `state.message` can be read without casts.
  val state = vm.uiState
  // Until loading succeeds the top bar shows the generic title; once the state is Sukses it
  // switches to the customer's name.
  val title = if (state is PelangganDetailUiState.Sukses) state.detail.name else "Detail Pelanggan"

  Scaffold(
    topBar = {
      BrandTopBar(
        judul = title,
        navigationIcon = {
          IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali")
          }
        },
      )
    },
  ) { padding ->
    Box(modifier = Modifier.fillMaxSize().padding(padding)) {
      // Only one branch renders at a time, and the spinner and error column are centred in the
      // padded box while the content fills it.
      when (state) {
        is PelangganDetailUiState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        is PelangganDetailUiState.Error ->
          Column(
            modifier = Modifier.align(Alignment.Center).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
          ) {
            Text(state.message)
            // Retry reloads the same pelangganId that failed.
            Button(onClick = { vm.muat(pelangganId) }) { Text("Coba lagi") }
          }
        is PelangganDetailUiState.Sukses -> PelangganDetailKonten(state.detail)
      }
    }
  }
}

@Composable
private fun PelangganDetailKonten(detail: PelangganDetailDto) {
  val context = LocalContext.current
  // The reveal flag lives inside this composable, so the password starts hidden each time the
  // content enters composition and goes back to hidden if it leaves and returns.
  var pinTampil by remember { mutableStateOf(false) }
  // One colour drives both the dot and the online badge, so they always agree: green when online,
  // grey otherwise.
  val statusColor = if (detail.is_online) Emerald600 else Slate500

  Column(
    modifier =
      Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())
        .padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(16.dp),
  ) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      // The status dot has no content of its own; the empty inner box's 6dp padding on every side
      // gives it a 12dp size, and the circle background paints it.
      Box(
        modifier =
          Modifier
            .background(statusColor, CircleShape)
            .padding(0.dp),
      ) { Box(modifier = Modifier.padding(6.dp)) }
      // The status is turned into a label and colour pair that is destructured here, and the pair
      // then styles the badge below.
      val (statusLabel, statusWarna) = customerStatusMeta(detail.status)
      Box(
        modifier =
          Modifier
            .background(statusWarna.copy(alpha = 0.12f), RoundedCornerShape(6.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp),
      ) {
        Text(statusLabel, color = statusWarna, style = MaterialTheme.typography.labelSmall)
      }
      Box(
        modifier =
          Modifier
            .background(statusColor.copy(alpha = 0.12f), RoundedCornerShape(6.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp),
      ) {
        Text(
          if (detail.is_online) "Online" else "Offline",
          color = statusColor,
          style = MaterialTheme.typography.labelSmall,
        )
      }
    }

    Card(modifier = Modifier.fillMaxWidth(), shape = BentukKartu, colors = warnaKartu(), border = garisKartu()) {
      Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Baris("ID Pelanggan", detail.customer_id)
        Baris("Telepon", detail.phone ?: "-")
        Baris("Alamat", detail.address ?: "-")
        Baris("Paket", detail.package_name ?: "-")
        // A price is converted to Double before formatting, and a missing price shows "-" instead.
        Baris("Harga", detail.price?.toDouble()?.toRupiah() ?: "-")
        Baris("PPPoE Username", detail.pppoe_username ?: "-")
        // Sandi PPPoE disamarkan secara default; dapat ditampilkan lewat tombol di sebelahnya.
        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.SpaceBetween,
          verticalAlignment = Alignment.CenterVertically,
        ) {
          Text("PPPoE Password", color = Slate500, style = MaterialTheme.typography.bodySmall)
          Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // The mask is always eight dots, so the real length is not revealed. When revealed, a
            // null password shows "-" because the elvis binds inside the true branch.
            val nilaiPassword = if (pinTampil) detail.pppoe_password ?: "-" else "••••••••"
            Text(nilaiPassword, fontWeight = FontWeight.Medium)
            // The height is capped at 24dp so the toggle does not make this row taller than the
            // other label-value rows.
            IconButton(onClick = { pinTampil = !pinTampil }, modifier = Modifier.height(24.dp)) {
              Icon(
                if (pinTampil) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                contentDescription = if (pinTampil) "Sembunyikan sandi" else "Tampilkan sandi",
              )
            }
          }
        }
      }
    }

    // The whole device card is skipped when there is no ONU record. Inside it, each field still
    // falls back to "-" on its own.
    if (detail.onu != null) {
      Card(modifier = Modifier.fillMaxWidth(), shape = BentukKartu, colors = warnaKartu(), border = garisKartu()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
          Text("Info ONU", color = Indigo600, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
          Baris("Serial", detail.onu?.serial ?: "-")
          // The unit is appended only when a reading exists, so -21.5 becomes "-21.5 dBm" and a
          // missing reading stays "-".
          Baris("RX Power", detail.onu?.rx_power?.let { "$it dBm" } ?: "-")
          Baris("WiFi SSID", detail.onu?.wifi_ssid ?: "-")
          Baris("Manufacturer", detail.onu?.manufacturer ?: "-")
        }
      }
    }

    // Both coordinates must be present; a single one is not enough to show the card or open a map.
    if (detail.latitude != null && detail.longitude != null) {
      Card(modifier = Modifier.fillMaxWidth(), shape = BentukKartu, colors = warnaKartu(), border = garisKartu()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
          Text("Lokasi", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
          // The coordinates are shown raw, for example "-6.2, 106.8", without rounding or
          // formatting.
          Text(
            "${detail.latitude}, ${detail.longitude}",
            color = Slate500,
            style = MaterialTheme.typography.bodySmall,
          )
          // The context captured from the composition at the top of this panel is used to open the
          // map from the click handler.
          OutlinedButton(onClick = { bukaPeta(context, detail.latitude, detail.longitude, detail.name) }) {
            Text("Buka di Peta")
          }
        }
      }
    }
  }
}

/** Baris label-nilai ber-dua-kolom untuk panel detail. */
@Composable
private fun Baris(
  label: String,
  value: String,
) {
  // Top alignment keeps the label beside the first line when a long value, such as an address,
  // wraps.
  Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.Top,
  ) {
    // With weights of 1 and 1.4, the label gets about 42% of the row and the value about 58%
    // (1/2.4 and 1.4/2.4).
    Text(
      label,
      modifier = Modifier.weight(1f),
      color = Slate500,
      style = MaterialTheme.typography.bodySmall,
    )
    Text(value, modifier = Modifier.weight(1.4f), fontWeight = FontWeight.Medium)
  }
}
