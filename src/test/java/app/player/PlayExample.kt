/*
 * Plays the media named by the url system property for two seconds of looper time and prints each
 * callback. It also defines printingListener, which the tests use to record callbacks.
 */
package app.player

import android.os.Looper.getMainLooper
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videoplayer.VideoPlayerListener

// A listener that prints every callback with its values, and keeps them in events.
fun printingListener(events: MutableList<String>) = Proxy.newProxyInstance(
    VideoPlayerListener::class.java.classLoader, arrayOf(VideoPlayerListener::class.java)
) { _, method, args ->
    val event = method.name + (args?.joinToString(",", " ") ?: "")
    // Each line is the method name followed by its arguments, joined by commas. A call with no
    // arguments gets null args, so the line is just the name, such as onPrepared.
    println(event)
    events += event
} as VideoPlayerListener

// The host's part: mvn test -Dtest=PlayExample -Durl=<http(s) URL or file path>
@RunWith(RobolectricTestRunner::class)
class PlayExample {
    @Test
    fun play() {
        val url = System.getProperty("url", "")
        val player = ExoMediaPlayer.create(RuntimeEnvironment.getApplication())
        player.setListener(printingListener(mutableListOf()))
        // An http or https URL goes to the network source with its own User-Agent. Anything else
        // is treated as a file path. Both start at 1000 ms at speed 1.5.
        if (url.startsWith("http")) {
            player.setNetworkDataSource(url, 1000, mutableMapOf("User-Agent" to "PlayExample"), 1.5F)
        } else {
            player.setDataSource(url, 1000, 1.5F)
        }
        player.prepare()
        player.play()
        shadowOf(getMainLooper()).idleFor(2, SECONDS)
        player.pause()
        player.release()
    }
}
