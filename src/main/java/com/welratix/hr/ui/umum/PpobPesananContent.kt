package com.welratix.hr.ui.umum

import android.content.Context

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.pulltorefresh.PullToRefreshKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode

import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.DompetResponse
import com.welratix.hr.data.models.KontakDto
import com.welratix.hr.data.models.PpobPesananDto
import com.welratix.hr.data.models.PpobPesananResponse
import com.welratix.hr.ui.common.KomponenKt
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.common.PemuatData

import kotlinx.coroutines.CoroutineScope

// Isi layar pesanan PPOB: memuat, gagal (dengan muat ulang), atau detail pesanan yang bisa ditarik untuk disegarkan.
internal class PpobPesananContent(
    private val data: PemuatData<PpobPesananResponse>,
    private val lapor: Boolean,
    private val dompet: PemuatData<DompetResponse>,
    private val onIsiSaldo: () -> Unit,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val ref: String,
    private val onBeliLagi: () -> Unit,
    private val kontak: KontakDto,
    private val context: Context,
    private val sekarang: MutableLongState,
    private val sibuk: MutableState<Boolean>,
    private val mintaPinAksi: MutableState<Boolean>,
    private val galat: MutableState<String>,
    private val tanyaBatal: MutableState<Boolean>,
    private val bayarTagihan: MutableState<String>,
) : Function3<PaddingValues, Composer, Int, Unit> {
    override fun invoke(pad: PaddingValues, `$composer`: Composer, `$changed`: Int) {
      var `$changed` = `$changed`
      // If the caller has not classified pad yet (bits under mask 6 are zero), ask the composer: 4
      // marks it changed, 2 unchanged.
      if ((`$changed` and 6) == 0) {
         `$changed` = `$changed` or (if (`$composer`.changed(pad)) 4 else 2);
      }

      // Mask 19 covers the force bit and pad's bits. A result of 18 means pad is unchanged and
      // nothing is forced, so the body is skipped when allowed.
      if ((`$changed` and 19) == 18 && `$composer`.skipping) {
         `$composer`.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-758493455, `$changed`, -1, "com.welratix.hr.ui.umum.PpobPesananScreen.<anonymous> (PpobScreens.kt:925)");
         }

         // status is read once so every branch tests the same value. Each branch opens a replace
         // group with its own key, so a state change swaps the whole subtree.
         val status: Muat<PpobPesananResponse> = data.status;
         when {
             // Loading fills a Box padded by the scaffold insets with the full-screen loader.
             status is Muat.Loading -> {
               `$composer`.startReplaceGroup(-2056754356);
               val modifier: Modifier = PaddingKt.padding(Modifier.Companion, pad);
               ComposerKt.sourceInformationMarkerStart(`$composer`, 733328855, "CC(Box)P(2,1,3)72@3384L130:Box.kt#2w3rfo");
               val policy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false);
               ComposerKt.sourceInformationMarkerStart(`$composer`, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh");
               val keyHash: Int = ComposablesKt.getCurrentCompositeKeyHash(`$composer`, 0);
               val localMap: CompositionLocalMap = `$composer`.currentCompositionLocalMap;
               val materialized: Modifier = ComposedModifierKt.materializeModifier(`$composer`, modifier);
               val constructor: () -> ComposeUiNode = ComposeUiNode.Companion.Constructor;
               ComposerKt.sourceInformationMarkerStart(`$composer`, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp");
               // Fails fast through invalidApplier when the composer's applier is not an Applier.
               if (`$composer`.applier !is Applier<*>) {
                  ComposablesKt.invalidApplier();
               }
               `$composer`.startReusableNode();
               // A node is created only while inserting. On recomposition the existing node is
               // reused.
               if (`$composer`.inserting) {
                  `$composer`.createNode(constructor);
               } else {
                  `$composer`.useNode();
               }
               val updater: Composer = Updater.constructor_impl(`$composer`);
               Updater.set_impl_2(updater, policy, ComposeUiNode.Companion.SetMeasurePolicy);
               Updater.set_impl_2(updater, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals);
               val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash;
               // The key hash is pushed to the node only on insertion or when it differs from the
               // remembered one, so unchanged hashes cost no update.
               if (updater.inserting || updater.rememberedValue() != keyHash) {
                  updater.updateRememberedValue(keyHash);
                  updater.apply(keyHash, setKeyHash);
               }
               Updater.set_impl_2(updater, materialized, ComposeUiNode.Companion.SetModifier);
               ComposerKt.sourceInformationMarkerStart(`$composer`, -2146769399, "C73@3429L9:Box.kt#2w3rfo");
               KomponenKt.MemuatPenuh(`$composer`, 0);
               ComposerKt.sourceInformationMarkerEnd(`$composer`);
               `$composer`.endNode();
               ComposerKt.sourceInformationMarkerEnd(`$composer`);
               ComposerKt.sourceInformationMarkerEnd(`$composer`);
               ComposerKt.sourceInformationMarkerEnd(`$composer`);
               `$composer`.endReplaceGroup();
            }
             status is Muat.Gagal -> {
               `$composer`.startReplaceGroup(-2056751964);
               val modifier: Modifier = PaddingKt.padding(Modifier.Companion, pad);
               ComposerKt.sourceInformationMarkerStart(`$composer`, 733328855, "CC(Box)P(2,1,3)72@3384L130:Box.kt#2w3rfo");
               val policy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false);
               ComposerKt.sourceInformationMarkerStart(`$composer`, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh");
               val keyHash: Int = ComposablesKt.getCurrentCompositeKeyHash(`$composer`, 0);
               val localMap: CompositionLocalMap = `$composer`.currentCompositionLocalMap;
               val materialized: Modifier = ComposedModifierKt.materializeModifier(`$composer`, modifier);
               val constructor: () -> ComposeUiNode = ComposeUiNode.Companion.Constructor;
               ComposerKt.sourceInformationMarkerStart(`$composer`, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp");
               if (`$composer`.applier !is Applier<*>) {
                  ComposablesKt.invalidApplier();
               }
               `$composer`.startReusableNode();
               if (`$composer`.inserting) {
                  `$composer`.createNode(constructor);
               } else {
                  `$composer`.useNode();
               }
               val updater: Composer = Updater.constructor_impl(`$composer`);
               Updater.set_impl_2(updater, policy, ComposeUiNode.Companion.SetMeasurePolicy);
               Updater.set_impl_2(updater, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals);
               val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash;
               if (updater.inserting || updater.rememberedValue() != keyHash) {
                  updater.updateRememberedValue(keyHash);
                  updater.apply(keyHash, setKeyHash);
               }
               Updater.set_impl_2(updater, materialized, ComposeUiNode.Companion.SetModifier);
               ComposerKt.sourceInformationMarkerStart(`$composer`, -2146769399, "C73@3429L9:Box.kt#2w3rfo");
               val pesan = status.pesan;
               `$composer`.startReplaceGroup(-1962382192);
               // The reload callback is rebuilt only when data changes, so GagalPenuh receives the
               // same lambda across recompositions.
               val changed: Boolean = `$composer`.changed(data);
               var remembered: Any? = `$composer`.rememberedValue();
               if (changed || remembered == Composer.Companion.Empty) {
                  remembered = { data.muatUlang() };
                  `$composer`.updateRememberedValue(remembered);
               }
               val muatUlang = remembered as () -> Unit;
               `$composer`.endReplaceGroup();
               KomponenKt.GagalPenuh(pesan, muatUlang, `$composer`, 0);
               ComposerKt.sourceInformationMarkerEnd(`$composer`);
               `$composer`.endNode();
               ComposerKt.sourceInformationMarkerEnd(`$composer`);
               ComposerKt.sourceInformationMarkerEnd(`$composer`);
               ComposerKt.sourceInformationMarkerEnd(`$composer`);
               `$composer`.endReplaceGroup();
            }
             status is Muat.Ok -> {
               `$composer`.startReplaceGroup(665604751);
               val pesanan: PpobPesananDto? = status.data.pesanan;
               // A response without pesanan renders nothing. The group is closed and tracing ended
               // before the early return, keeping groups and trace events balanced.
               if (pesanan == null) {
                  `$composer`.endReplaceGroup();
                  if (ComposerKt.isTraceInProgress()) {
                     ComposerKt.traceEventEnd();
                  }
                  return;
               } else {
                  val kategori: String? = pesanan.kategori;
                  // A null kategori counts as not PLN. The match ignores case, so "pln prabayar"
                  // counts as PLN.
                  val punyaStrukPln: Boolean = (kategori ?: "").contains("PLN", true);
                  // segarkan drives the refresh indicator of PullToRefreshBox, separate from the
                  // Loading branch.
                  val segarkan: Boolean = data.segarkan;
                  var modifier: Modifier = PaddingKt.padding(Modifier.Companion, pad);
                  modifier = SizeKt.`fillMaxSize$default`(modifier, 0.0F, 1, null);
                  `$composer`.startReplaceGroup(-2056743343);
                  // Same remembered reload callback as the Gagal branch, keyed on data, so a pull
                  // triggers data.muatUlang().
                  val changed: Boolean = `$composer`.changed(data);
                  var remembered: Any? = `$composer`.rememberedValue();
                  if (changed || remembered == Composer.Companion.Empty) {
                     remembered = { data.muatUlang() };
                     `$composer`.updateRememberedValue(remembered);
                  }
                  val muatUlang = remembered as () -> Unit;
                  `$composer`.endReplaceGroup();

                  // All order state and callbacks go into the content lambda. It is remembered
                  // under a fixed key, so recomposition keeps one instance rather than building a
                  // new one.
                  PullToRefreshKt.PullToRefreshBox(segarkan, muatUlang, modifier, null, null, null, ComposableLambdaKt.rememberComposableLambda(875394327, true, PpobPesananRefreshContent(pesanan, lapor, dompet, onIsiSaldo, scope, container, ref, data, onBeliLagi, kontak, context, punyaStrukPln, sekarang, sibuk, mintaPinAksi, galat, tanyaBatal, bayarTagihan), `$composer`, 54), `$composer`, 1572864, 56);
                  `$composer`.endReplaceGroup();
               }
            }
            else -> {
               `$composer`.startReplaceGroup(-2056745764);
               `$composer`.endReplaceGroup();
               // Any other Muat subtype is unexpected here. Its group is closed before
               // NoWhenBranchMatchedException is thrown.
               throw NoWhenBranchMatchedException();
            }
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }
   }
}
