package ext

/**
 * Key of the time the sender's profile last changed, written into a message's remote extension;
 * a kept profile older than it is fetched again.
 */
const val KEY_PROFILE_UPDATE_TIME = "profileUpdateTime"

/**
 * The sender's profile update time this remote extension carries, or null when it has none. JSON
 * numbers arrive as Double or Long, and some senders write the time as text.
 */
fun Map<String, Any>.getProfileUpdateTime(): Long? {
    return when (val value = this[KEY_PROFILE_UPDATE_TIME]) {
        is Number -> value.toLong()
        is String -> value.toLongOrNull()
        else -> null
    }
}
