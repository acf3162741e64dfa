/*
 * Holds one permission's name, a mutable granted state and the shouldShowRequestPermission flag.
 */
package com.talletia.softda.util

data class Permission(
  val name: String,
  var granted: Boolean,
  val shouldShowRequestPermission: Boolean
)
