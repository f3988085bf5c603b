package app.device

import android.content.Context
import android.telephony.TelephonyManager
import javax.inject.Inject

/**
 * A simple class with the purpose
 * of holding [Context] and [TelephonyManager]
 */
class TelephonyHolder @Inject constructor(
    val context: Context,
    val telephonyManager: TelephonyManager?
)
