/*
 * Renders the OTP step of a fund withdrawal, working on state that the caller owns and passes in
 * as mutable holders. Digits typed into the field go to otp. Three actions read and write those
 * holders: verify, cancel the pending OTP, and resend. Each action is handed to jalan together
 * with scope, sibuk and galat. Every button stays disabled while sibuk is true, so only one action
 * can be started at a time from this panel.
 */
package com.welratix.hr.ui.panel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.InfoTarikDto
import com.welratix.hr.data.models.InvestorDashboardResponse
import com.welratix.hr.ui.common.PemuatData
import com.welratix.hr.ui.theme.Indigo600
import com.welratix.hr.ui.theme.Red600
import com.welratix.hr.ui.theme.Slate500
import kotlinx.coroutines.CoroutineScope

/**
 * Konten OTP pada [TarikDanaScreen]: kode 6 digit yang dikirim ke WhatsApp pemodal.
 */
@Composable
internal fun OtpFormContent(
    t: InfoTarikDto,
    scope: CoroutineScope, container: AppContainer, data: PemuatData<InvestorDashboardResponse>,
    otp: MutableState<String>, otpId: MutableState<Int?>,
    pesan: MutableState<String?>, galat: MutableState<String?>,
    sibuk: MutableState<Boolean>, hitung: MutableIntState, selesai: MutableState<String?>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Lock, null, tint = Indigo600)
        Spacer(Modifier.width(8.dp))
        Text("Masukkan kode OTP", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    }
    Spacer(Modifier.height(6.dp))
    // A non-null pesan replaces the default sentence, so any message set there takes over this
    // line.
    Text(pesan.value ?: "Kode dikirim ke WhatsApp ${t.nomor_otp ?: ""}.",
        color = Slate500, style = MaterialTheme.typography.bodySmall)

    Spacer(Modifier.height(12.dp))
    OutlinedTextField(
        value = otp.value,
        onValueChange = { otp.value = it.filter(Char::isDigit).take(6); galat.value = null },
        modifier = Modifier.fillMaxWidth(), label = { Text("Kode 6 digit") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true, shape = RoundedCornerShape(12.dp),
    )
    // The error line appears only while galat is non-null, and typing in the field removes it.
    galat.value?.let { Text(it, color = Red600, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 6.dp)) }

    Spacer(Modifier.height(12.dp))
    Button(
        onClick = {
            jalan(scope, sibuk, galat) {
                // Success is judged only by selesai being non-null after verifyTarikDana returns,
                // so this check must stay after the call.
                verifyTarikDana(container, data, otpId, otp, selesai, galat)
                if (selesai.value != null) {
                    galat.value = null
                    // On success the stale error is cleared first, then the dashboard data is
                    // reloaded.
                    data.muatUlang()
                }
            }
        },
        modifier = Modifier.fillMaxWidth().height(50.dp),
        enabled = otp.value.length == 6 && !sibuk.value,
        shape = RoundedCornerShape(12.dp),
    ) { if (sibuk.value) CircularProgressIndicator(strokeWidth = 2.dp) else Text("Selesaikan verifikasi & tarik dana") }

    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        TextButton(
            onClick = {
                jalan(scope, sibuk, galat) {
                    // Cancels the pending OTP; the entered code is cleared before reloading, so the
                    // field starts empty.
                    cancelTarikDana(container, data, otpId, otp)
                }
            },
            enabled = !sibuk.value,
        ) { Text("Salah nomor", color = Red600) }
        TextButton(onClick = {
            jalan(scope, sibuk, galat) {
                resendTarikDanaOtp(container, pesan, hitung, galat)
            }
        }, enabled = !sibuk.value && hitung.intValue == 0) {
            ResendOtpLabel(hitung)
        }
    }
}
