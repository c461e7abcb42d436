/*
 * Function object that, when invoked, passes the captured item's id to the onOpenDetail callback.
 */
package com.welratix.hr.ui.pelanggan

import com.welratix.hr.data.models.PelangganListItemDto

private class PelangganOpenDetailAction(
    private val onOpenDetail: (Int) -> Unit,
    private val item: PelangganListItemDto,
) : Function0<Unit> {
    override fun invoke() {
        onOpenDetail(item.id)
    }
}
