/*
 * Builds the icon and text content for a button that rechecks an order's status with its supplier.
 * It must be called inside a RowScope, such as a button's content lambda.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welratix.hr.data.models.OwnerPpobPesananDto

@Composable
internal fun RowScope.OwnerPpobRefreshLabel(d: OwnerPpobPesananDto) {
    Icon(Icons.Filled.Refresh, null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    // A null supplier falls back to the plain word, giving "Cek ulang status ke supplier".
    Text("Cek ulang status ke ${d.supplier ?: "supplier"}")
}
