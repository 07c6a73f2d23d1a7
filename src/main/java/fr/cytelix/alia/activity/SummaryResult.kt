/*
 * Groups one DurationResult with two MealHotelResult values, one named meals and one hotels.
 */
package fr.cytelix.alia.activity

data class SummaryResult(
  val duration: DurationResult,
  val meals: MealHotelResult,
  val hotels: MealHotelResult
)
