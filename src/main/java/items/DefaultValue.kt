package items

/** A list item that only stands in for a missing value: a list of these alone counts as empty. */
interface DefaultValue
