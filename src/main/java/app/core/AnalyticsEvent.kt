/*
 * Holds an event identifier together with a private map of string parameters.
 */
package app.core

class AnalyticsEvent( val eventId:String, private val params: Map<String, String>)
