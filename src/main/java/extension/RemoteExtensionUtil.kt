package extension

/**
 * Reads the fields the app's messages carry in their remote extension.
 */
object RemoteExtensionUtil {

    /** Key of the time the sender's profile last changed; a cached profile older than it is fetched again. */
    private const val KEY_PROFILE_UPDATE_TIME = "profileUpdateTime"

    /** Key of the name the sender goes by in a team (society) chat. */
    private const val KEY_SENDER_NAME = "senderName"

    /**
     * The sender's profile update time, or null when the extension carries none. JSON numbers
     * arrive as Double or Long, and some senders write the time as text.
     */
    fun getExtensionId(extension: Map<String, Any>?): Long? {
        return when (val value = extension?.get(KEY_PROFILE_UPDATE_TIME)) {
            is Number -> value.toLong()
            is String -> value.toLongOrNull()
            else -> null
        }
    }

    /**
     * The sender's name in the team, or "" when the extension carries none.
     */
    fun getSenderName(extension: Map<String, Any>?): String {
        return extension?.get(KEY_SENDER_NAME) as? String ?: ""
    }
}
