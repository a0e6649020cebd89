package convert

/**
 * The number this text spells, or defaultValue when it is null, empty or not a number.
 */
fun String?.toLongOrDefault(defaultValue: Long): Long {
    return this?.trim()?.toLongOrNull() ?: defaultValue
}
