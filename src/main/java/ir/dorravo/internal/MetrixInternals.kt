package ir.dorravo.internal

import ir.dorravo.dagger.MetrixComponent

/**
 * Holds the [MetrixComponent] shared by the Metrix components.
 *
 * The component is registered in [MetrixInitializer].
 */
object MetrixInternals {
    lateinit var metrixComponent: MetrixComponent
        private set

    /**
     * Null when nothing is registered. debugApi turns that null into a MetrixException.
     */
    val metrixOrNull: MetrixComponent?
        get() = if (::metrixComponent.isInitialized) metrixComponent else null

    /**
     * A later call replaces the previously registered component.
     */
    fun registerComponent(component: MetrixComponent) {
        metrixComponent = component
    }

    /**
     * Admin API to use only by Admin app
     */
    @Throws(MetrixException::class)
    fun debugApi(): MetrixDebug {
        val metrixComponent = metrixOrNull
            ?: throw MetrixException("Error trying to retrieve Metrix instance in Admin app")
        return MetrixDebug(
            metrixComponent.context(),
            metrixComponent.eventStore()
        )
    }
}
