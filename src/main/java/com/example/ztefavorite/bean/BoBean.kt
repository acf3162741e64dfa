/*
 * A mutable data holder for three nullable strings, each defaulting to empty.
 */
package com.example.ztefavorite.bean

data class BoBean(

    var startTime :String? = "",

    var dataType :String? = "",

    var searchKey :String? = ""
)
