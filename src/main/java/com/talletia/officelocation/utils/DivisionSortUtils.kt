/*
 * Sorts division lists in place by their tag, keeping the "#" group at the end after every other
 * tag.
 */
package com.talletia.officelocation.utils

import com.talletia.officelocation.model.Division
import java.util.Collections
import java.util.Comparator

object DivisionSortUtils {
    /** Orders divisions by tag, with the "#" group placed after all others. */
    private object DivisionComparator : Comparator<Division> {
        /**
         * Two "#" tags compare equal; other tags use String order, so tags "B", "#", "A" sort to
         * "A", "B", "#".
         */
        override fun compare(lhs: Division, rhs: Division): Int {
            return when {
                lhs.suspensionTag == "#" -> if (rhs.suspensionTag == "#") 0 else 1
                rhs.suspensionTag == "#" -> -1
                else -> lhs.suspensionTag!!.compareTo(rhs.suspensionTag!!)
            }
        }
    }

    /**
     * The same list object is returned, and null or empty input comes back untouched.
     */
    fun sortDivisions(list: List<Division>?): List<Division>? {
        if (!list.isNullOrEmpty()) {
            Collections.sort(list, DivisionComparator)
        }
        return list
    }

}
