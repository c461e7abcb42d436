package com.welratix.hr.data.models

/** Body periode. */
data class PeriodeRequest(val periode: String)
