package com.welratix.hr

import android.app.Application
import com.welratix.hr.data.AppContainer
import org.osmdroid.config.Configuration

/**
 * Application entry point. Holds the singleton `AppContainer` used
 * for manual Dependency Injection.
 */
class HrApplication : Application() {

    /**
     * Reading this before onCreate has run throws UninitializedPropertyAccessException.
     */
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)

        // osmdroid: muat konfigurasi dari SharedPreferences dan set User-Agent.
        Configuration.getInstance().load(
            this,
            getSharedPreferences("osmdroid", MODE_PRIVATE)
        )
        // The package name identifies this app to map tile servers.
        Configuration.getInstance().userAgentValue = packageName
    }
}
