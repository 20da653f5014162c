/*
 * Names each video channel method; fromName scans the entries in declaration order and returns the
 * first whose name matches exactly, with case counting.
 */
package unnamed

/**
 * The video channel's methods, by their names on the channel.
 */
enum class VideoMethod(val methodName: String) {
    LOAD_VIDEO("loadVideo"),
    TRIM_VIDEO("trimVideo"),
    CLEAR_TRIM_VIDEO_CACHE("clearTrimVideoCache");

    companion object {
        /** The method with that name, or null when there is none. */
        fun fromName(name: String): VideoMethod? = entries.firstOrNull { it.methodName == name }
    }
}
