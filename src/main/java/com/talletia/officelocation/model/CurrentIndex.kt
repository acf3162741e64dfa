/*
 * Names three division levels, each carrying its position 0 to 2 in declared order.
 */
package com.talletia.officelocation.model

enum class CurrentIndex(index: Int) {
    COUNTRY(0),
    PROVINCE(1),
    CITY(2)
    ;
    var mCurrentIndex: Int? = index;

}
