package com.welratix.hr

import androidx.activity.compose.setContent
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.window.Dialog
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProbeSigninTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun coba(nama: String, isi: @androidx.compose.runtime.Composable () -> Unit) {
        rule.activityRule.scenario.onActivity { it.setContent { isi() } }
        val t0 = System.currentTimeMillis()
        val r = runCatching { rule.onAllNodesWithText("Judul").fetchSemanticsNodes().size }
        println("PROBE $nama -> $r in ${System.currentTimeMillis() - t0} ms")
    }

    @Test fun a() = coba("alert+outlined") {
        var s by remember { mutableStateOf("") }
        AlertDialog(onDismissRequest = {}, confirmButton = { Text("Judul") }, text = { OutlinedTextField(s, { s = it }) })
    }
    @Test fun b() = coba("alert+basic") {
        var s by remember { mutableStateOf("") }
        AlertDialog(onDismissRequest = {}, confirmButton = { Text("Judul") }, text = { BasicTextField(s, { s = it }) })
    }
    @Test fun c() = coba("dialog+basic") {
        var s by remember { mutableStateOf("") }
        Dialog(onDismissRequest = {}) { Text("Judul"); BasicTextField(s, { s = it }) }
    }
    @Test fun d() = coba("plain outlined") {
        var s by remember { mutableStateOf("") }
        Text("Judul"); OutlinedTextField(s, { s = it })
    }
}
