package com.welratix.hr.ui.umum

import androidx.compose.material3.IconButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt

import kotlin.Unit

// Tombol kembali pada bilah atas layar riwayat PPOB.
internal class PpobRiwayatBackButtonContent(
    private val onBack: () -> Unit,
) : Function2<Composer, Int, Unit> {
    override fun invoke(`$composer`: Composer, `$changed`: Int) {
      // The body is skipped when the masked bits read 2 (nothing forced, nothing changed) and the
      // composer can skip.
      if ((`$changed` and 3) == 2 && `$composer`.skipping) {
         `$composer`.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1137688972, `$changed`, -1, "com.welratix.hr.ui.umum.PpobRiwayatScreen.<anonymous>.<anonymous> (PpobScreens.kt:1119)");
         }

         // The icon comes from a shared singleton lambda, so no new icon lambda is made per
         // composition.
         IconButtonKt.IconButton(onBack, null, false, null, null, `ComposableSingletons$PpobScreensKt`.INSTANCE.`getLambda_22$app_release`(), `$composer`, 196608, 30);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }
   }
}
