/*
 * Declares a closed set of serializable route values, where only MacroDetail carries data (a Long
 * id).
 */
package dev.galvotix.btmacrokb.nav

import kotlinx.serialization.Serializable

sealed interface Route {
  @Serializable
  data object Macro : Route

  @Serializable
  data object MacroList : Route

  /**
   * Being a data class, two MacroDetail routes are equal exactly when their ids match.
   */
  @Serializable
  data class MacroDetail(val id: Long) : Route

  @Serializable
  data object Connection : Route

  @Serializable
  data object Permission : Route
}
