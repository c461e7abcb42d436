package com.welratix.hr.ui.umum

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Bagian bayar tagihan: pilihan cara bayar; pilihan disimpan ke bayarTagihan.
@Composable
fun PpobBagianBayar(
    saldo: Long?,
    harga: Long,
    bayarTagihan: MutableState<String>,
    onIsiSaldo: () -> Unit
) = PilihCaraBayar(saldo, harga, bayarTagihan.value, { bayarTagihan.value = it }, onIsiSaldo)
