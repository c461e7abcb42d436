/*
 * Draws one nominal filter chip in a lazy list, selected when the Long at index equals
 * selectedNominal.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun LazyItemScope.NominalChipItem(
  items: List<Long>,
  index: Int,
  selectedNominal: Long,
  nominal: MutableState<Long?>,
) {
  val nominalItem = items[index]
  val selected = selectedNominal == nominalItem
  // Keyed remember reuses the click lambda across recompositions until nominal or nominalItem
  // changes.
  val onClick = remember(nominal, nominalItem) { nominalSelectAction(nominal, nominalItem) }
  FilterChip(selected = selected, onClick = onClick, label = { nominalChipLabel(nominalItem) })
}
