/*
 * Tells whether a header name is User-Agent, ignoring letter case.
 */
package videoplayer

object HttpHeaderUtils {
    fun isUserAgent(key: String): Boolean = key.equals("User-Agent", ignoreCase = true)
}
