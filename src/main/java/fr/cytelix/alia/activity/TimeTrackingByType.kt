/*
 * Holds a count for one AliaTimeTrackingType together with per-date counts stored as date-to-count
 * pairs.
 */
package fr.cytelix.alia.activity

import fr.cytelix.alia.model.AliaTimeTrackingType
import java.time.LocalDate

data class TimeTrackingByType(
  val type: AliaTimeTrackingType,
  val nb: Int,
  val nbByDate: List<Pair<LocalDate, Int>>
) {
  /**
   * Replaces the data-class default so the printed prefix reads ByType instead of
   * TimeTrackingByType.
   */
  override fun toString(): String = "ByType(type=$type, nb=$nb, nbByDate=$nbByDate)"
}
