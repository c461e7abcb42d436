/*
 * Shows the PIN setup screen as an optional flow rather than a mandatory one. Finishing marks the
 * live account in the container as having an app PIN and returns to the previous screen.
 * Cancelling only returns. Whether a direct change is offered depends on the account snapshot
 * passed to this route, not on the container's current account.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.ui.login.AturPinScreen

class GantiPinRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val akun: AkunDto,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                    // The callbacks are remembered per container and navigation controller, so the
                    // screen gets the same lambda instances across recompositions.
                    AturPinScreen(
                        container = container,
                        wajib = false,
                        onSelesai = remember(container, nav) {
                            {
                                // When no account is loaded, the flag update is skipped, but the
                                // back navigation below still runs.
                                container.akun.value?.let {
                                    container.perbaruiAkun(
                                        it.copy(punya_pin_app = true)
                                    )
                                }
                                // This runs after the account update, so the previous screen sees
                                // the account already updated with the PIN flag set.
                                nav.popBackStack()
                            }
                        },
                        onBatal = remember(nav) { { nav.popBackStack() } },
                        // Staf tidak pernah memakai ubah langsung.
                        ubahLangsung = !akun.isStaf && akun.punya_pin_app == true && akun.punya_password == true,
                    )
    }
}
