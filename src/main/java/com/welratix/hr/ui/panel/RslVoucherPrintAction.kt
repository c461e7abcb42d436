/*
 * Requests printable HTML for one voucher from the "cetak-kode" action and passes it to cetakHtml
 * titled with the code; otherwise it reports a failure in pesanState.
 */
package com.welratix.hr.ui.panel

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welratix.hr.data.ApiResult
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.RslVoucherDto

class RslVoucherPrintAction(
    private val container: AppContainer,
    private val outlet: Int?,
    private val voucher: RslVoucherDto,
    private val context: Context,
    private val pesanState: MutableState<Pair<String, Boolean>?>
) {
    suspend operator fun invoke() {
        // A null voucher code is sent as an empty string.
        val r = container.appRepository.rslAksi("cetak-kode", outlet, "kode" to voucher.kode.orEmpty())
        when (r) {
            is ApiResult.Success -> {
                val html = r.data.printHtml
                // A success without printHtml is shown as a failure, even if ok is true, using
                // pesan or "Gagal cetak.".
                if (html != null) cetakHtml(context, html, "Voucher ${voucher.kode}")
                else pesanState.value = (r.data.pesan ?: "Gagal cetak.") to false
            }
            is ApiResult.Error -> pesanState.value = r.message to false
        }
    }
}
