/*
 * Passes a boolean stream element through only when it is true.
 */
package app.metrix.session

import io.reactivex.rxjava3.functions.Predicate

object TruePredicate : Predicate<Boolean> {
    override fun test(value: Boolean) = value
}
