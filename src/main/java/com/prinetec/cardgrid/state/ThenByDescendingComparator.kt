package com.prinetec.cardgrid.state

// Falls back to descending index order when the wrapped comparator reports a tie.
class ThenByDescendingComparator<T>(
    private val thenByDescending: Comparator<IndexedValue<T>>
) : Comparator<IndexedValue<T>> {
    override fun compare(a: IndexedValue<T>, b: IndexedValue<T>): Int {
        val previousComparator = thenByDescending.compare(a, b)
        return if (previousComparator != 0) {
            previousComparator
        } else {
            // On a tie the higher index sorts first, so indices 2 and 5 order as 5 then 2.
            b.index.compareTo(a.index)
        }
    }
}
