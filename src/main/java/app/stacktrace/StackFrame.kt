/*
 * A frame that gives its trace element and its calling frame; either may be null.
 */
package app.stacktrace

interface StackFrame {
    fun getStackTraceElement(): StackTraceElement?

    fun getCallerFrame(): StackFrame?
}
