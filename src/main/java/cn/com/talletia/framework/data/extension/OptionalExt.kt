/*
 * Turns a Boolean test into an Optional that otherwise then unwraps, so `cond.ifTrue { a }
 * otherwise { b }` works as an if-else expression in which only one of the two blocks runs.
 */
package cn.com.talletia.framework.data.extension

/**
 * 条件分支：条件为true时执行block，结果为Some(block的值)，否则为None，可接 [otherwise]
 */
inline fun <T> Boolean.ifTrue(block: () -> T): Optional<T> = if (this) Some(block()) else None

/**
 * 条件为false时执行block，结果为Some(block的值)，否则为None，可接 [otherwise]
 */
inline fun <T> Boolean.ifFalse(block: () -> T): Optional<T> = if (this) None else Some(block())

/**
 * 前面的分支未执行(None)时执行block；前面的分支已执行时返回它的值
 */
inline infix fun <T> Optional<T>.otherwise(block: () -> T): T = when (this) {
    is Some -> value
    None -> block()
}
