/*
 * Builds a short text trace of the current call stack by creating an exception only to read its
 * frames, for logging who called a method.
 */
package cn.com.talletia.framework.data.utils

import java.util.EmptyStackException

/**
 * description: 堆栈工具类
 */
object StackTraceUtils {
    fun formatStackTrace(count: Int = 10): String {
        val stackTraces = EmptyStackException().stackTrace
        return formatStackTraces(count, stackTraces, StringBuilder())
    }

    /**
     * Starting at index 1 skips the frame that created the exception. The first frame taken is
     * written as only "(File.kt:n) ", followed by the incoming builder's text. Each later frame
     * adds "\n at Class.method(File.kt:n) ". For example, count 2 over frames [formatStackTrace,
     * Foo.bar at Foo.kt:5, Baz.qux at Baz.kt:9] with an empty builder gives "(Foo.kt:5) \n at
     * Baz.qux(Baz.kt:9) ". With one frame or none, the builder's text, or "null", is returned.
     */
    fun formatStackTraces(count: Int, stackTraces: Array<StackTraceElement>, builder: StringBuilder?): String {
        var builder = builder
        val length = stackTraces.size
        // 跳过第0位的栈帧
        var index = 1
        var countIndex = 0
        while (index < length && countIndex < count) {
            val e = stackTraces[index]
            val methodName = e.methodName
            val className = e.className
            val frameBuilder = StringBuilder(className)
            frameBuilder.append(".")
            frameBuilder.append(methodName)
            val line = appendElement(frameBuilder, e)
            ++countIndex
            if (countIndex == 1) {
                val first = appendElement(StringBuilder(), e)
                first!!.append(builder)
                builder = first
            } else {
                builder!!.append("\n")
                builder.append(" at ")
                builder.append(line)
            }
            ++index
        }
        return builder?.toString() ?: "null"
    }

    fun appendElement(builder: StringBuilder, element: StackTraceElement): StringBuilder? {
        builder.append("(")
        builder.append(element.fileName)
        builder.append(":")
        builder.append(element.lineNumber)
        builder.append(")")
        builder.append(" ")
        return builder
    }
}
