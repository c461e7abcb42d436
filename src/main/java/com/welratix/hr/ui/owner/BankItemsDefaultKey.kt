package com.welratix.hr.ui.owner

/** Default content type: every item gets null. */
private object BankItemsDefaultKey : (Any?) -> Any? {
  /**
   * Ignores its argument, so every item maps to the same null.
   */
  override fun invoke(item: Any?): Any? = null
}
