/*
 * Orders nullable values by placing nulls at one end according to mode. Pairs where neither value
 * is null go to NaturalOrderComparator.
 */
package comparators

// Mode 0 sorts nulls last, any other mode sorts nulls first.
class NullsComparator(val mode: Int) : Comparator<Any?> {

    val comparator: Comparator<Any?> = NaturalOrderComparator

    override fun compare(o1: Any?, o2: Any?) =
        when (mode) {
            0 -> when {
                // The identity check comes first, so two nulls compare as equal.
                o1 === o2 -> 0
                o1 == null -> 1
                o2 == null -> -1
                else -> comparator.compare(o1, o2)
            }
            else -> when {
                o1 === o2 -> 0
                o1 == null -> -1
                o2 == null -> 1
                else -> comparator.compare(o1, o2)
            }
        }
}
