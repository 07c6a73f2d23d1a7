/*
 * Holds a count named nb together with its breakdown as TimeTrackingByType entries.
 */
package fr.cytelix.alia.activity

data class MealHotelResult(
  val nb: Int,
  val byType: List<TimeTrackingByType>
)
