package com.welratix.hr.ui.peta

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** Ikon marker lingkaran dengan cache per warna dan ukuran. */
class IkonMarkerCache(private val context: Context) {
    private val cache = LinkedHashMap<Long, Drawable>()

    /** Lingkaran berwarna + garis tepi putih; diskalakan pada density. */
    fun untuk(warnaArgb: Int, ukuranDp: Int): Drawable {
        // Keep ukuranDp below 1000 so sizes never overlap within one colour. For example, colour 2
        // at size 24 gives key 2024. A Long key, so no colour overflows into another's.
        val kunci = warnaArgb.toLong() * 1000 + ukuranDp
        // Repeated calls with the same key return the same Drawable instance.
        return cache.getOrPut(kunci) {
            val px = (ukuranDp * context.resources.displayMetrics.density).toInt()
            GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(warnaArgb)
                // The white border is 2dp, converted to pixels like the size.
                setStroke((2 * context.resources.displayMetrics.density).toInt(), 0xFFFFFFFF.toInt())
                setSize(px, px)
            }
        }
    }
}
