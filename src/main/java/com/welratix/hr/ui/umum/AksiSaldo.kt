package com.welratix.hr.ui.umum

/** Aksi pada panel saldo. */
class AksiSaldo(val isiSaldo: () -> Unit, val lihat: () -> Unit)
