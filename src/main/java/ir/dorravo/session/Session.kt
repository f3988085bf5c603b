package ir.dorravo.session

import ir.dorravo.utils.Time

/** One activity of a session: when it started, its last start and the time it was shown. */
data class SessionActivity(
    val name: String,
    val startTime: Time,
    var endTime: Time,
    var duration: Long
)

class SessionException(message: String, vararg data: Pair<String, Any?>) :
    Exception(if (data.isEmpty()) message else "$message ${data.toMap()}")
