package com.welratix.hr.data.models

/** Body penolakan beserta alasannya. */
data class TolakRequest(val alasan: String)
