/*
 * Pairs a title string with a value string; as a plain class, equality is by reference.
 */
package fr.cytelix.alia.activity

class LabelValue(
  val title: String,
  val value: String
)
