// Stand-in for the media library's utilities (package t1): the stream type of a uri.
package t1

import android.net.Uri

object s0_2 {
    fun o0(uri: Uri): Int {
        val path = uri.path.orEmpty().lowercase()
        return when {
            path.endsWith(".mpd") -> 0
            Regex(".*\\.isml?(/manifest)?").matches(path) -> 1
            path.endsWith(".m3u8") -> 2
            else -> 4
        }
    }
}
