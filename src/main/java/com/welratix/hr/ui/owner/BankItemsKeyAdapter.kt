package com.welratix.hr.ui.owner

/** Adapt a `(Item) -> Any` key to `(Int) -> Any`, capturing the list. */
private class BankItemsKeyAdapter(
  private val key: (Any) -> Any,
  private val items: List<String>,
) : (Int) -> Any {
  /**
   * Index must lie within items, or the list lookup throws.
   */
  override fun invoke(index: Int): Any = key(items[index])
}
