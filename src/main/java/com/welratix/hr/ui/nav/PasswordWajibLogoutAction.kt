package com.welratix.hr.ui.nav

import com.welratix.hr.data.AppContainer

internal class PasswordWajibLogoutAction(private val container: AppContainer) {
    /**
     * Suspends until container.logout() finishes, so it must run in a coroutine.
     */
    suspend operator fun invoke() {
        container.logout()
    }
}
