/*
 * Declares a mutable map type whose keys are always strings.
 */
package app.device

interface StringKeyedMap<T> : MutableMap<String, T>
