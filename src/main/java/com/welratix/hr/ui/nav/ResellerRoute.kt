/*
 * Renders the reseller panel and routes its callbacks through the navigation controller. Mobile
 * actions are passed straight to navigate as route strings. Web pages open the panel-web/reseller
 * route, with the URL, title and outlet as query parameters. A back action is offered only when
 * reseller is not one of the app's tabs.
 */
package com.welratix.hr.ui.nav

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.ui.panel.ResellerScreen

internal class ResellerRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val tabs: List<Tab>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                    // kembali is null when any tab has the route "tab-reseller", so a tab-hosted
                    // panel gets no back action.
                    ResellerScreen(
                        container = container,
                        onBukaMobile = remember(nav) { { aksi -> nav.navigate(aksi) } },
                        gantiWebViewHal = remember(nav) {
                            { urlRelatif, judul, outletId ->
                                val urlEnc = Uri.encode(urlRelatif)
                                // Encoding stops characters such as "&" and "?" in the relative
                                // URL or title from splitting the query into extra parameters.
                                val judulEnc = Uri.encode(judul)
                                // A null outlet is sent as outlet=0.
                                nav.navigate("panel-web/reseller?ke=$urlEnc&judul=$judulEnc&outlet=${outletId ?: 0}")
                            }
                        },
                        kembali = if (tabs.any { it.rute == "tab-reseller" }) null else remember(nav) {
                            { nav.popBackStack() }
                        },
                    )
    }
}
