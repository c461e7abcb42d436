package com.welratix.hr.ui.owner

/** Adapt a `(Item) -> Any?` content-type to `(Int) -> Any?`, capturing the list. */
private class NominalItemsContentTypeAdapter(
  private val contentType: (Any) -> Any?,
  private val items: List<Long>,
) : (Int) -> Any? {
  /**
   * Index must lie within items, or the list lookup throws.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}
