package com.welratix.hr.ui.owner

/** Adapt a `(Item) -> Any?` content-type to `(Int) -> Any?`, capturing the list. */
private class BankItemsContentTypeAdapter(
  private val contentType: (Any) -> Any?,
  private val items: List<String>,
) : (Int) -> Any? {
  /**
   * Index must lie within items, or the list lookup throws.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}
