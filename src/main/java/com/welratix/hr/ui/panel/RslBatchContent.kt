/*
 * Renders one batch row: the product name, a caption with creation time and batch id, four count
 * tiles, and print and delete actions. Printing calls appRepository.rslAksi in the given scope,
 * passes any returned HTML to cetakHtml, and turns failures into a (message, false) pair in pesan.
 * Three MutableStates are shared with the caller: sibuk limits printing to one batch at a time,
 * pesan carries error text, and hapus only records which batch was tapped for deletion. Bare Text
 * and Row nodes are emitted, so the caller's layout decides how they stack.
 */
package com.welratix.hr.ui.panel

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.RslBatchDto
import com.welratix.hr.ui.common.KotakAngka
import com.welratix.hr.ui.common.waktuPendek
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Sky600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Satu baris daftar batch (produk + ringkasan kode + aksi cetak/hapus).
 */
@Composable
fun RslBatchContent(
  b: RslBatchDto,
  scope: CoroutineScope,
  container: AppContainer,
  outlet: Int?,
  context: Context,
  sibuk: MutableState<String?>,
  pesan: MutableState<Pair<String, Boolean>?>,
  hapus: MutableState<String?>,
) {
  Text(b.produk ?: "", fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
  Text(
    "${waktuPendek(b.dibuat)} · ${b.batch ?: ""}",
    style = MaterialTheme.typography.labelSmall,
    color = Slate500,
    maxLines = 1,
    overflow = TextOverflow.Ellipsis,
  )
  Spacer(Modifier.height(8.dp))
  Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
    // Null counts show as 0, and the equal weights split the row width into four tiles of the same
    // size.
    KotakAngka("Total", (b.total ?: 0).toString(), Indigo600, Modifier.weight(1f))
    KotakAngka("Belum", (b.belum ?: 0).toString(), Sky600, Modifier.weight(1f))
    KotakAngka("Aktif", (b.aktif ?: 0).toString(), Emerald600, Modifier.weight(1f))
    KotakAngka("Habis", (b.habis ?: 0).toString(), Slate500, Modifier.weight(1f))
  }
  Row(verticalAlignment = Alignment.Top) {
    TextButton(
      onClick = {
        if (sibuk.value == null) {
          sibuk.value = b.batch
          scope.launch {
            // The batch id is sent as the "batch" parameter, and a null id is sent as an empty
            // string.
            when (val r = container.appRepository.rslAksi("cetak-batch", outlet, "batch" to b.batch.orEmpty())) {
              is ApiResult.Success -> {
                val html = r.data.printHtml
                // A success without printHtml is still reported as a failure, using the server's
                // pesan or the fallback text.
                if (html != null) cetakHtml(context, html, "Batch ${b.produk ?: ""}")
                else pesan.value = (r.data.pesan ?: "Gagal cetak.") to false
              }
              is ApiResult.Error -> pesan.value = r.message to false
            }
            // Runs after either branch, which releases the print lock for all rows.
            sibuk.value = null
          }
        }
      },
      enabled = sibuk.value == null,
    ) {
      // Only the row whose batch equals sibuk swaps its print icon for a spinner.
      if (sibuk.value == b.batch) CircularProgressIndicator(Modifier.size(14.dp), strokeWidth = 2.dp)
      else Icon(Icons.Filled.Print, null, modifier = Modifier.size(16.dp))
      Spacer(Modifier.width(4.dp))
      // The label carries the batch total, so a batch with 12 codes reads "Cetak 12".
      Text("Cetak ${b.total ?: 0}")
    }
    // This button is not gated by sibuk and makes no request itself; it only stores the batch id
    // in hapus for the caller to act on.
    TextButton(
      onClick = { hapus.value = b.batch },
    ) {
      Icon(Icons.Filled.Delete, null, modifier = Modifier.size(16.dp))
    }
  }
}
