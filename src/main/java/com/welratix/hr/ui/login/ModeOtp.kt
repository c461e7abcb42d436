package com.welratix.hr.ui.login

/** Mode layar OTP. */
enum class ModeOtp { DAFTAR, LUPA_PIN, MASUK }
