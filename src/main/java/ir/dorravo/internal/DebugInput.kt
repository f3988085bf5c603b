package ir.dorravo.internal

import io.reactivex.rxjava3.core.Single

/** Implemented by the admin app that drives [MetrixDebug]. */
interface DebugInput {
    fun prompt(title: String, label: String, default: String): Single<String>
    fun requestPermissions(vararg permissions: String)
}
