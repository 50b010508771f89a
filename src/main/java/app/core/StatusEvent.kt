/*
 * Event carrying a numeric code and one integer parameter.
 */
package app.core

class StatusEvent(val code: Int, val param: Int)
