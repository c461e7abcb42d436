/*
 * Draws one bank filter chip in a lazy list, selected when the item at index equals bankDipilih.
 */
package com.welratix.hr.ui.owner

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun LazyItemScope.BankChipItem(
  items: List<String>,
  index: Int,
  bankDipilih: String,
  bank: MutableState<String?>,
) {
  val bankItem = items[index]
  val selected = bankDipilih == bankItem
  // Keyed remember keeps one click lambda across recompositions until bank or bankItem changes.
  val onClick = remember(bank, bankItem) { bankSelectAction(bank, bankItem) }
  FilterChip(selected = selected, onClick = onClick, label = { bankChipLabel(bankItem) })
}
