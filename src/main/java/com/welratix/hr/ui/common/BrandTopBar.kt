/*
 * Draws a Material 3 top app bar. Its title is a small round launcher-foreground image followed by
 * a bold text label. The caller's navigation and action slots are passed straight through.
 * Container and content colours come from the current theme's surface and onSurface, so the bar
 * follows light or dark theme. Window insets are zero, so the bar adds no status-bar padding of
 * its own, and any inset handling has to come from the enclosing layout.
 */
package com.welratix.hr.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welratix.hr.R

/**
 * TopAppBar seragam: logo lingkaran kecil (mipmap icon) + judul sejajar,
 * warna mengikuti tema (terang/gelap).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BrandTopBar(
    judul: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable () -> Unit = {},
) {
    TopAppBar(
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The image is clipped to a circle (a 50 percent corner radius) before the white
                // background is drawn, so the white fill and the 1 dp outlineVariant border stay
                // inside the circle. A null contentDescription marks it as decorative for
                // accessibility services.
                Image(
                    painter = painterResource(R.mipmap.ic_launcher_foreground),
                    contentDescription = null,
                    modifier = Modifier
                        .size(28.dp)
                        .clip(RoundedCornerShape(50))
                        .background(Color.White)
                        .border(
                            1.dp,
                            MaterialTheme.colorScheme.outlineVariant,
                            RoundedCornerShape(50),
                        ),
                )
                Spacer(Modifier.width(10.dp))
                // The theme's titleMedium style is copied with only fontSize overridden to 18 sp,
                // and the bold weight is applied on top.
                Text(
                    judul,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp),
                )
            }
        },
        navigationIcon = navigationIcon,
        actions = { actions() },
        windowInsets = WindowInsets(0),
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surface,
            navigationIconContentColor = MaterialTheme.colorScheme.onSurface,
            titleContentColor = MaterialTheme.colorScheme.onSurface,
            actionIconContentColor = MaterialTheme.colorScheme.onSurface,
        ),
    )
}
