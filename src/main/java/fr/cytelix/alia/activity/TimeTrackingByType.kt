package fr.cytelix.alia.activity

import fr.cytelix.alia.model.AliaTimeTrackingType

data class TimeTrackingByType(
  val type: AliaTimeTrackingType,
  val nb: Int,
  val nbByDate: List<BeanD3Histogram>
) {
  /**
   * Replaces the generated toString, printing "ByType" rather than the class name.
   */
  override fun toString(): String = "ByType(type=$type, nb=$nb, nbByDate=$nbByDate)"
}
