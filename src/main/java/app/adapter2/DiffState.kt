package app.adapter2

/**
 * One list update being compared by ItemDiffCallback: the list shown so far ([oldList]), the list
 * that replaces it ([newList]) and the differ that asked for the comparison ([listener], a
 * FieldListener).
 */
class DiffState(
    @JvmField val listener: Any,
    @JvmField val oldList: List<*>,
    @JvmField val newList: List<*>,
)
