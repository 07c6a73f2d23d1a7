/*
 * Pairs a date with a type id string; data-class equality makes identical pairs compare equal.
 */
package fr.cytelix.alia.activity

import java.time.LocalDate

data class SummaryMealHotel(
  val date: LocalDate,
  val typeId: String
)
