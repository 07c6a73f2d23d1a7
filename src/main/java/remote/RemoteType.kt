package remote

/**
 * One intervention type revision known to exist on the server (its id and __v). Two are equal when
 * id and revision are, so lists of them can be merged without repeats.
 */
data class RemoteType(val typeId: String, val revision: Int)
