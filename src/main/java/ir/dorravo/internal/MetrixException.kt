/*
 * An exception carrying only a message; NetworkCourier throws it on non-2xx responses.
 */
package ir.dorravo.internal

class MetrixException(message: String) : Exception(message)
