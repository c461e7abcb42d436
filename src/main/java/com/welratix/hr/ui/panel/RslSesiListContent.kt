/*
 * Renders the scrollable body of the online-session list from an already loaded session response:
 * a header with the user count and check time, an optional result message, then one card per
 * session with a disconnect button. The class keeps the load result and two mutable states it
 * shares with its caller. Rendering reads the message state, and the disconnect button only writes
 * the chosen username into the disconnect state, leaving the action itself to whoever watches that
 * state. It must only be invoked when the load result is the Ok case.
 */
package com.welratix.hr.ui.panel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welratix.hr.data.models.RslSesiResponse
import com.welratix.hr.ui.common.KartuBagian
import com.welratix.hr.ui.common.Muat
import com.welratix.hr.ui.theme.Emerald600
import com.welratix.hr.ui.theme.Slate500

// Content of the pull-to-refresh box listing the online sessions
internal class RslSesiListContent(
    private val s: Muat<RslSesiResponse>,
    private val pesanState: MutableState<Pair<String, Boolean>?>,
    private val putusState: MutableState<String?>
) {
    @Composable
    operator fun invoke(pullToRefreshBox: BoxScope) {
        // The cast throws if s is not Muat.Ok, so callers must check the case first; null sessions
        // become an empty list so the empty-state text appears instead of nothing.
        val daftarSesi = (s as Muat.Ok).data.sessions ?: emptyList()
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The server's count wins over the list size, so a null count with 3 sessions shows "3
            // pengguna online"; a missing fetched_at leaves the time blank.
            Text(
                "${s.data.count ?: daftarSesi.size} pengguna online · dicek ${s.data.fetched_at ?: ""}",
                color = Slate500, style = MaterialTheme.typography.labelLarge
            )
            // The pair is destructured into message text and success flag; nothing is shown while
            // the state is null.
            pesanState.value?.let { (t, ok) -> PesanHasil(t, ok) }
            if (daftarSesi.isEmpty()) Text("Lagi gak ada yang online.", color = Slate500)
            daftarSesi.forEach { b ->
                KartuBagian {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(10.dp).background(Emerald600, CircleShape))
                        Spacer(Modifier.width(8.dp))
                        // weight(1f) gives the text column only the width left after the dot and
                        // button, so long texts ellipsize instead of pushing the button off.
                        Column(Modifier.weight(1f)) {
                            // A null username prints as empty, and the staff suffix appears only
                            // when is_staff is exactly true, so null counts as non-staff.
                            Text(
                                (b.username ?: "") + if (b.is_staff == true) " (staf)" else "",
                                fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace,
                                overflow = TextOverflow.Ellipsis, maxLines = 1
                            )
                            Text(
                                "${b.profile ?: ""} · ${b.duration ?: ""}", color = Slate500,
                                overflow = TextOverflow.Ellipsis, maxLines = 1,
                                style = MaterialTheme.typography.bodySmall
                            )
                            // bytes_out sits under the down arrow and bytes_in under the up arrow;
                            // each null field prints as empty.
                            Text(
                                "↓ ${b.bytes_out ?: ""}  ↑ ${b.bytes_in ?: ""} · ${b.ip ?: ""}",
                                color = Slate500,
                                maxLines = 1, style = MaterialTheme.typography.labelSmall
                            )
                        }
                        // Only records the username, which may be null, for the caller to act on.
                        TextButton(onClick = { putusState.value = b.username }) {
                            Text("Putus", color = MaterialTheme.colorScheme.error)
                        }
                    }
                }
            }
        }
    }
}
