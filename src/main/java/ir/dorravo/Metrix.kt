package ir.dorravo

import android.util.Log
import app.metrix.AttributionListenerTask
import app.metrix.UserIdListenerTask
import app.metrix.events.NewEventTask
import app.metrix.events.NewRevenueTask
import app.metrix.events.PushTokenTask
import app.metrix.events.UserAttributesTask
import ir.dorravo.dagger.MetrixComponent
import ir.dorravo.internal.MetrixException
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuThread
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.utils.rx.justDo

/**
 * The main class of the SDK
 */
object Metrix {

    /**
     * Retrieve the SDK session number.
     *
     * @return The session number, or -1 if the SDK is not initialized.
     */
    @JvmStatic
    fun getSessionNum(): Int = getMetrixOrFail("Unable to get session number")
        ?.sessionIdProvider()?.sessionNumber() ?: -1

    /**
     * Retrieve the unique ID used to identify the app user.
     *
     * @return The user ID, or an empty string if the SDK is not initialized.
     */
    @JvmStatic
    fun getUserId(): String = getMetrixOrFail("Unable to get user id")
        ?.userIdHolder()?.userId() ?: ""

    /**
     * Retrieve the unique ID used to track the current user session.
     *
     * @return The session ID, or an empty string if the SDK is not initialized.
     */
    @JvmStatic
    fun getSessionId(): String = getMetrixOrFail("Unable to get session id")
        ?.sessionIdProvider()?.sessionId() ?: ""


    /**
     * Track an event by providing just its name, without any extra attributes.
     *
     * @param eventName name of the event
     */
    @JvmStatic
    fun newEvent(eventName: String) = newEvent(eventName, null)


    /**
     * Track an event by providing its name alongside extra attributes.
     *
     * @param eventName  name of the event
     * @param extras custom attributes associated with the event
     */
    @JvmStatic
    fun newEvent(eventName: String, extras: Map<String, String>?) {
        // The call returns without sending. NewEventTask runs only once the courier lifecycle's
        // waitForReady completes.
        getMetrixOrFail("Unable to send new event")
            ?.eventCourier()
            ?.let { courier ->
                courier.lifecycle.waitForReady()
                    .justDo(onComplete = NewEventTask(courier, extras, eventName))
            }
    }


    /**
     * Track a revenue in the default currency.
     *
     * @param eventName name of the event
     * @param revenue revenue of the event
     */
    @JvmStatic
    fun newRevenue(eventName: String, revenue: Double) =
        newRevenue(eventName, revenue, RevenueCurrency.IRR)


    /**
     * Track a revenue alongside the provided currency.
     *
     * @param eventName name of the event
     * @param revenue revenue of the event
     * @param currency currency of the revenue
     */
    @JvmStatic
    fun newRevenue(eventName: String, revenue: Double, currency: RevenueCurrency) =
        newRevenue(eventName, revenue, currency, null)


    /**
     * Track a revenue in the default currency alongside the provided message.
     *
     * @param eventName name of the event
     * @param revenue revenue of the event
     * @param message message alongside revenue
     */
    @JvmStatic
    fun newRevenue(eventName: String, revenue: Double, message: String) =
        newRevenue(eventName, revenue, RevenueCurrency.IRR, message)


    /**
     * Track a revenue alongside the provided currency and message.
     *
     * @param eventName name of the event
     * @param revenue revenue of the event
     * @param currency currency of the revenue
     * @param message message alongside revenue
     */
    @JvmStatic
    fun newRevenue(
        eventName: String,
        revenue: Double,
        currency: RevenueCurrency,
        message: String?
    ) {
        // Revenue follows the same path as events and is not built until the courier lifecycle is
        // ready.
        getMetrixOrFail("Unable to send new revenue")
            ?.eventCourier()
            ?.let { courier ->
                courier.lifecycle.waitForReady()
                    .justDo(onComplete = NewRevenueTask(courier, eventName, revenue, currency, message))
            }
    }


    /**
     * Attach user attributes.
     *
     * @param attributes a map of the attributes. Should be a string to string.
     */
    @JvmStatic
    fun addUserAttributes(attributes: Map<String, String>) {
        // Unlike events and revenue, this does not wait for the courier lifecycle. The task is
        // passed straight to cpuThread.
        getMetrixOrFail("Unable to add user attributes")
            ?.eventCourier()
            ?.let { cpuThread(UserAttributesTask(it, attributes)) }
    }


    /**
     * Set a default tracker used to track users.
     *
     * @param defaultTracker a default tracker that the user will link to.
     */
    @JvmStatic
    fun setDefaultTracker(defaultTracker: String) {
        // The value is assigned directly on the caller's thread, with no task or readiness wait.
        getMetrixOrFail("Unable to set default tracker")
            ?.attributesHolder()
            ?.let { it.defaultTracker = defaultTracker }
    }

