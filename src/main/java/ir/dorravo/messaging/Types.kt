/*
 * Enums naming event kinds, send priorities and revenue currencies.
 */
package ir.dorravo.messaging

enum class EventType { SESSION_START, SESSION_STOP, CUSTOM, METRIX_MESSAGE, REVENUE }

enum class SendPriority { IMMEDIATE, WHENEVER }

enum class RevenueCurrency { IRR, USD, EUR }
