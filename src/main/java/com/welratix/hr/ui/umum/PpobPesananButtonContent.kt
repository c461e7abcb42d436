package com.welratix.hr.ui.umum

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

import com.welratix.hr.data.models.PpobPesananDto
import com.welratix.hr.ui.common.KomponenKt

// Isi tombol bayar: indikator putar saat sibuk, selain itu teks harga pesanan.
internal class PpobPesananButtonContent(
    private val pesanan: PpobPesananDto,
    private val sibuk: MutableState<Boolean>,
) : Function3<RowScope, androidx.compose.runtime.Composer, Int, Unit> {
    override fun invoke(rowScope: RowScope, `$composer`: androidx.compose.runtime.Composer, `$changed`: Int) {
      // Skip only when the masked bits read 16 (no forced recompose, input unchanged) and the
      // composer allows skipping.
      if ((`$changed` and 0x11) == 16 && `$composer`.skipping) {
         `$composer`.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-425246980, `$changed`, -1, "com.welratix.hr.ui.umum.PpobPesananScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PpobScreens.kt:1034)");
         }

         // Reading sibuk.value here subscribes this content to the flag, so setting it recomposes
         // this body and swaps spinner and label.
         if (sibuk.value) {
            // Each branch has its own replace-group key, so switching between spinner and text
            // replaces the slot content instead of reusing it.
            `$composer`.startReplaceGroup(-1677639123);
            ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(18.0F)), Color.Companion.getWhite_0d7_KjU(), Dp.constructor_impl(2.0F), 0L, 0, `$composer`, 438, 24);
            `$composer`.endReplaceGroup();
         } else {
            `$composer`.startReplaceGroup(84434088);
            // The label is rebuilt from pesanan.harga on every composition. Formatting is left to
            // rupiah.
            TextKt.Text__4IGK_g("Bayar pakai Saldo " + KomponenKt.rupiah(pesanan.harga), null, 0L, 0L, null, FontWeight.Companion.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 196608, 0, 131038);
            `$composer`.endReplaceGroup();
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }
   }
}
