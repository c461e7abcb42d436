// Stand-in layar untuk jendela dialog di test Robolectric. Di perangkat, jendela dialog digambar
// ulang setiap kali isinya di-invalidate, dan AndroidComposeView mengukur ulang isinya saat itu.
// Robolectric tidak menggambar ulang jendela dialog, sehingga dialog Compose yang isinya minta
// diukur ulang sesudah tampil pertama (mis. berisi OutlinedTextField) tak pernah selesai diukur dan
// Compose test menunggu "idle" selamanya (AppNotIdleException). IdlingResource ini, tiap kali
// Espresso memeriksa idle, mengukur dan menata akar Compose di dialog yang masih menunggu ukur.
package com.welratix.hr

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import org.robolectric.shadows.ShadowDialog

object LayarDialog : IdlingResource {

    override fun getName(): String = "LayarDialog"

    @OptIn(ExperimentalComposeUiApi::class)
    override fun isIdleNow(): Boolean {
        for (dialog in ShadowDialog.getShownDialogs()) {
            val akar = dialog.window?.decorView ?: continue
            akarCompose(akar).filter { it.hasPendingMeasureOrLayout }.forEach { it.measureAndLayoutForTest() }
        }
        return true
    }

    override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {}

    private fun akarCompose(v: View): List<ViewRootForTest> =
        listOfNotNull(v as? ViewRootForTest) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { akarCompose(g.getChildAt(it)) } }.orEmpty())

    fun pasang() {
        IdlingRegistry.getInstance().register(this)
    }

    fun lepas() {
        IdlingRegistry.getInstance().unregister(this)
    }
}
