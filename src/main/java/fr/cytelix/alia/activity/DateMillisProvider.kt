package fr.cytelix.alia.activity

/** The date-field callback of a screen, under the name the screens create it with. */
class DateMillisProvider(kind: Int, owner: Any) : DateInputLayoutCallback(kind, owner)
