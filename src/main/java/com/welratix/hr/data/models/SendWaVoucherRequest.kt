package com.welratix.hr.data.models

/** Kirim ulang kode voucher ke WhatsApp pembeli; [voucherId] diisi sesudah dibuat. */
class SendWaVoucherRequest {
    var voucherId: Int? = null
}