    /**
     * register a listener, which will be invoked when attribution changes for a user
     */
    @JvmStatic
    fun setOnAttributionChangedListener(listener: OnAttributionChangeListener) {
        getMetrixOrFail("Setting attribution change listener failed")
            ?.attributionManager()
            ?.let { cpuThread(AttributionListenerTask(it, listener)) }
    }

    /**
     * register a handler which decides whether to proceed with a deeplink or abandon it , and
     * open selected deeplink depending on the result
     */
    @JvmStatic
    fun setOnDeeplinkResponseListener(listener: OnDeeplinkResponseListener) {
        getMetrixOrFail("Setting deeplink response listener failed")
            ?.deeplinkLauncher()
            ?.let {
                // Read once into a local so the null check and the later calls all use the same
                // value.
                val deeplinkUri = it.deeplinkUri
                // The pending deeplink is handed to the listener only once
                if (deeplinkUri != null && it.sessionIdProvider.sessionNumber() == 0 && it.deeplinkPending) {
                    // The flag is cleared before the listener runs, so the deeplink is offered at
                    // most once, even if the listener throws or registers itself again.
                    it.deeplinkPending = false
                    val shouldLaunchDeeplink = listener.launchReceivedDeeplink(deeplinkUri)
                    if (shouldLaunchDeeplink) {
                        // The deeplink is opened only when the listener returns true. Otherwise it
                        // is dropped, because the pending flag is already cleared.
                        it.openDeeplink(deeplinkUri)
                    }
                }
            }
    }

    /**
     * register a listener which will be invoked with the ID of your user
     */
    @JvmStatic
    fun setUserIdListener(listener: UserIdListener) {
        getMetrixOrFail("Setting userId listener failed")
            ?.userIdHolder()
            ?.let { cpuThread(UserIdListenerTask(it, listener)) }
    }

    /**
     * Set the app secret
     *
     * @param secretId : the id of the secret
     * @param info1 : first info for the secret
     * @param info2 : second info for the secret
     * @param info3 : third info for the secret
     * @param info4 : fourth info for the secret
     */
    @JvmStatic
    @Throws(MetrixException::class)
    fun setAppSecret(
        secretId: Int,
        info1: Long,
        info2: Long,
        info3: Long,
        info4: Long
    ) {
        // When the SDK is not initialized, this logs and returns without checking the values, so
        // no exception is thrown.
        getMetrixOrFail("Setting app secret failed")
            ?.authenticationHelper()
            ?.also {
                // secretId must be at least 1, while each info value may be 0 or more. For
                // example, secretId 0 or info3 -1 throws.
                if (secretId > 0 && info1 >= 0 && info2 >= 0 && info3 >= 0 && info4 >= 0) {
                    // Both fields are set together and only on valid input. An invalid call leaves
                    // any earlier signature unchanged.
                    it.sdkSignature = true
                    it.sdkSignatureObject = SDKSignature(secretId, info1, info2, info3, info4)
                } else {
                    throw MetrixException("Invalid SDK signature was provided")
                }
            }
    }

    /**
     * Set app download store, e.g. Google Play
     *
     * @param store custom string
     */
    @JvmStatic
    fun setStore(store: String) {
        getMetrixOrFail("Unable to set store")
            ?.attributesHolder()
            ?.let { it.store = store }
    }


    /**
     * Set the push token.
     *
     * @param token Push token
     */
    @JvmStatic
    fun setPushToken(token: String) {
        getMetrixOrFail("Unable to set push token")
            ?.eventCourier()
            ?.let { cpuThread(PushTokenTask(it, token)) }
    }

    /**
     * Return the internal component if it is initialized and logs an appropriate error
     * message with an exception if it has not been initialized
     *
     * @param errorLogIfNull optional error log if the SDK has not been initialized
     * @return the [MetrixComponent] if it was initialized or null if was not
     */
    private fun getMetrixOrFail(errorLogIfNull: String?): MetrixComponent? {
        val metrixComponent = MetrixInternals.metrixOrNull
        // A null component means initialization has not succeeded. Every public method then does
        // nothing and returns its fallback, such as -1 or an empty string.
        if (metrixComponent == null) {
            // A null or empty message turns off logging but still returns null.
            if (errorLogIfNull != null && errorLogIfNull.isNotEmpty()) {
                Log.e(
                    Metrix::class.simpleName, errorLogIfNull, MetrixException(
                        "Unable to obtain the Metrix component. This " +
                                "probably means Metrix initialization has failed."
                    )
                )
            }
        }
        return metrixComponent
    }
}
