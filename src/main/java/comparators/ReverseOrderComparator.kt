/*
 * Reverses natural order by swapping the operands before compareTo, and its reversed() returns
 * NaturalOrderComparator.
 */
package comparators

object ReverseOrderComparator: Comparator<Any?> {

    override fun compare(o1: Any?, o2: Any?) = (o2 as Comparable<Any?>).compareTo(o1 as Comparable<Any?>)

    override fun reversed(): Comparator<Any?> = NaturalOrderComparator
}
