package com.welratix.hr

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File

/**
 * Menggambar isi jendela activity ke PNG (captureToImage tidak jalan di Robolectric) dan
 * mengembalikan berkasnya.
 */
fun simpanLayar(activity: Activity, nama: String): File {
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val berkas = File(System.getProperty("layar.folder") ?: "target/layar", "$nama.png")
    berkas.parentFile.mkdirs()
    berkas.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return berkas
}
