/*
 * Lays out the account screen body as a single scrolling column of cards inside the padding given
 * at call time. Each section receives the account data, callbacks and state holders it needs from
 * this object's fields. Because the mutable states belong to the caller, changes made inside the
 * sections reach whoever built this object. A privacy-policy entry and a version line close the
 * column.
 */
package com.welratix.hr.ui.akun

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Policy
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.data.models.KontakDto
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.bukaLink
import com.welratix.hr.ui.theme.Slate500

/**
 * The constructor fields hold everything the sections use, so an instance can be passed where a
 * composable lambda taking PaddingValues is expected.
 */
internal class AkunScreenPadContent(
    private val context: Context,
    private val akun: AkunDto,
    private val labelPeran: String,
    private val onGantiPassword: () -> Unit,
    private val onGantiPin: () -> Unit,
    private val edit: MutableState<Boolean>,
    private val activity: FragmentActivity,
    private val container: AppContainer,
    private val bio: MutableState<Boolean>,
    private val onBantuan: (() -> Unit)?,
    private val kontak: KontakDto,
    private val keluar: MutableState<Boolean>,
    private val hapus: MutableState<Boolean>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(pad: PaddingValues) {
        // The given padding is applied before scrolling, while the trailing 16.dp padding lies
        // inside the scroll area and so moves with the content.
        Column(
            Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            KartuBagian {
                KepalaAkun(akun, labelPeran)
            }

            KartuBagian {
                AkunMenuSection(
                    akun, onGantiPassword, onGantiPin, context, edit, activity, container, bio
                )
            }

            KartuBagian {
                AkunSessionSection(
                    onBantuan, kontak, context, akun, keluar, hapus
                )
            }

            Menu(
                Icons.Filled.Policy,
                "Kebijakan privasi",
                onClick = remember(context) {
                    {
                        bukaLink(context, "https://company.example/privacy-policy.html")
                    }
                },
            )

            // The version text fills the full width and uses the Slate500 colour at bodySmall
            // size.
            Text(
                "MyExampleHR v1.8.2 • Example Company",
                Modifier.fillMaxWidth(),
                color = Slate500,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
