/*
 * An IOException with no message or cause, carrying only its type.
 */
package app.network

import java.io.IOException

class NetworkException : IOException()
