/*
 * Logging contract with one method pair per level (e, f, w, i, d, v): each takes a tag and a
 * message, and the overload adds a Throwable to record with them.
 */
package com.example.ztefavorite.contract

interface Logger {

    fun e(tag: String, msg: String)

    fun e(tag: String, msg: String, t: Throwable)

    fun f(tag: String, msg: String)

    fun f(tag: String, msg: String, t: Throwable)

    fun w(tag: String, msg: String)

    fun w(tag: String, msg: String, t: Throwable)

    fun i(tag: String, msg: String)

    fun i(tag: String, msg: String, t: Throwable)

    fun d(tag: String, msg: String)

    fun d(tag: String, msg: String, t: Throwable)

    fun v(tag: String, msg: String)

    fun v(tag: String, msg: String, t: Throwable)
}
