package com.welratix.hr.ui.pelangganapp

import com.welratix.hr.data.models.TagihanDto

/** Aksi klik kartu tagihan: buka detail tagihan [t] lewat [onBuka] dengan id-nya. */
internal class TagihanBukaAction(
    private val onBuka: (Int) -> Unit,
    private val t: TagihanDto,
) : () -> Unit {
    override fun invoke() {
        onBuka(t.id)
    }
}
