/*
 * Compares values by their natural order by casting both to Comparable, and its reversed() returns
 * ReverseOrderComparator.
 */
package comparators

object NaturalOrderComparator: Comparator<Any?> {

    override fun compare(o1: Any?, o2: Any?) = (o1 as Comparable<Any?>).compareTo(o2 as Comparable<Any?>)

    override fun reversed(): Comparator<Any?> = ReverseOrderComparator
}
