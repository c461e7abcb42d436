package com.welratix.hr.data.models

/** Kirim ulang kode voucher ke WhatsApp pembeli (`reseller/kirim-wa`); isi [voucherId] sebelum dikirim. */
class SendWaVoucherRequest {
    var voucherId: Int = 0
}
