/*
 * Navigation entry that opens the password screen as an optional change. It decides from the
 * account given at construction whether an email must also be asked for.
 */
package com.welratix.hr.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welratix.hr.data.AppContainer
import com.welratix.hr.data.models.AkunDto
import com.welratix.hr.ui.login.PasswordScreen

class GantiPasswordRoute(
    private val container: AppContainer,
    private val akun: AkunDto,
    private val nav: NavHostController,
) {
    /**
     * Both callbacks are remembered per nav, so the same lambda instances are passed on every
     * recomposition; scope and entry are not used.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                    // mintaEmail is true when the email is null, empty or only whitespace.
                    // Finishing and going back both just pop the stack.
                    PasswordScreen(
                        container = container,
                        wajib = false,
                        mintaEmail = akun.email.isNullOrBlank(),
                        onSelesai = remember(nav) { { nav.popBackStack() } },
                        onBatal = remember(nav) { { nav.popBackStack() } },
                    )
    }
}
